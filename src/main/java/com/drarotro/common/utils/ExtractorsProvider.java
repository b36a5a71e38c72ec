package com.drarotro.common.utils;

/**
 * Application-wide holder of the extractors, bound as an eager singleton; the capture reads its
 * extractors from the templates, so it holds nothing of its own.
 */
public class ExtractorsProvider {
}
