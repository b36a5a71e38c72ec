/*
 * Drives the WSAccounts controller against the test database and checks both HTTP statuses and
 * body text. Every request goes through call, which runs a controller method as the user built by
 * user(), asserts the expected status and returns the body for further checks. setUp drops the
 * accounting collections and injects a new controller before each test, so ids and account numbers
 * never carry over between tests. Within a test, ids returned by the edit calls are passed to the
 * later get, default and delete calls, so the steps must stay in their order.
 */
package com.drarotro.easycapture.core.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.dao.accounting.AccountDAO;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.users.Group;
import com.drarotro.easycapture.core.model.users.Rights.PageRight;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.fasterxml.jackson.databind.JsonNode;

import controllers.WSAccounts;
import play.libs.Json;
import play.mvc.Result;
import testsupport.TestSupport;

/**
 * The ws/accounts jobs on accounts, templates, configuration, ledgers and financial periods.
 */
public class WSAccountsTest {

    /**
     * Collections dropped before every test. A collection the controller writes to but that is
     * left off this list would keep data between tests, and the empty-list and count assertions
     * would then fail.
     */
    static final String[] COLLECTIONS = {"accounts", "accountEntries", "accountEntryBundles", "accountTemplatesImport",
            "accountTemplatesExport", "accountingConfiguration"};

    private WSAccounts ws;
    /**
     * A random buyer id for each test instance, so accounts stored under it never meet another
     * test's. No Buyer document is stored under this id; configurationLedgersAndPeriods stores its
     * own Buyer and uses this id only in the name.
     */
    private final String buyer = new ObjectId().toHexString();

    /**
     * The user's single group carries Group.ALL_BUYERS and the ACCOUNTS_ENTRY page right. The
     * accounts test copies this user and narrows the buyer rights to get a refused caller.
     */
    static User user() {
        Group group = new Group();
        group.setBuyerRights(Arrays.asList(Group.ALL_BUYERS));
        group.setPageRights(Arrays.asList(PageRight.PAGE_RIGHT.ACCOUNTS_ENTRY));
        User user = new User();
        user.setLogin("tester");
        user.setGroups(Arrays.asList(group));
        return user;
    }

    /** A controller job. */
    interface Job {
        /**
         * Allows checked exceptions, which a plain supplier of Result could not throw.
         */
        Result run() throws Exception;
    }

    /** Runs the job and checks its status; returns its body. */
    static String call(int status, JsonNode body, Job job) {
        // Checked exceptions from the job are rethrown inside an IllegalStateException, so the
        // test fails on the exception itself instead of on a status.
        Result result = TestSupport.call(user(), body, () -> {
            try {
                return job.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String text = TestSupport.contentAsString(result);
        // The body is used as the assertion message, so a wrong status prints the controller's
        // reply.
        assertEquals(text, status, result.status());
        return text;
    }

    static void cleanAccounting() {
        // TestSupport.app() is called before any collection is dropped.
        TestSupport.app();
        for (String name : COLLECTIONS) TestSupport.db().get(name).drop();
    }

    @Before
    public void setUp() {
        cleanAccounting();
        // A new controller is injected for each test, after the collections are empty.
        ws = TestSupport.inject(WSAccounts.class);
    }

    @Test
    public void importTemplates() {
        // Each edit returns the new template's id as the body. A CSV template and an XML template
        // are created so the listing can be shown to filter by type and leave the XML one out.
        String id = call(200, Json.parse("{\"type\":\"AccountsTemplateImportTxtCSV\",\"name\":\"plan\",\"separator\":\",\"}"), ws::editImportTemplates);
        String other = call(200, Json.parse("{\"type\":\"AccountsTemplateImportXML\",\"name\":\"xml\",\"isDefault\":true}"), ws::editImportTemplates);
        String list = call(200, null, () -> ws.getImportTemplates("AccountsTemplateImportTxtCSV"));
        assertTrue(list, list.contains(id) && list.contains("\"separator\":\",\"") && !list.contains(other));
        assertTrue(call(200, null, () -> ws.getImportTemplateById(id)).contains("\"name\":\"plan\""));
        // The XML template was sent with isDefault true, so it is the default until
        // changeImportTemplateDefault runs.
        assertTrue(call(200, null, ws::getDefaultImportTemplates).contains(other));

        // The default switch echoes the chosen id, and the default listing then holds the CSV
        // template. An id that matches no template gives 500.
        assertEquals(id, call(200, Json.parse("{\"id\":\"" + id + "\"}"), ws::changeImportTemplateDefault));
        String def = call(200, null, ws::getDefaultImportTemplates);
        assertTrue(def, def.contains(id) && def.contains("\"type\":\"AccountsTemplateImportTxtCSV\""));
        call(500, Json.parse("{\"id\":\"" + new ObjectId() + "\"}"), ws::changeImportTemplateDefault);

        // Once the template is deleted, reading it by id gives 500.
        call(200, null, () -> ws.deleteImportTemplate(id));
        call(500, null, () -> ws.getImportTemplateById(id));
    }

    @Test
    public void exportTemplates() {
        // With no export template stored, the default export body is the empty string.
        assertEquals("", call(200, null, ws::getDefaultExportTemplate));
        String id = call(200, Json.parse("{\"type\":\"AccountingExportTemplateTxtCSV\",\"name\":\"csv\",\"content\":\"{{LEDGER_CODE}}\"}"), ws::editExportTemplate);
        String om = call(200, Json.parse("{\"type\":\"AccountingExportTemplateSageOM\",\"name\":\"om\",\"companyFile\":\"C:/x.mae\"}"), ws::editExportTemplate);
        // Listing by type returns only the template of that type: the one carrying companyFile,
        // and not the CSV id.
        String list = call(200, null, () -> ws.getExportTemplates("AccountingExportTemplateSageOM"));
        assertTrue(list, list.contains(om) && list.contains("C:/x.mae") && !list.contains(id));

        // The default is set twice so the last call wins: the CSV template ends up as the default.
        call(200, Json.parse("{\"id\":\"" + om + "\"}"), ws::changeExportTemplateDefault);
        call(200, Json.parse("{\"id\":\"" + id + "\"}"), ws::changeExportTemplateDefault);
        String def = call(200, null, ws::getDefaultExportTemplate);
        assertTrue(def, def.contains(id) && def.contains("{{LEDGER_CODE}}"));

        // After the default template is deleted there is no default at all, even though another
        // template still exists.
        call(200, null, () -> ws.deleteExportTemplate(id));
        assertEquals("", call(200, null, ws::getDefaultExportTemplate));
    }

    @Test
    public void accounts() {
        String body = "{\"createNewSupliers\":false,\"accounts\":["
                + "{\"buyerID\":\"" + buyer + "\",\"number\":\"606100\",\"label\":\"Supplies\",\"type\":\"GENERAL\"},"
                + "{\"buyerID\":\"" + buyer + "\",\"number\":\"401DUPONT\",\"label\":\"Dupont\",\"type\":\"SUPPLIER\"}]}";
        call(200, Json.parse(body), ws::editAccounts);
        // the same number again updates the account
        call(200, Json.parse(body.replace("Supplies", "Small supplies")), ws::editAccounts);
        // An account without a number gives 500. A body whose accounts field is not a list gives
        // 400.
        call(500, Json.parse("{\"createNewSupliers\":false,\"accounts\":[{\"buyerID\":\"" + buyer + "\",\"label\":\"no number\"}]}"), ws::editAccounts);
        call(400, Json.parse("{\"createNewSupliers\":false,\"accounts\":\"not a list\"}"), ws::editAccounts);

        // With "_" for both paging arguments, every account comes back. The test expects the 401
        // account ahead of 606100, and only the updated label.
        String all = call(200, null, () -> ws.getAccounts(buyer, "_", "_"));
        assertTrue(all, all.indexOf("401DUPONT") < all.indexOf("606100") && all.contains("Small supplies") && !all.contains("\"Supplies\""));
        // Both paging arguments set to "1" give a page holding 606100 but not the 401 account.
        String page2 = call(200, null, () -> ws.getAccounts(buyer, "1", "1"));
        assertTrue(page2, page2.contains("606100") && !page2.contains("401DUPONT"));

        // START_WITH on "60" matches by number prefix. The second search gives "_" as text and
        // filters on type SUPPLIER, so only the 401 account returns.
        String found = call(200, null, () -> ws.getAccountAutocomplete(buyer, "60", "_", "START_WITH", "_", "_"));
        assertTrue(found, found.contains("606100") && !found.contains("401DUPONT"));
        found = call(200, null, () -> ws.getAccountAutocomplete(buyer, "_", "10", "START_WITH", "SUPPLIER", "0"));
        assertTrue(found, found.contains("401DUPONT") && !found.contains("606100"));
        // This copy of the user may only access a random buyer, so the same search on the test
        // buyer gives 401.
        User stranger = user();
        stranger.getGroups().get(0).setBuyerRights(Arrays.asList(new ObjectId().toHexString()));
        // Same wrapping as call, but only the status is read.
        assertEquals(401, TestSupport.call(stranger, null, () -> {
            try {
                return ws.getAccountAutocomplete(buyer, "_", "10", "START_WITH", "SUPPLIER", "0");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).status());

        // The stored account is read through the DAO because deleteAccount takes the account's id,
        // not its number.
        AccountDAO dao = TestSupport.inject(AccountDAO.class);
        Account account = dao.getByNumber(buyer, "606100");
        call(200, null, () -> ws.deleteAccount(account.getId()));
        // One account remains after the single delete. deleteAccounts then removes all the buyer's
        // accounts, and the listing body is the literal [].
        assertEquals(1, dao.getAccountsByBuyerID(buyer, "_", 0, 0).size());
        call(200, null, () -> ws.deleteAccounts(buyer));
        assertEquals("[]", call(200, null, () -> ws.getAccounts(buyer, "_", "_")));
    }

    @Test
    public void supplierAccountsMakeThirdParts() {
        // With createNewSupliers true, storing a SUPPLIER account also creates a third party whose
        // name is the account label, and links it through thirdPartId.
        call(200, Json.parse("{\"createNewSupliers\":true,\"accounts\":[{\"buyerID\":\"" + buyer
                + "\",\"number\":\"401MARTIN\",\"label\":\"Martin\",\"type\":\"SUPPLIER\"}]}"), ws::editAccounts);
        Account account = TestSupport.inject(AccountDAO.class).getByNumber(buyer, "401MARTIN");
        assertNotNull(account.getThirdPartId());
        assertEquals("Martin", TestSupport.inject(com.drarotro.easycapture.core.services.corporate.ThirdPartService.class)
                .getThirdPartById(account.getThirdPartId()).getName());
    }

    @Test
    public void configurationLedgersAndPeriods() {
        // A real Buyer is stored because ledgers, periods and the buyer's configuration are read
        // back through BuyerService.
        BuyerService buyers = TestSupport.inject(BuyerService.class);
        Buyer b = new Buyer();
        b.setName("Buyer " + buyer);
        buyers.editBuyer(b);
        // editBuyer fills in the id on the object passed to it.
        assertNotNull(b.getId());

        String config = "{\"columnsToDisplay\":{\"columnToDisplays\":[{\"key\":\"account\",\"title\":\"Account\",\"isSystem\":true},"
                + "{\"key\":\"costCenter\",\"title\":\"Cost center\",\"isSystem\":false}]}}";
        // The configuration edit returns its id. A second edit with a changed title returns the
        // same id, so the stored configuration is updated rather than duplicated.
        String id = call(200, Json.parse(config), ws::editAccountingConfiguration);
        assertTrue(call(200, null, ws::getAccountingConfiguration).contains(id));
        // the buyer had the default configuration: it follows the new one
        assertEquals("costCenter", buyers.getBuyerByID(b.getId()).getAccountingConfiguration().getColumnsToDisplay().getColumnToDisplays().get(1).getKey());
        assertEquals(id, call(200, Json.parse(config.replace("Cost center", "Cost")), ws::editAccountingConfiguration));

        // The bindable variables include the non-system column costCenter and LEDGER_CODE, but not
        // the system column account.
        String variables = call(200, null, ws::getVariablesToBind);
        assertTrue(variables, variables.contains("\"key\":\"costCenter\"") && !variables.contains("\"key\":\"account\"")
                && variables.contains("\"key\":\"LEDGER_CODE\""));

        // editLedger and editFinancialPeriod both answer with the buyer's id.
        assertEquals(b.getId(), call(200, Json.parse("{\"buyerID\":\"" + b.getId() + "\",\"ledger\":{\"name\":\"Purchases\",\"code\":\"AC\",\"ledgerType\":\"PURCHASE\"}}"), ws::editLedger));
        assertEquals(b.getId(), call(200, Json.parse("{\"buyerID\":\"" + b.getId() + "\",\"financialPeriod\":{\"startDate\":1704067200000,\"endDate\":1735603200000}}"), ws::editFinancialPeriod));
        Buyer stored = buyers.getBuyerByID(b.getId());
        // The stored ledger is compared with isEqualsValues against a Ledger built from the same
        // name, code and type.
        assertTrue(new Ledger("Purchases", "AC", Ledger.LEDGER_TYPE.PURCHASE).isEqualsValues(stored.getLedgers().get(0)));
        assertEquals(1704067200000L, stored.getFinancialPeriods().get(0).getStartDate().getTime());
        assertFalse(stored.getAccountingConfiguration() == null);
    }
}
