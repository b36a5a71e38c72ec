package com.drarotro.easycapture.core.template;

/**
 * Who a template was made for: the generic templates, a buyer, or a third part of a buyer.
 */
public enum CustomType {
    GENERIC, BUYER, THIRDPART;
}
