/*
 * Checks the French amount and date helpers in DataUtil, FrIndexInfo and DateFormatter, plus
 * FlatDocumentIndexes.formatIndexes, which applies them by index type. parseStringAmount returns a
 * dot-decimal string, or a comma-decimal one when given ','. The display formats use a comma, and
 * amounts always get two decimals.
 */
package com.drarotro.easycapture.core.business.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.business.document.utils.DateFormatter;
import com.drarotro.easycapture.core.business.flatDetections.DetectionUnit;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** French amounts and dates. */
public class FrenchFormatsTest {

    @Test
    public void amountsAsWrittenOnInvoices() {
        // Whichever mark comes last is the decimal one: the comma in "1.234,56", the dot in "EUR
        // 1,234.56". A lone "1.234" is read as a thousand.
        assertEquals("1234.56", DataUtil.parseStringAmount("1 234,56 €"));
        assertEquals("1234.56", DataUtil.parseStringAmount("1.234,56"));
        assertEquals("1234.56", DataUtil.parseStringAmount("EUR 1,234.56"));
        assertEquals("1234", DataUtil.parseStringAmount("1.234"));
        assertEquals("5.5", DataUtil.parseStringAmount("5,5 %"));
        // "- 12,00" keeps its minus and its decimals as written. A string with no digits gives
        // null.
        assertEquals("-12.00", DataUtil.parseStringAmount("- 12,00"));
        assertNull(DataUtil.parseStringAmount("%"));
        // With ',' as separator the output uses a comma, and text without digits is returned
        // unchanged instead of null.
        assertEquals("1234,56", DataUtil.parseStringAmount("1 234.56", ','));
        assertEquals("n/a", DataUtil.parseStringAmount("n/a", ','));
        // A difference of 0.01 counts as equal; 0.02 does not.
        assertTrue(DataUtil.amountAlmostEqual(120.00, 120.01));
        assertFalse(DataUtil.amountAlmostEqual(120.00, 120.02));
        // formatAmount pads to two decimals: 1 234.5 becomes 1234,50.
        assertEquals("1234,50", FrIndexInfo.formatAmount("1 234.5"));
        // Spaces and dashes are removed, while letters and the dot are kept.
        assertEquals("FR12345.6", DataUtil.cleanWithDotString("FR 12-34 5.6 "));
    }

    @Test
    public void datesAsWrittenOnInvoices() throws Exception {
        // Month names, the 1er form, dots and two-digit years all come out as dd/MM/yyyy. An
        // impossible day such as 31/02 gives null rather than rolling over into March.
        assertEquals("05/03/2021", FrIndexInfo.formatDate("le 5 mars 2021"));
        assertEquals("05/03/2021", FrIndexInfo.formatDate("5.3.21"));
        assertEquals("01/02/2020", FrIndexInfo.formatDate("1er février 2020"));
        assertNull(FrIndexInfo.formatDate("31/02/2021"));
        assertEquals("2021-03-05", DateFormatter.FormatDate("05/03/2021", Locale.FRENCH, "dd/MM/yyyy", "yyyy-MM-dd"));
        // DateFormatter rejects the same impossible day, but by throwing ParseException.
        try {
            DateFormatter.FormatDate("31/02/2021", Locale.FRENCH, "dd/MM/yyyy", "yyyy-MM-dd");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
            // not a date
        }
        // Both an ISO timestamp and dd/MM/yyyy are accepted.
        Calendar date = DataUtil.parseJsonDateParameter("2021-03-05T00:00:00.000Z");
        assertEquals(2021, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, DataUtil.parseJsonDateParameter("05/03/2021").get(Calendar.DAY_OF_MONTH));
        assertNull(DataUtil.parseJsonDateParameter(""));
    }

    @Test
    public void typedIndexesAreStoredInFrenchForm() {
        // formatIndexes rewrites each value by its DocIndexType. DECIMAL " 1 252.7 " becomes
        // 1252,70, DATE 5/3/2021 becomes 05/03/2021, and VARCHAR is only trimmed, so "FA 1" keeps
        // its inner space.
        FlatDocumentIndexes indexes = new FlatDocumentIndexes();
        indexes.addIndexInfo(new IndexInfo("AMOUNT_INCLUDING_VAT_INDEX", 1, "TTC", 1, null, new DetectionUnit(" 1 252.7 ", null), DocIndexType.DECIMAL, INDEX_INFO_SOURCE.DOCUMENT));
        indexes.addIndexInfo(new IndexInfo("INVOICE_DATE", 1, "Date", 1, null, new DetectionUnit("5/3/2021", null), DocIndexType.DATE, INDEX_INFO_SOURCE.DOCUMENT));
        indexes.addIndexInfo(new IndexInfo("INVOICE_NUMBER", 1, "N°", 1, null, new DetectionUnit(" FA 1 ", null), DocIndexType.VARCHAR, INDEX_INFO_SOURCE.DOCUMENT));
        indexes.formatIndexes();
        assertEquals("1252,70", indexes.getIndexInfos().get(0).getValue().getText());
        assertEquals("05/03/2021", indexes.getIndexInfos().get(1).getValue().getText());
        assertEquals("FA 1", indexes.getIndexInfos().get(2).getValue().getText());
    }
}
