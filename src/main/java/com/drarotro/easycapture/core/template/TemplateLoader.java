package com.drarotro.easycapture.core.template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.template.TemplateService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Reads and changes the templates at their three levels: generic (one default per document type,
 * first read from conf/templates/TYPE.json and then kept in the database), buyer copies and third-part
 * copies (see TemplateService). Update types of the web services: Generic = the generic template only,
 * All = the generic template and every copy of it, Buyer / ThirdPart = the copy of that owner (made
 * from the level above when it has none yet).
 */
@Singleton
public class TemplateLoader {

    /** The extractors of one VAT line, repeated for each further line. */
    private static final List<String> VAT_LINE_IDS = Arrays.asList("AMOUNT_EX_VAT_INDEX", "VAT_AMOUNT_INDEX", "VAT_RATE_INDEX");
    /** Key of the edited fields naming the index whose fields they are. */
    private static final String INDEX_KEY = "id";
    private static final ObjectMapper MAPPER = TemplateService.MAPPER;

    private final TemplateDao templateDao;
    private final BuyerDAO buyerDAO;
    private final ThirdPartDAO thirdPartDAO;
    private final TemplateService templateService;

    @Inject
    public TemplateLoader(TemplateDao templateDao, BuyerDAO buyerDAO, ThirdPartDAO thirdPartDAO, TemplateService templateService) {
        this.templateDao = templateDao;
        this.buyerDAO = buyerDAO;
        this.thirdPartDAO = thirdPartDAO;
        this.templateService = templateService;
    }

    /** The generic invoice template. */
    public Template loadIndexesGenericTemplate() {
        return loadIndexesGenericTemplateByType(DocumentType.INVOICE);
    }

    /** The default generic template of the document type (INVOICE for null), stored from its file on first use. */
    public synchronized Template loadIndexesGenericTemplateByType(DocumentType documentType) {
        DocumentType type = documentType == null ? DocumentType.INVOICE : documentType;
        Template template = templateDao.getDefaultTemplateByType(type);
        if (template == null) {
            template = readShipped(type.name() + ".json", Template.class);
            template.setDocumentType(type);
            template.setCustomType(CustomType.GENERIC);
            template.setIsDefault(true);
            templateDao.save(template);
        }
        return template;
    }

    /** The third part's own template of that id, or null. */
    public Template loadIndexesByThirdPart(String thirdPartId, String templateId) {
        ThirdPart thirdPart = thirdPartDAO.getThirdPartByID(thirdPartId);
        return thirdPart == null ? null : thirdPart.getTemplateById(templateId);
    }

    /**
     * The zone a user drew becomes the search zone of the index in the third part's template (made
     * from the buyer's or the generic one if needed), and the index is marked CUSTOMIZED.
     *
     * @param area       the drawn rectangle "x,y,width,height" in percent of the page
     * @param searchZone a larger rectangle in the same form to search in; when not a rectangle, the area is used
     * @param typeZone   an EXTRACTOR_ZONE_TYPE name (PAGE or ZONE), ZONE when not one of them
     */
    public void SetIndexZoneParamsForIndex(String thirdPartId, String templateId, String indexId, String area, String searchZone, String typeZone, User user) {
        DocIndexExtractorImpl.Zone zone = parseZone(searchZone);
        if (zone == null) {
            zone = parseZone(area);
        }
        if (zone == null) {
            throw new IllegalArgumentException("Bad zone: " + area);
        }
        ThirdPart thirdPart = requireThirdPart(thirdPartId);
        DocIndexExtractorImpl extractor = requireExtractor(requireThirdPartTemplate(thirdPart, templateId), indexId);
        extractor.setZone(zone);
        extractor.setExtractorZoneType(parseZoneType(typeZone));
        extractor.setState(DocIndexExtractor.STATE.CUSTOMIZED);
        thirdPartDAO.save(thirdPart);
    }

    /** The default generic third-part template of the document type (INVOICE for null), stored from its file on first use. */
    public synchronized ThirdPartTemplate loadThirdPartGenericTemplateByType(DocumentType documentType) {
        DocumentType type = documentType == null ? DocumentType.INVOICE : documentType;
        ThirdPartTemplate template = templateDao.getDefaultThirdPartTemplateByType(type);
        if (template == null) {
            template = readShipped(type.name() + "-thirdpart.json", ThirdPartTemplate.class);
            template.setDocumentType(type);
            template.setIsDefault(true);
            templateDao.save(template);
        }
        return template;
    }

    /** Replaces the indexes shown in the document list for a generic template. */
    public void setIndexesGenericTemplate(String templateId, List<IndexToDisplay> indexes) {
        Template template = requireGeneric(templateId);
        template.setIndexesToDisplay(new ArrayList<>(indexes));
        templateDao.save(template);
    }

    /** Adds the index to the generic template (or replaces the one with the same id). */
    public void addIndexeToTemplate(DocIndexExtractorImpl extractor, User user, String templateId) {
        Template template = requireGeneric(templateId);
        putExtractor(template, extractor);
        templateDao.save(template);
    }

    /** Adds the index to every buyer and third-part copy of the template. */
    public void addIndexeToThirdPartsAndBuyersTemplate(DocIndexExtractorImpl extractor, String templateId, User user) {
        forEachCopy(templateId, template -> {
            putExtractor(template, extractor);
            return true;
        });
    }

    public void addIndexToBuyerTemplate(DocIndexExtractorImpl extractor, User user, String templateId, String buyerId) {
        Buyer buyer = requireBuyer(buyerId);
        putExtractor(requireBuyerTemplate(buyer, templateId), extractor);
        buyerDAO.save(buyer);
    }

    public void addIndexeToThirdPartTemplate(String templateId, DocIndexExtractorImpl extractor, String thirdPartId, User user) {
        ThirdPart thirdPart = requireThirdPart(thirdPartId);
        putExtractor(requireThirdPartTemplate(thirdPart, templateId), extractor);
        thirdPartDAO.save(thirdPart);
    }

    public void removeIndexeFromTemplate(String templateId, String indexId, User user) {
        Template template = requireGeneric(templateId);
        removeExtractor(template, indexId);
        templateDao.save(template);
    }

    /** Removes the index from every buyer and third-part copy of the template. */
    public void removeIndexeToThirdPartsAndBuyersTemplate(String indexId, String templateId, User user) {
        forEachCopy(templateId, template -> removeExtractor(template, indexId));
    }

    public void removeIndexeFromBuyerTemplate(String templateId, String indexId, String buyerId, User user) {
        Buyer buyer = requireBuyer(buyerId);
        removeExtractor(requireBuyerTemplate(buyer, templateId), indexId);
        buyerDAO.save(buyer);
    }

    public void removeIndexeFromThirdPartTemplate(String templateId, String indexId, String thirdPartId, User user) {
        ThirdPart thirdPart = requireThirdPart(thirdPartId);
        removeExtractor(requireThirdPartTemplate(thirdPart, templateId), indexId);
        thirdPartDAO.save(thirdPart);
    }

    /**
     * Sets fields of the generic template: with an "id" entry, the other entries are fields of that
     * index (e.g. isMandatory, limitY, zone), else fields of the template (e.g. autoSend, name).
     *
     * @throws IllegalArgumentException for an unknown field or index
     */
    public void editGenericTemplateField(HashMap<String,String> fields, User user, String templateId) throws DaoDatabaseException {
        Template template = requireGeneric(templateId);
        applyFields(template, fields, true);
        templateDao.save(template);
    }

    /** Sets the fields in every buyer and third-part copy of the template (copies without the index are skipped). */
    public void editTemplateFieldOfThirdPartsAndBuyersTemplate(HashMap<String,String> fields, String templateId, User user) throws DaoDatabaseException {
        forEachCopy(templateId, template -> applyFields(template, fields, false));
    }

    public void editTemplateFieldOfBuyerTemplate(HashMap<String,String> fields, User user, String templateId, String buyerId) throws DaoDatabaseException {
        Buyer buyer = requireBuyer(buyerId);
        applyFields(requireBuyerTemplate(buyer, templateId), fields, true);
        buyerDAO.save(buyer);
    }

    public void editTemplateFieldThirdPartTemplate(String templateId, HashMap<String,String> fields, String thirdPartId, User user) throws DaoDatabaseException {
        ThirdPart thirdPart = requireThirdPart(thirdPartId);
        applyFields(requireThirdPartTemplate(thirdPart, templateId), fields, true);
        thirdPartDAO.save(thirdPart);
    }

    /**
     * The extractors of the template with its VAT line repeated nbVAT times: line n (n &gt; 1) has the
     * ids suffixed "_" + (n - 1) and the names suffixed " " + n.
     */
    public List<DocIndexExtractor> getExtractorsWithMultipleVAT(int nbVAT, Template genericTemplate) {
        List<DocIndexExtractor> extractors = new ArrayList<>();
        for (DocIndexExtractor extractor : genericTemplate.getExtractors()) {
            extractors.add(extractor);
            if (VAT_LINE_IDS.contains(extractor.getId())) {
                for (int line = 2; line <= nbVAT; line++) {
                    DocIndexExtractorImpl copy = templateService.copy(extractor);
                    copy.setId(extractor.getId() + "_" + (line - 1));
                    copy.setDocIndexName(extractor.getDocIndexName() + " " + line);
                    extractors.add(copy);
                }
            }
        }
        return extractors;
    }

    /** Applies the change to every buyer and third-part copy of the template and saves those it changed. */
    private void forEachCopy(String templateId, Predicate<Template> change) {
        for (Buyer buyer : buyerDAO.getAllBuyers()) {
            Template template = buyer.getTemplateByID(templateId);
            if (template != null && change.test(template)) {
                buyerDAO.save(buyer);
            }
            for (ThirdPart thirdPart : thirdPartDAO.getThirdPartsByBuyer(buyer.getId(), null, 0, 0)) {
                template = thirdPart.getTemplateById(templateId);
                if (template != null && change.test(template)) {
                    thirdPartDAO.save(thirdPart);
                }
            }
        }
    }

    /** Adds a copy of the extractor, in place of the one with the same id if any. */
    private void putExtractor(Template template, DocIndexExtractor extractor) {
        if (extractor.getId() == null || extractor.getId().isEmpty()) {
            throw new IllegalArgumentException("An index needs an id");
        }
        DocIndexExtractorImpl copy = templateService.copy(extractor);
        List<DocIndexExtractor> extractors = template.getExtractors();
        for (int i = 0; i < extractors.size(); i++) {
            if (extractor.getId().equals(extractors.get(i).getId())) {
                extractors.set(i, copy);
                return;
            }
        }
        extractors.add(copy);
    }

    /** Removes the index, also from the indexes displayed and those checked for duplicates. */
    private boolean removeExtractor(Template template, String indexId) {
        if (template.getIndexesToDisplay() != null) {
            template.getIndexesToDisplay().removeIf(i -> indexId.equals(i.getId()));
        }
        if (template.getIndexesToManageDuplicate() != null) {
            template.getIndexesToManageDuplicate().remove(indexId);
        }
        return template.getExtractors().removeIf(e -> indexId.equals(e.getId()));
    }

    /**
     * Sets fields of the template, or of its index named by the "id" entry. Field names are those of the
     * stored JSON, matched ignoring case; values may be of any JSON type.
     *
     * @param indexRequired when false, a template without that index is left unchanged (false returned)
     */
    private boolean applyFields(Template template, Map<String, ?> fields, boolean indexRequired) {
        Map<String, Object> values = new HashMap<>(fields);
        Object indexId = values.remove(INDEX_KEY);
        Object target = template;
        if (indexId != null) {
            target = template.getExtractorByID(indexId.toString());
            if (target == null) {
                if (indexRequired) {
                    throw new IllegalArgumentException("Unknown index " + indexId);
                }
                return false;
            }
        }
        List<BeanPropertyDefinition> properties = MAPPER.getDeserializationConfig()
                .introspect(MAPPER.constructType(target.getClass())).findProperties();
        ObjectNode update = MAPPER.createObjectNode();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String name = properties.stream().map(BeanPropertyDefinition::getName)
                    .filter(n -> n.equalsIgnoreCase(entry.getKey())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown field " + entry.getKey()));
            update.set(name, MAPPER.valueToTree(entry.getValue()));
        }
        try {
            MAPPER.readerForUpdating(target).readValue(update);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad field value " + update, e);
        }
        return true;
    }

    private Template requireGeneric(String templateId) {
        Template template = templateDao.getTemplateById(templateId);
        if (template == null) {
            throw new IllegalArgumentException("Unknown template " + templateId);
        }
        return template;
    }

    private Buyer requireBuyer(String buyerId) {
        Buyer buyer = buyerDAO.getBuyerById(buyerId);
        if (buyer == null) {
            throw new IllegalArgumentException("Unknown buyer " + buyerId);
        }
        return buyer;
    }

    private ThirdPart requireThirdPart(String thirdPartId) {
        ThirdPart thirdPart = thirdPartDAO.getThirdPartByID(thirdPartId);
        if (thirdPart == null) {
            throw new IllegalArgumentException("Unknown third part " + thirdPartId);
        }
        return thirdPart;
    }

    private Template requireBuyerTemplate(Buyer buyer, String templateId) {
        Template template = templateService.getOrCreateBuyerTemplate(buyer, templateId);
        if (template == null) {
            throw new IllegalArgumentException("Unknown template " + templateId);
        }
        return template;
    }

    private Template requireThirdPartTemplate(ThirdPart thirdPart, String templateId) {
        Template template = templateService.getOrCreateThirdPartTemplate(thirdPart, templateId);
        if (template == null) {
            throw new IllegalArgumentException("Unknown template " + templateId);
        }
        return template;
    }

    private static DocIndexExtractorImpl requireExtractor(Template template, String indexId) {
        DocIndexExtractor extractor = template.getExtractorByID(indexId);
        if (extractor == null) {
            throw new IllegalArgumentException("Unknown index " + indexId);
        }
        return (DocIndexExtractorImpl) extractor;
    }

    /** "x,y,width,height" to a zone, null when it is not four numbers. */
    private static DocIndexExtractorImpl.Zone parseZone(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new DocIndexExtractorImpl.Zone(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE parseZoneType(String typeZone) {
        for (DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE type : DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.values()) {
            if (type.name().equalsIgnoreCase(typeZone)) {
                return type;
            }
        }
        return DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.ZONE;
    }

    /** A template file shipped in conf/templates (on the class path). */
    private static <T> T readShipped(String fileName, Class<T> type) {
        try (InputStream in = TemplateLoader.class.getClassLoader().getResourceAsStream("templates/" + fileName)) {
            if (in == null) {
                throw new IllegalStateException("No template file templates/" + fileName);
            }
            return MAPPER.readValue(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("Can not read template file templates/" + fileName, e);
        }
    }
}
