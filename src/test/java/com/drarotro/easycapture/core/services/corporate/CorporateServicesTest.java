package com.drarotro.easycapture.core.services.corporate;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.drarotro.common.SharedVariables;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.common.utils.ConfigurationFactory;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.dao.corporate.mongoImpl.BuyerDAOMongo;
import com.drarotro.easycapture.core.dao.corporate.mongoImpl.ThirdPartDAOMongo;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.services.template.TemplateService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.TemplateDaoMongo;
import com.drarotro.easycapture.core.template.TemplateLoader;

import com.typesafe.config.ConfigFactory;

import play.Environment;
import play.Mode;
import testsupport.TestSupport;

/** Buyers with their watched folder and templates; third parts and their searches. */
public class CorporateServicesTest {

    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private final Observer observer = (o, event) -> events.add(event);
    private BuyerService buyerService;
    private ThirdPartService thirdPartService;
    private WorkflowConfigurationDao workflows;
    private String buyerId;

    @Before
    public void setUp() {
        if (ConfigurationFactory.getInstance().getConfiguration() == null) {
            ConfigurationFactory.getInstance().setEnvironnement(new play.Configuration(ConfigFactory.empty()),
                    new Environment(new File("."), getClass().getClassLoader(), Mode.TEST));
        }
        TestSupport.clean();
        AppMongoDatabase db = TestSupport.db();
        BuyerDAOMongo buyers = new BuyerDAOMongo(db);
        ThirdPartDAOMongo thirdParts = new ThirdPartDAOMongo(db);
        TemplateDaoMongo templates = new TemplateDaoMongo(db);
        TemplateService templateService = new TemplateService(templates, buyers);
        TemplateLoader loader = new TemplateLoader(templates, buyers, thirdParts, templateService);
        workflows = new WorkflowConfigurationDao(db);
        buyerService = new BuyerService(buyers, workflows, db, loader, templateService);
        thirdPartService = new ThirdPartService(thirdParts, templateService);
        SharedVariables.getInstance().addObserver(observer);
        buyerId = buyerService.addEditBuyer(buyer(null, "ACME", "0102030405"), null, null, false);
    }

    @After
    public void tearDown() {
        SharedVariables.getInstance().deleteObserver(observer);
    }

    @Test
    public void aNewBuyerGetsItsFolderWorkflowAndInvoiceTemplate() {
        String path = buyerService.getPathByBuyerId(buyerId);
        assertTrue(new File(path).isDirectory());
        assertTrue(path.endsWith(new File("target/test-run/capture", buyerId).getPath()));
        assertEquals(buyerId, buyerService.getBuyerByPath(path + "/").get(0).getId());
        Buyer stored = buyerService.getBuyerByID(buyerId);
        assertEquals(DocumentType.INVOICE, stored.getTemplates().get(0).getDocumentType());
        assertTrue(events.contains("BUYER_ADDED"));
    }

    @Test
    public void deletingABuyerRemovesItsWatchedConfiguration() throws Exception {
        buyerService.removeBuyer(buyerService.getBuyerByID(buyerId));
        assertNull(buyerService.getBuyerByID(buyerId));
        assertNull(workflows.getByBuyerId(buyerId));
        assertFalse(workflows.getAll().iterator().hasNext());
        assertTrue(events.contains("BUYER_REMOVED"));
    }

    @Test
    public void anEditKeepsStoredValuesUnlessNullsAreAccepted() {
        events.clear();
        assertEquals(buyerId, buyerService.addEditBuyer(buyer(buyerId, "ACME SA", null), null, null, false));
        Buyer stored = buyerService.getBuyerByID(buyerId);
        assertEquals("ACME SA", stored.getName());
        assertEquals("0102030405", stored.getPhoneNumber());
        assertEquals(1, stored.getTemplates().size());
        assertFalse("no new folder for an edit", events.contains("BUYER_ADDED"));

        buyerService.addEditBuyer(buyer(buyerId, "ACME SA", null), null, null, true);
        assertNull(buyerService.getBuyerByID(buyerId).getPhoneNumber());
    }

    @Test
    public void autocompleteSearchModes() {
        thirdPartService.addThirdPart(thirdPart("Paper Mill", AThirdPart.THIRD_PART_TYPE.SUPPLIER));
        thirdPartService.addThirdPart(thirdPart("Best paper", AThirdPart.THIRD_PART_TYPE.SUPPLIER));
        thirdPartService.addThirdPart(thirdPart("Paper customer", AThirdPart.THIRD_PART_TYPE.CUSTOMER));

        assertEquals(Arrays.asList("Paper Mill"), names(thirdPartService.getThirdPartsByAutocomplete(buyerId, "paper", "10", Autocomplete.SearchMode.START_WITH, DocumentType.INVOICE)));
        assertEquals(Arrays.asList("Best paper", "Paper Mill"), names(thirdPartService.getThirdPartsByAutocomplete(buyerId, "PAPER", "10", Autocomplete.SearchMode.CONTAINS, DocumentType.INVOICE)));
        assertEquals(1, thirdPartService.getThirdPartsByAutocomplete(buyerId, "pa", "1", Autocomplete.SearchMode.CONTAINS, DocumentType.INVOICE).size());
        assertEquals(Arrays.asList("Paper customer"), names(thirdPartService.getThirdPartsByAutocomplete(buyerId, "pap", "0", Autocomplete.SearchMode.START_WITH, DocumentType.SALES_INVOICE)));
    }

    @Test
    public void thirdPartStatusValuesAndRemoval() throws Exception {
        ThirdPart mill = thirdPart("Paper Mill", AThirdPart.THIRD_PART_TYPE.SUPPLIER);
        mill.getValues().add(new ValueInfo("SIRET", "12345678900012"));
        thirdPartService.addThirdPart(mill);
        thirdPartService.addThirdPart(thirdPart("Ink", AThirdPart.THIRD_PART_TYPE.SUPPLIER));

        List<DetectedValueInfo> detected = Collections.singletonList(new DetectedValueInfo("SIRET", "12345678900099", "", null, 1));
        List<ThirdPart> candidates = new ArrayList<>();
        thirdPartService.getThirdPartsByBuyerAndDifferentValue(buyerId, detected, AThirdPart.THIRD_PART_TYPE.SUPPLIER).forEach(candidates::add);
        assertEquals(Arrays.asList("Paper Mill"), names(candidates));

        thirdPartService.updateThirdPartStatusByBuyer(buyerId, AThirdPart.STATUS_CORPORATE.STANDBY);
        assertEquals(AThirdPart.STATUS_CORPORATE.STANDBY, thirdPartService.getThirdPartById(mill.getId()).getStatus());

        assertTrue(thirdPartService.removeThirdPart(mill.getId()));
        assertFalse(thirdPartService.removeThirdPart(mill.getId()));
        assertNull(thirdPartService.getThirdPartById(null));
    }

    private ThirdPart thirdPart(String name, AThirdPart.THIRD_PART_TYPE type) {
        ThirdPart thirdPart = new ThirdPart();
        thirdPart.setName(name);
        thirdPart.setType(type);
        thirdPart.setBuyerId(buyerId);
        return thirdPart;
    }

    private static Buyer buyer(String id, String name, String phone) {
        return new Buyer(id, name, phone, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    private static List<String> names(List<ThirdPart> thirdParts) {
        return thirdParts.stream().map(ThirdPart::getName).collect(Collectors.toList());
    }
}
