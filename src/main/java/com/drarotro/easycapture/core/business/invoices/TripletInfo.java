package com.drarotro.easycapture.core.business.invoices;

/**
 * One VAT line of an invoice: amount excluding VAT, VAT amount and VAT rate (each may be null).
 */
public class TripletInfo {
    public FrIndexInfo AMOUNT_EX_VAT_INDEX;
    public FrIndexInfo VAT_AMOUNT_INDEX;
    public FrIndexInfo VAT_RATE_INDEX;

    public TripletInfo() {
    }

    public TripletInfo(FrIndexInfo amountExVat, FrIndexInfo vatAmount, FrIndexInfo vatRate) {
        this.AMOUNT_EX_VAT_INDEX = amountExVat;
        this.VAT_AMOUNT_INDEX = vatAmount;
        this.VAT_RATE_INDEX = vatRate;
    }
}
