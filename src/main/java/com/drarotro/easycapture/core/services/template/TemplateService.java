package com.drarotro.easycapture.core.services.template;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.template.CustomType;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateDao;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The template levels: a generic template (TemplateDao) is copied into a buyer, and the buyer's copy
 * (or the generic one) into a third part of that buyer. Copies keep the id of the template they come
 * from, so a document's template id finds its template at every level.
 */
@Singleton
public class TemplateService {

    /** Plain Jackson mapper (the one Jongo stores with follows the same annotations). */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private final TemplateDao templateDao;
    private final BuyerDAO buyerDAO;

    @Inject
    public TemplateService(TemplateDao templateDao, BuyerDAO buyerDAO) {
        this.templateDao = templateDao;
        this.buyerDAO = buyerDAO;
    }

    /** A deep copy of the template, same id, with the given custom type. */
    public Template copy(Template template, CustomType customType) {
        Template copy = convert(template, Template.class);
        copy.setCustomType(customType);
        copy.setIsDefault(false);
        return copy;
    }

    /** A deep copy of the extractor. */
    public DocIndexExtractorImpl copy(DocIndexExtractor extractor) {
        return convert(extractor, DocIndexExtractorImpl.class);
    }

    /** The template a third part's copy comes from: the buyer's template of that id, else the generic one; null if none. */
    public Template getParentTemplate(String buyerId, String templateId) {
        Buyer buyer = buyerId == null ? null : buyerDAO.getBuyerById(buyerId);
        Template template = buyer == null ? null : buyer.getTemplateByID(templateId);
        return template != null ? template : templateDao.getTemplateById(templateId);
    }

    /**
     * The buyer's own template of that id; when it has none yet, a copy of the generic template is added
     * to its list (the buyer is not saved). Null when there is no such generic template either.
     */
    public Template getOrCreateBuyerTemplate(Buyer buyer, String templateId) {
        Template template = buyer.getTemplateByID(templateId);
        if (template == null) {
            if (buyer.getTemplates() == null) {
                buyer.setTemplates(new ArrayList<>());
            }
            Template generic = templateDao.getTemplateById(templateId);
            if (generic == null) {
                return null;
            }
            template = copy(generic, generic.getCustomType());
            buyer.getTemplates().add(template);
        }
        return template;
    }

    /**
     * The third part's own template of that id; when it has none yet, a copy of its parent template
     * (see getParentTemplate) is added to its list (the third part is not saved). Null when there is no parent.
     */
    public Template getOrCreateThirdPartTemplate(ThirdPart thirdPart, String templateId) {
        Template template = thirdPart.getTemplateById(templateId);
        if (template == null) {
            if (thirdPart.getTemplates() == null) {
                thirdPart.setTemplates(new ArrayList<>());
            }
            Template parent = getParentTemplate(thirdPart.getBuyerId(), templateId);
            if (parent == null) {
                return null;
            }
            template = copy(parent, CustomType.THIRDPART);
            thirdPart.getTemplates().add(template);
        }
        return template;
    }

    private static <T> T convert(Object value, Class<T> type) {
        try {
            return MAPPER.treeToValue(MAPPER.valueToTree(value), type);
        } catch (Exception e) {
            throw new IllegalStateException("Can not copy " + value, e);
        }
    }
}
