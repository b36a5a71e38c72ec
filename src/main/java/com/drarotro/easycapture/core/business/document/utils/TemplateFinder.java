package com.drarotro.easycapture.core.business.document.utils;

import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.google.inject.Inject;

import java.text.Normalizer;
import java.util.List;

/**
 * Chooses the template a document is read with.
 */
public class TemplateFinder {

    private final BuyerService buyerService;
    private final TemplateLoader templateLoader;

    @Inject
    public TemplateFinder(BuyerService buyerService, TemplateLoader templateLoader) {
        this.buyerService = buyerService;
        this.templateLoader = templateLoader;
    }

    /**
     * Among the current templates of the document's buyer: the one the document already has (a
     * reinterpretation keeps it), else the one with most of its keywords in the document's text (ties:
     * the default one, then the first). Without buyer or buyer template: the generic template of the
     * document's type (invoice when unknown).
     *
     * @return null when there is no template at all
     */
    public Template apply(RDocument rdocument, DocumentBean bean) {
        Buyer buyer = (Buyer) bean.getDataBean(DataBeanId.Buyer);
        if (buyer != null && buyer.getId() != null) {
            Buyer stored = buyerService.getBuyerByID(buyer.getId());
            buyer = stored != null ? stored : buyer;
        }
        List<Template> templates = buyer == null ? null : buyer.getTemplates();
        if (templates != null && !templates.isEmpty()) {
            Template current = buyer.getTemplateByID(bean.getTemplateID());
            if (current != null) {
                return current;
            }
            String text = normalize(fullText(rdocument));
            Template best = null;
            int bestScore = -1;
            for (Template template : templates) {
                int score = 0;
                if (template.getKeywords() != null) {
                    for (String keyword : template.getKeywords()) {
                        if (keyword != null && !keyword.trim().isEmpty() && text.contains(normalize(keyword).trim())) {
                            score++;
                        }
                    }
                }
                if (score > bestScore || (score == bestScore && template.getIsDefault() && !best.getIsDefault())) {
                    best = template;
                    bestScore = score;
                }
            }
            return best;
        }
        return templateLoader.loadIndexesGenericTemplateByType(bean.getDocumentType() != null ? bean.getDocumentType() : DocumentType.INVOICE);
    }

    private static String fullText(RDocument rdocument) {
        StringBuilder text = new StringBuilder();
        if (rdocument != null && rdocument.getElement() != null) {
            for (RPage page : rdocument.getElement()) {
                for (RLine line : page.getLines()) {
                    text.append(line.text()).append('\n');
                }
            }
        }
        return text.toString();
    }

    private static String normalize(String s) {
        return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[ \\t]+", " ");
    }
}
