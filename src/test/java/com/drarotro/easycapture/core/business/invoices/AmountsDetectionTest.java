/*
 * Runs synthetic pages from Pages.page through AmountsFinder with the generic INVOICE template and
 * inspects the returned list of AmountDetectionIndexes. The tests expect entry 0 to be a candidate
 * with an empty total. When the amounts are consistent, the best candidate is at index 1, with its
 * VAT triplets and total as getValueAff text using a comma and two decimals.
 */
package com.drarotro.easycapture.core.business.invoices;

import static com.drarotro.easycapture.core.business.invoices.Pages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.rdocument.RPage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import src.workflow.invoice.AmountsFinder;

/** Amount triplets found by AmountsFinder with the generic template over test pages. */
public class AmountsDetectionTest {

    private final AmountDetectionsGenerator generator = new AmountDetectionsGenerator();

    /**
     * The third argument is null in every test here.
     */
    private List<AmountDetectionIndexes> amounts(RPage... pages) throws Exception {
        return new AmountsFinder(generator).getAmountDetectionIndexes(Arrays.asList(pages), Pages.invoiceTemplate(), null);
    }

    /**
     * Compares one triplet's amount ex VAT, VAT amount and rate by their getValueAff text. For
     * example, a rate of 5,5 % shows as 5,50.
     */
    private static void assertLine(TripletInfo line, String ht, String vat, String rate) {
        assertEquals(ht, line.AMOUNT_EX_VAT_INDEX.getValueAff());
        assertEquals(vat, line.VAT_AMOUNT_INDEX.getValueAff());
        assertEquals(rate, line.VAT_RATE_INDEX.getValueAff());
    }

    @Test
    public void consistentTripletIsFoundAfterTheEmptyOne() throws Exception {
        List<AmountDetectionIndexes> found = amounts(page(1,
            "FACTURE N° FA-2021-001",
            "Prestation    2    50,00    100,00",
            "Total HT 100,00",
            "TVA 20 % 20,00",
            "Total TTC 120,00"));
        // Entry 0 has an empty total. The consistent candidate is entry 1.
        assertEquals("", found.get(0).AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        assertTrue(found.size() > 1);
        AmountDetectionIndexes best = found.get(1);
        assertEquals(1, best.Triplets.size());
        assertLine(best.Triplets.get(0), "100,00", "20,00", "20,00");
        assertEquals("120,00", best.AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        // The total was read from the page, so its source is DOCUMENT, its page is 1, and its
        // marker is the label text.
        assertEquals(INDEX_INFO_SOURCE.DOCUMENT, best.AMOUNT_INCLUDING_VAT_INDEX.getSource());
        assertEquals(1, best.AMOUNT_INCLUDING_VAT_INDEX.getNumPage());
        assertEquals("Total TTC", best.AMOUNT_INCLUDING_VAT_INDEX.getMarker().text);
    }

    @Test
    public void twoRatesGiveTwoLinesAddingUpToTheTotal() throws Exception {
        // 20 % of 1000,00 is 200,00, and 5,5 % of 50,00 is 2,75. Their sum, 1000,00 + 200,00 +
        // 50,00 + 2,75, is 1252,75, matching the page. The thousand space is gone from the shown
        // values.
        List<AmountDetectionIndexes> found = amounts(page(1,
            "Taux    Base HT    Montant TVA",
            "20 %    1 000,00   200,00",
            "5,5 %   50,00      2,75",
            "",
            "Total TTC 1 252,75"));
        AmountDetectionIndexes best = found.get(1);
        assertEquals(2, best.Triplets.size());
        assertLine(best.Triplets.get(0), "1000,00", "200,00", "20,00");
        assertLine(best.Triplets.get(1), "50,00", "2,75", "5,50");
        assertEquals("1252,75", best.AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
    }

    @Test
    public void amountsThatDoNotAddUpGiveNoTriplet() throws Exception {
        // 20 % of 100,00 is 20,00, not 25,00, and 100,00 + 25,00 is not 130,00, so only the empty
        // candidate comes back.
        List<AmountDetectionIndexes> found = amounts(page(1,
            "Total HT 100,00",
            "TVA 20 % 25,00",
            "Total TTC 130,00"));
        assertEquals(1, found.size());
    }

    @Test
    public void missingTotalIsWorkedOut() throws Exception {
        // With no total line, the total is worked out as 100,00 + 20,00 = 120,00. Since nothing
        // was read from a page, its source is NONE and its page is -1.
        List<AmountDetectionIndexes> found = amounts(page(1, "Total HT 100,00", "TVA 20 % 20,00"));
        AmountDetectionIndexes best = found.get(1);
        assertLine(best.Triplets.get(0), "100,00", "20,00", "20,00");
        assertEquals("120,00", best.AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        assertEquals(INDEX_INFO_SOURCE.NONE, best.AMOUNT_INCLUDING_VAT_INDEX.getSource());
        assertEquals(-1, best.AMOUNT_INCLUDING_VAT_INDEX.getNumPage());
    }

    @Test
    public void missingRateIsAFrenchRate() throws Exception {
        // No rate is printed, and 11,00 / 200,00 = 5,5 %, so the rate appears as 5,50 with source
        // NONE.
        List<AmountDetectionIndexes> found = amounts(page(1, "Total HT 200,00", "Montant TVA 11,00", "Total TTC 211,00"));
        AmountDetectionIndexes best = found.get(1);
        assertLine(best.Triplets.get(0), "200,00", "11,00", "5,50");
        assertEquals(INDEX_INFO_SOURCE.NONE, best.Triplets.get(0).VAT_RATE_INDEX.getSource());
    }
}
