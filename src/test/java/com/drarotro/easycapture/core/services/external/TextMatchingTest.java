/*
 * Unit tests, without a database, of the text similarity score and of BeeHiveEngine's keyword
 * weighing, using fixed strings and expected values.
 */
package com.drarotro.easycapture.core.services.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarotro.beehive.engine.BeeHiveEngine;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.keyword.Keywords.Keyword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import scala.Option;

/** Text similarity and keyword weighing used to find buyers and third parts. */
public class TextMatchingTest {

    @Test
    public void similarityIsANormalisedLevenshteinRate() {
        SimilarityService similarity = new SimilarityService();
        // Case and the leading space are ignored here, giving a full match of 1.0.
        assertEquals(1.0, similarity.calculateTextSimilarity("ACME SARL", " acme sarl"), 1e-9);
        // One substituted letter out of five: 1 − 1/5 = 0.8.
        assertEquals(0.8, similarity.calculateTextSimilarity("paris", "pariz"), 1e-9);
        // The score does not depend on the order of its arguments.
        assertEquals(similarity.calculateTextSimilarity("abcdef", "abd"), similarity.calculateTextSimilarity("abd", "abcdef"), 1e-9);
        assertEquals(0.0, similarity.calculateTextSimilarity("abc", null), 1e-9);
    }

    @Test
    public void keywordsWeighTheirThirdPartsBestFirst() {
        AThirdPart.THIRD_PART_TYPE supplier = AThirdPart.THIRD_PART_TYPE.SUPPLIER;
        String text = "Électricité de France\nFacture d'electricite\nAbonnement gaz";
        // Weights of keywords that share a target add up. "power" gets 2 × 2 = 4, which takes both
        // spellings of électricité in the text, and "gas" gets 1 + 1 = 2 from gaz and abonnement.
        // "eau" does not occur, so "water" is absent.
        Map<Object, Integer> weights = new BeeHiveEngine().applyWeighted(Option.apply(text), Arrays.asList(
            new Keyword("gaz", 1, "gas", supplier),
            new Keyword("électricité", 2, "power", supplier),
            new Keyword("eau", 10, "water", supplier),
            new Keyword("abonnement", 1, "gas", supplier)).stream());
        // Keys come out highest weight first.
        assertEquals(Arrays.asList("power", "gas"), new ArrayList<>(weights.keySet()));
        assertEquals(Integer.valueOf(4), weights.get("power"));
        assertEquals(Integer.valueOf(2), weights.get("gas"));
        // Option.apply(null) is None, and no text gives an empty map.
        assertTrue(new BeeHiveEngine().applyWeighted(Option.apply((String) null), Arrays.asList(new Keyword("gaz", 3, "gas", supplier)).stream()).isEmpty());
    }
}
