/*
 * Tests TemplateLoader and ThirdPartService over MongoDB on three template levels. These are the
 * generic template in its own collection, a copy kept inside each buyer, and the template a third
 * part gets through loadIndexesByThirdPart. setUp loads the generic INVOICE template, then saves a
 * buyer holding a copy of it and a supplier linked to that buyer. Each test applies one kind of
 * update and checks which levels it reached and which it left alone.
 */
package com.drarotro.easycapture.core.template;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorSimpleDate;
import com.drarotro.easycapture.core.dao.corporate.mongoImpl.BuyerDAOMongo;
import com.drarotro.easycapture.core.dao.corporate.mongoImpl.ThirdPartDAOMongo;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.services.template.TemplateService;

import testsupport.TestSupport;

/** The template levels (generic, buyer, third part) and the update types of the template web services. */
public class TemplateLoaderTest {

    private BuyerDAOMongo buyers;
    private ThirdPartDAOMongo thirdParts;
    private TemplateDaoMongo templates;
    private TemplateLoader loader;
    private ThirdPartService thirdPartService;
    private Template generic;
    private String tid;
    private Buyer buyer;
    private ThirdPart supplier;

    @Before
    public void setUp() {
        TestSupport.clean();
        AppMongoDatabase db = TestSupport.db();
        buyers = new BuyerDAOMongo(db);
        thirdParts = new ThirdPartDAOMongo(db);
        templates = new TemplateDaoMongo(db);
        TemplateService templateService = new TemplateService(templates, buyers);
        // The loader and the third-part service share one TemplateService, so both work on the
        // same stored templates.
        loader = new TemplateLoader(templates, buyers, thirdParts, templateService);
        thirdPartService = new ThirdPartService(thirdParts, templateService);
        // Loads and stores the generic INVOICE template; its id ties together all three levels in
        // the tests.
        generic = loader.loadIndexesGenericTemplateByType(DocumentType.INVOICE);
        tid = generic.getId();
        buyer = new Buyer();
        buyer.setName("Buyer");
        // The buyer's template is a copy of the generic one, kept inside the buyer document and
        // saved with it.
        buyer.getTemplates().add(templateService.copy(generic, generic.getCustomType()));
        buyers.save(buyer);
        supplier = new ThirdPart();
        supplier.setName("Supplier");
        // The supplier's link to the buyer is what its third-part template is copied from, as the
        // last template test shows.
        supplier.setBuyerId(buyer.getId());
        thirdParts.save(supplier);
    }

    @Test
    public void genericTemplatesComeFromTheShippedFilesOnce() {
        // Loading again finds the stored template instead of adding one: the same id comes back
        // and the collection holds one template.
        assertEquals(tid, loader.loadIndexesGenericTemplate().getId());
        assertEquals(1, templates.getAllTemplates().size());
        List<String> ids = generic.getExtractors().stream().map(DocIndexExtractor::getId).collect(Collectors.toList());
        assertTrue(ids.containsAll(Arrays.asList("INVOICE_NUMBER", "INVOICE_DATE", "DUE_DATE", "AMOUNT_EX_VAT_INDEX",
                "VAT_AMOUNT_INDEX", "VAT_RATE_INDEX", "AMOUNT_INCLUDING_VAT_INDEX", "SUPPLIER_SIRET")));
        assertTrue(generic.getExtractorByID("AMOUNT_INCLUDING_VAT_INDEX").IsSystem());
        // The amount extractor keeps the digits, the thousands space and the decimal comma, and
        // drops the padding and the currency.
        assertEquals("1 234,56", generic.getExtractorByID("AMOUNT_INCLUDING_VAT_INDEX").getValueExtractor().extract(" 1 234,56 EUR"));
        // A day number and a French month name come out as a two-digit day, a two-digit month and
        // a four-digit year, separated by slashes.
        assertEquals("05/03/2021", generic.getExtractorByID("INVOICE_DATE").getValueExtractor().extract("le 5 mars 2021"));
        assertEquals(DocumentType.SALES_INVOICE, loader.loadIndexesGenericTemplateByType(DocumentType.SALES_INVOICE).getDocumentType());
        ThirdPartTemplate identifiers = loader.loadThirdPartGenericTemplateByType(DocumentType.INVOICE);
        assertEquals("123 456 789 00012", identifiers.getExtractors().get(0).getValueExtractor().extract("SIRET 123 456 789 00012 -"));
    }

    @Test
    public void aThirdPartZoneChangesNeitherTheGenericNorTheBuyerTemplate() {
        // With "-" as the second string, the zone comes from the first one, read as
        // x,y,width,height, so the width is its third number, 30.
        loader.SetIndexZoneParamsForIndex(supplier.getId(), tid, "INVOICE_NUMBER", "10,20,30,5", "-", "ZONE", null);

        DocIndexExtractorImpl custom = index(supplierTemplate(), "INVOICE_NUMBER");
        assertEquals(DocIndexExtractor.STATE.CUSTOMIZED, custom.getState());
        assertEquals(DocIndexExtractorImpl.EXTRACTOR_ZONE_TYPE.ZONE, custom.getExtractorZoneType());
        assertEquals(30, custom.getZone().width, 0);
        assertEquals(CustomType.THIRDPART, supplierTemplate().getCustomType());
        // Neither the generic template in its collection nor the buyer's embedded copy got a zone.
        assertNull(zoneOf(templates.getTemplateById(tid)));
        assertNull(zoneOf(buyers.getBuyerById(buyer.getId()).getTemplateByID(tid)));
    }

    @Test
    public void resetBringsBackTheBuyerZone() throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("id", "INVOICE_NUMBER");
        fields.put("zone", new DocIndexExtractorImpl.Zone(50, 0, 50, 20));
        loader.editTemplateFieldOfBuyerTemplate(raw(fields), null, tid, buyer.getId());
        // When a second string is given, its values win: x becomes 5, its first number, not 1.
        loader.SetIndexZoneParamsForIndex(supplier.getId(), tid, "INVOICE_NUMBER", "1,2,3,4", "5,6,7,8", "page", null);
        assertEquals(5, index(supplierTemplate(), "INVOICE_NUMBER").getZone().x, 0);

        // An index the template does not have is reported with false.
        assertFalse(thirdPartService.resetOneCustomizedIndexZone(tid, null, supplier.getId(), "NO_SUCH_INDEX"));
        assertTrue(thirdPartService.resetCustomizedIndexZone(tid, null, supplier.getId()));

        DocIndexExtractorImpl reset = index(supplierTemplate(), "INVOICE_NUMBER");
        // Reset puts the index back to GENERIC and takes the buyer's zone again: x is 50 and
        // height is 20, from Zone(50, 0, 50, 20).
        assertEquals(DocIndexExtractor.STATE.GENERIC, reset.getState());
        assertEquals(50, reset.getZone().x, 0);
        assertEquals(20, reset.getZone().height, 0);
    }

    @Test
    public void updateTypesReachTheirLevels() {
        // The supplier's template gets a change of its own before the updates below.
        loader.SetIndexZoneParamsForIndex(supplier.getId(), tid, "INVOICE_DATE", "1,1,10,10", "", "ZONE", null);
        DocIndexExtractorImpl index = new DocIndexExtractorImpl();
        index.setId("CONTRACT");
        index.setValueExtractor(new ElementExtractorSimpleDate("date", Locale.FRENCH, null, false));

        // Adding to the template with this id reaches only the generic level; the buyer's copy is
        // separate.
        loader.addIndexeToTemplate(index, null, tid);
        assertNotNull(templates.getTemplateById(tid).getExtractorByID("CONTRACT"));
        assertNull(buyerTemplate().getExtractorByID("CONTRACT"));

        // This call reaches both lower levels: the buyer's copy and the supplier's template.
        loader.addIndexeToThirdPartsAndBuyersTemplate(index, tid, null);
        assertNotNull(buyerTemplate().getExtractorByID("CONTRACT"));
        assertNotNull(supplierTemplate().getExtractorByID("CONTRACT"));

        // Removing from one third part leaves the buyer's copy untouched.
        loader.removeIndexeFromThirdPartTemplate(tid, "CONTRACT", supplier.getId(), null);
        assertNull(supplierTemplate().getExtractorByID("CONTRACT"));
        assertNotNull(buyerTemplate().getExtractorByID("CONTRACT"));

        loader.removeIndexeFromTemplate(tid, "INVOICE_NUMBER", null);
        loader.removeIndexeToThirdPartsAndBuyersTemplate("INVOICE_NUMBER", tid, null);
        assertNull(templates.getTemplateById(tid).getExtractorByID("INVOICE_NUMBER"));
        // Removing the index also drops its duplicate control from the generic template.
        assertFalse(templates.getTemplateById(tid).isControlDuplicateIndex("INVOICE_NUMBER"));
        assertNull(buyerTemplate().getExtractorByID("INVOICE_NUMBER"));

        ThirdPart other = new ThirdPart();
        other.setBuyerId(buyer.getId());
        thirdParts.save(other);
        // A third part whose template is built only here. Its copy comes from the buyer's
        // template, which no longer has INVOICE_NUMBER, plus the added index with its date
        // extractor.
        loader.addIndexeToThirdPartTemplate(tid, index, other.getId(), null);
        Template copied = loader.loadIndexesByThirdPart(other.getId(), tid);
        assertNull("a third-part copy comes from the buyer's", copied.getExtractorByID("INVOICE_NUMBER"));
        assertTrue(copied.getExtractorByID("CONTRACT").getValueExtractor() instanceof ElementExtractorSimpleDate);
    }

    @Test
    public void fieldsAreSetWithTheirJsonTypesAndUnknownOnesAreRefused() throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        // Values keep their JSON types, a Boolean and an Integer, even though the map is typed for
        // strings.
        fields.put("AutoSend", true);
        fields.put("maxVatRates", 2);
        // A generic edit is stored only in the generic template, so the buyer's copy keeps
        // AutoSend false.
        loader.editGenericTemplateField(raw(fields), null, tid);
        Template stored = templates.getTemplateById(tid);
        assertTrue(stored.getAutoSend());
        assertEquals(2, stored.getMaxVatRates());
        assertFalse("the buyer's copy is another level", buyerTemplate().getAutoSend());

        fields.clear();
        // With an "id" entry the edit targets that index and the other keys are its fields;
        // limitY, given as text, is parsed to 40.5.
        fields.put("id", "DUE_DATE");
        fields.put("isMandatory", true);
        fields.put("limitY", "40.5");
        loader.editTemplateFieldOfThirdPartsAndBuyersTemplate(raw(fields), tid, null);
        DocIndexExtractorImpl due = index(buyerTemplate(), "DUE_DATE");
        assertTrue(due.getIsMandatory());
        assertEquals(40.5, due.getLimitY(), 0);

        // An unknown key makes the whole edit fail with IllegalArgumentException.
        fields.put("colour", "red");
        try {
            loader.editTemplateFieldThirdPartTemplate(tid, raw(fields), supplier.getId(), null);
            fail("unknown field accepted");
        } catch (IllegalArgumentException expected) {
            // the web service answers "Field unknown"
        }
    }

    @Test
    public void vatLinesAreRepeated() {
        // With 3 VAT rates, each repeated index keeps its plain id and gets copies suffixed _1 and
        // _2. The list grows by 6, and the amount including VAT is not repeated.
        List<String> ids = loader.getExtractorsWithMultipleVAT(3, generic).stream().map(DocIndexExtractor::getId).collect(Collectors.toList());
        assertEquals(generic.getExtractors().size() + 6, ids.size());
        assertTrue(ids.containsAll(Arrays.asList("VAT_RATE_INDEX", "VAT_RATE_INDEX_1", "VAT_RATE_INDEX_2", "AMOUNT_EX_VAT_INDEX_2")));
        assertFalse(ids.contains("AMOUNT_INCLUDING_VAT_INDEX_1"));
    }

    private Template supplierTemplate() {
        // Goes through the loader on each call, so it returns what a third part currently gets
        // rather than a kept object.
        return loader.loadIndexesByThirdPart(supplier.getId(), tid);
    }

    private static DocIndexExtractorImpl index(Template template, String id) {
        return (DocIndexExtractorImpl) template.getExtractorByID(id);
    }

    private Template buyerTemplate() {
        // Reads the buyer again from MongoDB, so the copy reflects stored changes.
        return buyers.getBuyerById(buyer.getId()).getTemplateByID(tid);
    }

    private static DocIndexExtractorImpl.Zone zoneOf(Template template) {
        return index(template, "INVOICE_NUMBER").getZone();
    }

    /** The web service hands the JSON values (booleans, numbers, objects) in a map typed for strings. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static HashMap<String, String> raw(Map<String, Object> fields) {
        // Unchecked cast: at run time the values stay Boolean, Integer or Zone objects.
        return (HashMap) fields;
    }
}
