package com.drarotro.easycapture.core.model.docData;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates one extractor found on one page (or on several pages once merged), with a copy
 * of the extractor settings used to filter them.
 */
public class DocIndexes {
    /** Percentage (0..100) of the page height bounding the search, see limitPosition. */
    public double limitY;
    public DocIndexExtractor.STATE state;
    public DocIndexExtractorImpl.LIMIT_POSITION limitPosition;
    /** Id of the extractor. */
    public String id;
    private List<PairValue> indexes;
    private DocIndexExtractor extractor;

    public DocIndexes() {
        this.indexes = new ArrayList<>();
    }

    /** Candidates of the extractor; its id and filter settings are copied. */
    public DocIndexes(DocIndexExtractor extractor, List<PairValue> indexes) {
        this.extractor = extractor;
        this.indexes = indexes == null ? new ArrayList<>() : indexes;
        this.id = extractor.getId();
        if (extractor instanceof DocIndexExtractorImpl) {
            DocIndexExtractorImpl impl = (DocIndexExtractorImpl) extractor;
            this.limitY = impl.getLimitY();
            this.state = impl.getState();
            this.limitPosition = impl.getLimitPosition();
        }
    }

    public String getId() {
        return id;
    }

    public DocIndexExtractor getExtractor() {
        return extractor;
    }

    public List<PairValue> getIndexes() {
        return indexes;
    }

    /** Replaces the candidate list. */
    public void setValue(List<PairValue> values) {
        this.indexes = values;
    }

    /** Appends candidates (e.g. those of a later page). */
    public void addIndexes(List<PairValue> values) {
        if (indexes == null) {
            indexes = new ArrayList<>();
        }
        if (values != null) {
            indexes.addAll(values);
        }
    }

    /** Display name of this index in the template, else the extractor's own name. */
    public String getIndexNameByTemplate(Template template) {
        DocIndexExtractor inTemplate = template == null ? null : template.getExtractorByID(id);
        if (inTemplate != null) {
            return inTemplate.getDocIndexName();
        }
        return extractor != null ? extractor.getDocIndexName() : id;
    }

    /**
     * The value as displayed: trimmed, normalised by the extractor's value extractor when it
     * recognises it (dates as dd/MM/yyyy...), without spaces when the extractor says so. Null
     * gives "".
     */
    public String formatValue(String value) {
        if (value == null) {
            return "";
        }
        String result = value.trim();
        if (!result.isEmpty() && extractor != null && extractor.getValueExtractor() != null) {
            String extracted = extractor.getValueExtractor().extract(result);
            if (extracted != null) {
                result = extracted.trim();
            }
        }
        if (extractor instanceof DocIndexExtractorImpl && ((DocIndexExtractorImpl) extractor).getRemoveSpaces()) {
            result = result.replaceAll("\\s+", "");
        }
        return result;
    }
}
