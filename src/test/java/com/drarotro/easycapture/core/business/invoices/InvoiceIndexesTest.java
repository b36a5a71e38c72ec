/*
 * Checks how invoice indexes other than amounts are found. First, InvoiceIndexesFinder runs with
 * the generic template over pages from Pages.page. Then TemplateEngine and ExtractIndexInfo run
 * with a hand-built extractor restricted by a zone and by a vertical limit.
 */
package com.drarotro.easycapture.core.business.invoices;

import static com.drarotro.easycapture.core.business.invoices.Pages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.document.builder.TemplateEngine;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorPattern;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.Template;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import src.workflow.invoice.InvoiceIndexesFinder;

/** Non-amount indexes read by the template engine and chosen by ExtractIndexInfo. */
public class InvoiceIndexesTest {

    /**
     * Collectors.toMap throws on a duplicate key, so this also requires at most one info per index
     * id.
     */
    private static Map<String, String> values(List<FrIndexInfo> infos) {
        return infos.stream().collect(Collectors.toMap(FrIndexInfo::getId, FrIndexInfo::getValueAff));
    }

    @Test
    public void labelledValuesOnTheLineOrUnderTheLabel() throws Exception {
        Template template = Pages.invoiceTemplate();
        // Each date sits under its label at the same x, because Pages gives every character the
        // same width. The SUPPLIER_SIRET value on page 2 comes back without its spaces, with page
        // number 2.
        List<RPage> pages = Arrays.asList(
            page(1, "ACME SARL", "Facture n° FA-2021-001", "Date de facture     Échéance", "5 mars 2021         04/04/2021"),
            page(2, "SIRET : 123 456 789 00012"));
        List<FrIndexInfo> infos = InvoiceIndexesFinder.getInvoiceIndexes(pages, template);
        Map<String, String> values = values(infos);
        assertEquals("FA-2021-001", values.get("INVOICE_NUMBER"));
        assertEquals("05/03/2021", values.get("INVOICE_DATE"));
        assertEquals("04/04/2021", values.get("DUE_DATE"));
        assertEquals("12345678900012", values.get("SUPPLIER_SIRET"));
        // An index with nothing found is present with an empty value, not missing.
        assertEquals("", values.get("ORDER_NUMBER"));
        assertEquals(2, infos.stream().filter(i -> i.getId().equals("SUPPLIER_SIRET")).findFirst().get().getNumPage());
    }

    @Test
    public void zoneAndLimitRestrictTheValues() {
        DocIndexExtractorImpl reference = new DocIndexExtractorImpl();
        reference.setId("REF");
        // The pattern matches R followed by digits: R1, R2 and R3 on page p. With this zone only
        // R2 is kept; it starts at x 680 on a 1240-wide page, while R1 and R3 start at x 0.
        reference.setValueExtractor(new ElementExtractorPattern("ref", "(R\\d+)"));
        reference.setExtractorZoneType(DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.ZONE);
        reference.setZone(new DocIndexExtractorImpl.Zone(50, 0, 50, 100));
        // The run of spaces puts R2 at character 68, so its word box starts at x 680.
        RPage p = page(1, "R1                                                                  R2", "R3");
        Map<Integer, List<IndexInfo>> infos = TemplateEngine.getIndexInfos(Collections.singletonList(reference), Collections.singletonList(p));
        assertEquals(Collections.singletonList("R2"), infos.get(1).stream().map(i -> i.getValue().getText()).collect(Collectors.toList()));

        // a cut at 5 % of the page height (87.7): AFTER keeps what lies below it
        reference.setExtractorZoneType(DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.PAGE);
        reference.setLimitY(5);
        Template template = new Template();
        template.setExtractors(Collections.singletonList(reference));
        RPage top = page(1, "R7");
        // R7's top is moved to y 10, above the 87.7 cut, so no value remains and the result is
        // null. On page p, R1 at y 100 lies below the cut and is returned.
        top.getLines().get(0).getElement().get(0).getRectangle().setY1(10);
        assertNull(ExtractIndexInfo.extractNearestIndexInfo(Collections.singletonList(top),
            TemplateEngine.getIndexes(template.getExtractors(), Collections.singletonList(top)).get(top).get("REF"), template));
        assertEquals("R1", ExtractIndexInfo.extractNearestIndexInfo(Collections.singletonList(p),
            TemplateEngine.getIndexes(template.getExtractors(), Collections.singletonList(p)).get(p).get("REF"), template).getValueAff());
    }
}
