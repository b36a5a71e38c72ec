package com.drarotro.easycapture.core.business.invoices;

import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorSimpleDate;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.docData.Value;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * An index detected on a French invoice: its marker and value on the page and the value as shown
 * (valueAff: amounts as "1234,56", dates as dd/MM/yyyy).
 */
public class FrIndexInfo {
    private static final ElementExtractorSimpleDate FRENCH_DATE = new ElementExtractorSimpleDate("date", Locale.FRENCH, "dd/MM/yyyy", false);

    private final String id;
    private final String name;
    private String valueAff;
    private final int numPage;
    private final Value marker;
    private final Value value;
    private final DocIndexType docIndexType;
    private final INDEX_INFO_SOURCE source;

    /**
     * @param numPage 1-based page of the value, -1 when none
     * @param marker  the label read before the value, may be null
     * @param value   the value read on the page, may be null
     */
    public FrIndexInfo(String id, String name, String valueAff, int numPage, Value marker, Value value, DocIndexType docIndexType, INDEX_INFO_SOURCE source) {
        this.id = id;
        this.name = name;
        this.valueAff = valueAff;
        this.numPage = numPage;
        this.marker = marker;
        this.value = value;
        this.docIndexType = docIndexType;
        this.source = source;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getValueAff() { return valueAff; }
    public void setValueAff(String valueAff) { this.valueAff = valueAff; }
    public int getNumPage() { return numPage; }
    public Value getMarker() { return marker; }
    public Value getValue() { return value; }
    public DocIndexType getDocIndexType() { return docIndexType; }
    public INDEX_INFO_SOURCE getSource() { return source; }

    /** The amount in French form with two decimals and no grouping: 1234.5 gives "1234,50". */
    public static String formatAmount(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    /** The amount written in the text ("1 234.5 €") in French form ("1234,50"); null when there is none. */
    public static String formatAmount(String text) {
        String amount = DataUtil.parseStringAmount(text);
        return amount == null ? null : formatAmount(Double.parseDouble(amount));
    }

    /** The date written in the text ("5/3/21", "5 mars 2021") as dd/MM/yyyy (day first); null when there is none. */
    public static String formatDate(String text) {
        return FRENCH_DATE.extract(text);
    }
}
