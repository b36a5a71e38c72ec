package com.drarotro.easycapture.core.model.docData;

import com.drarotro.common.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A candidate detection whose value text was parsed to a number, for amount arithmetic.
 */
public class ParsedDetection {
    private PairValue pairValue;
    private double amount;

    public ParsedDetection() {
    }

    public ParsedDetection(PairValue pairValue, double amount) {
        this.pairValue = pairValue;
        this.amount = amount;
    }

    public PairValue getPairValue() { return pairValue; }
    public void setPairValue(PairValue pairValue) { this.pairValue = pairValue; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    /**
     * One ParsedDetection per candidate whose value text parses as an amount, in input order;
     * the others are skipped. Never null.
     */
    public static List<ParsedDetection> createParsedDetection(List<PairValue> pairValues) {
        List<ParsedDetection> result = new ArrayList<>();
        if (pairValues == null) {
            return result;
        }
        for (PairValue pairValue : pairValues) {
            if (pairValue == null || pairValue.value == null || pairValue.value.text == null) {
                continue;
            }
            String parsed = DataUtil.parseStringAmount(pairValue.value.text);
            if (parsed == null) {
                continue;
            }
            try {
                result.add(new ParsedDetection(pairValue, Double.parseDouble(parsed)));
            } catch (NumberFormatException e) {
                // not an amount: skipped
            }
        }
        return result;
    }
}
