package com.drarotro.easycapture.core.services.external;

import org.apache.commons.lang.StringUtils;

/**
 * Similarity of two texts, for fuzzy matching of OCR'd text against stored values.
 */
public class SimilarityService {

    /**
     * 1 - Levenshtein distance / length of the longer text, case ignored and ends trimmed: 1 for equal
     * texts, 0 when nothing is in common or a text is null. Symmetric.
     */
    public double calculateTextSimilarity(String first, String second) {
        if (first == null || second == null) {
            return 0;
        }
        String a = first.trim().toLowerCase();
        String b = second.trim().toLowerCase();
        int longest = Math.max(a.length(), b.length());
        if (longest == 0) {
            return 1;
        }
        return 1.0 - (double) StringUtils.getLevenshteinDistance(a, b) / longest;
    }
}
