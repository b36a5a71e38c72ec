package com.drarotro.easycapture.core.accounting.accountingEnvironment;

import java.util.Date;
import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A financial period (accounting year) of a buyer: entries and bundles are kept per period.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinancialPeriod {

    private Date startDate;
    private Date endDate;

    public FinancialPeriod() {
    }

    public FinancialPeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Same dates (null safe); null periods are equal only to each other. */
    public static boolean sameValues(FinancialPeriod a, FinancialPeriod b) {
        return a == null ? b == null : a.isEqualsValues(b);
    }

    /** Value equality: same start and end dates. */
    public boolean isEqualsValues(FinancialPeriod other) {
        return other != null && Objects.equals(startDate, other.startDate) && Objects.equals(endDate, other.endDate);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
