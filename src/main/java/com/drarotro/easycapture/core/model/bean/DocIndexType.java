package com.drarotro.easycapture.core.model.bean;

/**
 * Type of the value of an index.
 */
public enum DocIndexType {
    DATE, VARCHAR, DECIMAL;
}
