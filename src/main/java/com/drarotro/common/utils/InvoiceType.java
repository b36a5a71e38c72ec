package com.drarotro.common.utils;

/**
 * Whether the amounts of an invoice show one VAT rate (MonoRate) or several (MultiRate).
 */
public enum InvoiceType {
    MultiRate, MonoRate;
}
