package com.drarotro.easycapture.core.business.flatDetections;

import com.drarotro.easycapture.core.business.invoices.FrIndexInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * All flat indexes of a document, in the order they were added; stored in its bean under
 * DataBeanId.FlatDocumentIndexes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlatDocumentIndexes {
    private List<IndexInfo> indexInfos = new ArrayList<>();

    public FlatDocumentIndexes() {
    }

    public List<IndexInfo> getIndexInfos() { return indexInfos; }
    public void setIndexInfos(List<IndexInfo> indexInfos) { this.indexInfos = indexInfos == null ? new ArrayList<>() : indexInfos; }

    public void addIndexInfo(IndexInfo indexInfo) {
        indexInfos.add(indexInfo);
    }

    /**
     * Puts the values typed by a user in the stored form: amounts as "1234,56", dates as dd/MM/yyyy,
     * other texts trimmed. A value that can not be read keeps its text.
     */
    public void formatIndexes() {
        for (IndexInfo info : indexInfos) {
            if (info == null || info.getValue() == null || info.getValue().getText() == null) {
                continue;
            }
            String text = info.getValue().getText().trim();
            String formatted = null;
            if (info.getDocIndexType() != null) {
                switch (info.getDocIndexType()) {
                    case DECIMAL:
                        formatted = FrIndexInfo.formatAmount(text);
                        break;
                    case DATE:
                        formatted = FrIndexInfo.formatDate(text);
                        break;
                    default:
                }
            }
            info.getValue().setText(formatted != null ? formatted : text);
        }
    }
}
