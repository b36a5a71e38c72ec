package com.drarotro.easycapture.core.model;

/**
 * Autocomplete settings of the search web services.
 */
public class Autocomplete {
    /** How the typed text must match: at the start of the searched text, or anywhere in it. */
    public enum SearchMode {
        START_WITH, CONTAINS;
    }
}
