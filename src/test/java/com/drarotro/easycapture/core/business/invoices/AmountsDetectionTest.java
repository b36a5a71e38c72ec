package com.drarotro.easycapture.core.business.invoices;

import static com.drarotro.easycapture.core.business.invoices.Pages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.docData.PairValue;
import com.drarotro.easycapture.core.model.docData.ParsedDetection;
import com.drarotro.easycapture.core.model.docData.Value;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RPage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import src.workflow.invoice.AmountsFinder;

/** Amount triplets found by AmountsFinder with the generic template over test pages. */
public class AmountsDetectionTest {

    private final AmountDetectionsGenerator generator = new AmountDetectionsGenerator();

    private List<AmountDetectionIndexes> amounts(RPage... pages) throws Exception {
        return new AmountsFinder(generator).getAmountDetectionIndexes(Arrays.asList(pages), Pages.invoiceTemplate(), null);
    }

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
        assertEquals("", found.get(0).AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        assertTrue(found.size() > 1);
        AmountDetectionIndexes best = found.get(1);
        assertEquals(1, best.Triplets.size());
        assertLine(best.Triplets.get(0), "100,00", "20,00", "20,00");
        assertEquals("120,00", best.AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        assertEquals(INDEX_INFO_SOURCE.DOCUMENT, best.AMOUNT_INCLUDING_VAT_INDEX.getSource());
        assertEquals(1, best.AMOUNT_INCLUDING_VAT_INDEX.getNumPage());
        assertEquals("Total TTC", best.AMOUNT_INCLUDING_VAT_INDEX.getMarker().text);
    }

    @Test
    public void twoRatesGiveTwoLinesAddingUpToTheTotal() throws Exception {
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
        List<AmountDetectionIndexes> found = amounts(page(1,
            "Total HT 100,00",
            "TVA 20 % 25,00",
            "Total TTC 130,00"));
        assertEquals(1, found.size());
    }

    @Test
    public void missingTotalIsWorkedOut() throws Exception {
        List<AmountDetectionIndexes> found = amounts(page(1, "Total HT 100,00", "TVA 20 % 20,00"));
        AmountDetectionIndexes best = found.get(1);
        assertLine(best.Triplets.get(0), "100,00", "20,00", "20,00");
        assertEquals("120,00", best.AMOUNT_INCLUDING_VAT_INDEX.getValueAff());
        assertEquals(INDEX_INFO_SOURCE.NONE, best.AMOUNT_INCLUDING_VAT_INDEX.getSource());
        assertEquals(-1, best.AMOUNT_INCLUDING_VAT_INDEX.getNumPage());
    }

    @Test
    public void missingRateIsAFrenchRate() throws Exception {
        List<AmountDetectionIndexes> found = amounts(page(1, "Total HT 200,00", "Montant TVA 11,00", "Total TTC 211,00"));
        AmountDetectionIndexes best = found.get(1);
        assertLine(best.Triplets.get(0), "200,00", "11,00", "5,50");
        assertEquals(INDEX_INFO_SOURCE.NONE, best.Triplets.get(0).VAT_RATE_INDEX.getSource());
    }

    @Test
    public void sameAmountsWithoutVatMeanRateZero() {
        List<AmountDetectionIndexes> found = generator.findTripletWhitoutAllVATValues(
            Collections.singletonList(detection(80, 100)), Collections.singletonList(detection(80, 300)), null);
        assertEquals(1, found.size());
        assertLine(found.get(0).Triplets.get(0), "80,00", "0,00", "0,00");
        // 100 -> 107 is 7 %, a former French rate; 100 -> 113 (13 %) is none
        assertEquals("7,00", generator.findTripletWhitoutAllVATValues(Collections.singletonList(detection(100, 100)),
            Collections.singletonList(detection(107, 300)), null).get(0).Triplets.get(0).VAT_RATE_INDEX.getValueAff());
        assertTrue(generator.findTripletWhitoutAllVATValues(Collections.singletonList(detection(100, 100)),
            Collections.singletonList(detection(113, 300)), null).isEmpty());
    }

    @Test
    public void oneCandidatePerAmountKeepsTheLabelledOne() {
        PairValue bare = pair(null, "120,00", 500);
        PairValue labelled = pair(new Value("Total TTC", null, 1, new Rectangle(0, 300, 90, 320)), "120,00", 300);
        List<PairValue> kept = AmountDetectionsGenerator.removeRedundantValues(Arrays.asList(bare, labelled, pair(null, "12,00", 600)));
        assertEquals(2, kept.size());
        assertTrue(kept.contains(labelled));
        assertTrue(AmountDetectionsGenerator.alignedRects(Arrays.asList(labelled.marker.rectangle, labelled.value.rectangle)));
        assertTrue(!AmountDetectionsGenerator.alignedRects(Arrays.asList(labelled.marker.rectangle, bare.value.rectangle)));
    }

    private static PairValue pair(Value marker, String text, double y) {
        return new PairValue(marker, new Value(text, null, 1, new Rectangle(200, y, 260, y + 20)));
    }

    private static ParsedDetection detection(double amount, double y) {
        ParsedDetection detection = ParsedDetection.createParsedDetection(
            Collections.singletonList(pair(null, FrIndexInfo.formatAmount(amount), y))).get(0);
        assertNotNull(detection);
        return detection;
    }
}
