package com.drarotro.easycapture.core.services.corporate;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.template.TemplateService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;

/**
 * Third parts (suppliers, customers) of the buyers, and the reset of the index zones customised for one.
 */
@Singleton
public class ThirdPartService {

    private final ThirdPartDAO thirdPartDAO;
    private final TemplateService templateService;

    @Inject
    public ThirdPartService(ThirdPartDAO thirdPartDAO, TemplateService templateService) {
        this.thirdPartDAO = thirdPartDAO;
        this.templateService = templateService;
    }

    /** Sets the status of every third part of the buyer. */
    public void updateThirdPartStatusByBuyer(String buyerId, AThirdPart.STATUS_CORPORATE status) {
        thirdPartDAO.updateStatusByBuyer(buyerId, status);
    }

    /** One page (0-based; limit 0: all) of the buyer's third parts of that type, by name. */
    public List<ThirdPart> getThirdPartByBuyer(String buyerId, int limit, int page, AThirdPart.THIRD_PART_TYPE type) {
        return thirdPartDAO.getThirdPartsByBuyer(buyerId, type, limit, page);
    }

    /**
     * At most nbMax (0: no limit) third parts of the buyer, of the kind the document type is exchanged
     * with, whose name starts with (START_WITH) or contains (CONTAINS) the text, ignoring case.
     */
    public List<ThirdPart> getThirdPartsByAutocomplete(String buyerId, String textToSearch, String nbMax, Autocomplete.SearchMode mode, DocumentType documentType) {
        return thirdPartDAO.getThirdPartsByName(buyerId, textToSearch, Integer.parseInt(nbMax.trim()), mode,
                AThirdPart.getTypeFromDocumentType(documentType));
    }

    /** Stores the new third part; it comes back with its id. */
    public ThirdPart addThirdPart(ThirdPart thirdPart) {
        thirdPartDAO.save(thirdPart);
        return thirdPart;
    }

    /** @return false when there is no such third part */
    public boolean removeThirdPart(String thirdPartId) throws java.net.UnknownHostException {
        if (thirdPartDAO.getThirdPartByID(thirdPartId) == null) {
            return false;
        }
        thirdPartDAO.remove(thirdPartId);
        return true;
    }

    /**
     * Every index of the third part's template that a user customised gets back the one of the template
     * it was copied from (the buyer's, else the generic one), with its zone.
     *
     * @return false when the third part or its template does not exist
     */
    public boolean resetCustomizedIndexZone(String templateId, User user, String thirdPartId) {
        return reset(templateId, thirdPartId, null);
    }

    /** Same as resetCustomizedIndexZone for one index. @return false when it does not exist */
    public boolean resetOneCustomizedIndexZone(String templateId, User user, String thirdPartId, String indexId) {
        return reset(templateId, thirdPartId, indexId);
    }

    /** The third part, or null (also for a null id). */
    public ThirdPart getThirdPartById(String thirdPartId) {
        return thirdPartDAO.getThirdPartByID(thirdPartId);
    }

    public void saveThirdPart(ThirdPart thirdPart) {
        thirdPartDAO.save(thirdPart);
    }

    /** The buyer's third parts of that type having a stored value for one of the detected value ids. */
    public Iterable<ThirdPart> getThirdPartsByBuyerAndDifferentValue(String buyerId, List<DetectedValueInfo> values, AThirdPart.THIRD_PART_TYPE type) {
        Set<String> ids = values.stream().map(DetectedValueInfo::getId).collect(Collectors.toSet());
        return thirdPartDAO.getThirdPartsByBuyer(buyerId, type, 0, 0).stream()
                .filter(t -> t.getValues() != null && t.getValues().stream().anyMatch(v -> v.getValue() != null && ids.contains(v.getId())))
                .collect(Collectors.toList());
    }

    /** Resets the customised indexes (indexId null) or that one (whatever its state). */
    private boolean reset(String templateId, String thirdPartId, String indexId) {
        ThirdPart thirdPart = thirdPartDAO.getThirdPartByID(thirdPartId);
        Template template = thirdPart == null ? null : thirdPart.getTemplateById(templateId);
        if (template == null || (indexId != null && template.getExtractorByID(indexId) == null)) {
            return false;
        }
        Template parent = templateService.getParentTemplate(thirdPart.getBuyerId(), templateId);
        List<DocIndexExtractor> extractors = template.getExtractors();
        for (int i = 0; i < extractors.size(); i++) {
            DocIndexExtractorImpl extractor = (DocIndexExtractorImpl) extractors.get(i);
            boolean chosen = indexId == null ? extractor.getState() == DocIndexExtractor.STATE.CUSTOMIZED : indexId.equals(extractor.getId());
            if (chosen) {
                DocIndexExtractor original = parent == null ? null : parent.getExtractorByID(extractor.getId());
                if (original != null) {
                    extractors.set(i, templateService.copy(original));
                } else {
                    extractor.setZone(null);
                    extractor.setExtractorZoneType(DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.PAGE);
                    extractor.setState(DocIndexExtractor.STATE.GENERIC);
                }
            }
        }
        thirdPartDAO.save(thirdPart);
        return true;
    }
}
