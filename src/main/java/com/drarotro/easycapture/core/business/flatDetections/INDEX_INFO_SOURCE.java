package com.drarotro.easycapture.core.business.flatDetections;

/**
 * Origin of the value of an index: NONE when detection gave nothing (placeholder or value worked out
 * from other amounts), DOCUMENT when it was read on the document.
 */
public enum INDEX_INFO_SOURCE {
    NONE, DOCUMENT;
}
