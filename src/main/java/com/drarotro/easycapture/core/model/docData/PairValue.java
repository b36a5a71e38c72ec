package com.drarotro.easycapture.core.model.docData;

/**
 * One candidate detection of an index: the label found on the page (marker, may be null) and the
 * value read next to it.
 */
public class PairValue {
    public Value marker;
    public Value value;

    public PairValue() {
    }

    public PairValue(Value marker, Value value) {
        this.marker = marker;
        this.value = value;
    }
}
