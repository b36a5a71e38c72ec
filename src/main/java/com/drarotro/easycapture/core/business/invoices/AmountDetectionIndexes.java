package com.drarotro.easycapture.core.business.invoices;

import java.util.ArrayList;
import java.util.List;

/**
 * One hypothesis on the amounts of an invoice: its VAT lines (never null) and its total including
 * VAT (may be null).
 */
public class AmountDetectionIndexes {
    public List<TripletInfo> Triplets = new ArrayList<>();
    public FrIndexInfo AMOUNT_INCLUDING_VAT_INDEX;

    public AmountDetectionIndexes() {
    }

    public AmountDetectionIndexes(List<TripletInfo> triplets, FrIndexInfo amountIncludingVat) {
        this.Triplets = triplets;
        this.AMOUNT_INCLUDING_VAT_INDEX = amountIncludingVat;
    }
}
