package com.drarotro.easycapture.core.business.invoices;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.docData.PairValue;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.Template;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Chooses the value of an index among the candidates found on all pages.
 */
public class ExtractIndexInfo {

    /**
     * The candidate with a label nearest to its label, else (no labelled one) the first in page
     * order; candidates outside the extractor's limit (limitY percent of the page height, AFTER: below
     * it, BEFORE: above it; not for CUSTOMIZED extractors nor for limitY 0) and empty ones are left out.
     *
     * @return the chosen value with valueAff = its text as read, or null when no candidate is left
     */
    public static FrIndexInfo extractNearestIndexInfo(List<RPage> rpages, DocIndexes docIndexes, Template template) {
        if (docIndexes == null || docIndexes.getIndexes() == null) {
            return null;
        }
        List<PairValue> candidates = docIndexes.getIndexes().stream()
            .filter(p -> p != null && p.value != null && p.value.rectangle != null && p.value.text != null && !p.value.text.trim().isEmpty())
            .filter(p -> inLimit(p, docIndexes, rpages))
            .collect(Collectors.toList());
        PairValue chosen = candidates.stream().filter(p -> p.marker != null && p.marker.rectangle != null)
            .min(Comparator.comparingDouble(p -> distance(p.marker.rectangle, p.value.rectangle)))
            .orElse(candidates.stream().min(Comparator.comparingInt((PairValue p) -> p.value.numPage)
                .thenComparingDouble(p -> p.value.rectangle.getY1()).thenComparingDouble(p -> p.value.rectangle.getX1())).orElse(null));
        if (chosen == null) {
            return null;
        }
        DocIndexType type = template == null ? null : template.getIndexTypeByID(docIndexes.getId());
        if (type == null && docIndexes.getExtractor() != null) {
            type = docIndexes.getExtractor().getDocIndexType();
        }
        return new FrIndexInfo(docIndexes.getId(), docIndexes.getIndexNameByTemplate(template), chosen.value.text,
            chosen.value.numPage > 0 ? chosen.value.numPage : -1, chosen.marker, chosen.value, type, INDEX_INFO_SOURCE.DOCUMENT);
    }

    private static boolean inLimit(PairValue candidate, DocIndexes indexes, List<RPage> rpages) {
        if (indexes.state == DocIndexExtractor.STATE.CUSTOMIZED || indexes.limitY <= 0 || rpages == null) {
            return true;
        }
        int numPage = candidate.value.numPage;
        RPage page = rpages.stream().filter(p -> p.numPage == numPage).findFirst()
            .orElse(numPage > 0 && numPage <= rpages.size() ? rpages.get(numPage - 1) : null);
        if (page == null || page.getRectangle() == null) {
            return true;
        }
        double cut = indexes.limitY * page.getRectangle().getY2() / 100;
        double y = candidate.value.rectangle.getY1();
        return indexes.limitPosition == DocIndexExtractorImpl.LIMIT_POSITION.BEFORE ? y < cut : y > cut;
    }

    /** The gap between two boxes (0 when they touch). */
    private static double distance(Rectangle a, Rectangle b) {
        double dx = Math.max(0, Math.max(b.getX1() - a.getX2(), a.getX1() - b.getX2()));
        double dy = Math.max(0, Math.max(b.getY1() - a.getY2(), a.getY1() - b.getY2()));
        return Math.hypot(dx, dy);
    }
}
