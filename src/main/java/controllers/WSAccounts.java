/*
 * Exposes HTTP actions for a buyer's chart of accounts, accounting import and export templates,
 * ledgers, financial periods, the general accounting configuration, and the bundles of account
 * entries that get exported. Each action is wrapped by BasicAuthenticationAction through @With. It
 * reads the request body or path strings from the current Play context, validates them, hands the
 * work to an injected DAO or service, and turns the outcome into a Result. The controller keeps no
 * state besides its injected collaborators, so the actions can be called in any order. The longest
 * flow is exportBundle: it exports through BundleService, then sends or cleans up each entry's
 * document, then picks the response form from AccountingExportService. Actions that change data
 * record a localized message, the target id and the caller's login through LogService.
 */
package controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplateSageOM;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplateTxtCSV;
import com.drarotro.easycapture.core.accounting.export.ExportVariableModel;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportBDDSQL;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportSageOM;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportTxtCSV;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportXML;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.configuration.MessagesI18n;
import com.drarotro.easycapture.core.dao.accounting.AccountDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountTemplateImportDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.model.output.StandardOutput;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.accounting.AccountEntryService;
import com.drarotro.easycapture.core.services.accounting.AccountService;
import com.drarotro.easycapture.core.services.accounting.AccountingConfigurationService;
import com.drarotro.easycapture.core.services.accounting.bundle.BundleService;
import com.drarotro.easycapture.core.services.accounting.export.AccountingExportService;
import com.drarotro.easycapture.core.services.accounting.export.ExportedBundle;
import com.drarotro.easycapture.core.services.accounting.export.ExportedBundleFile;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.services.document.DocumentBeanService;
import com.drarotro.easycapture.core.services.logs.LogService;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.drarotro.easycapture.core.workflow.output.controllers.OutputController;

import controllers.authentication.BasicAuthenticationAction;
import controllers.tools.AccountSerializer;
import controllers.tools.AccountingExportTemplateSerializer;
import controllers.tools.AccountingImportTemplateSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Singleton;

import models.request.OBObjectID;

import play.Logger;
import play.libs.Json;
import play.mvc.Action;
import play.mvc.Controller;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.With;

/**
 * One instance serves every request. This works because the only fields are final collaborators
 * set in the constructor; per-request data comes from method parameters and the current
 * Http.Context.
 */
@Singleton
public class WSAccounts extends Controller {

    /**
     * The nineteen fields below are filled once by the constructor and only read afterwards.
     */
    private final AccountDAO accountDao;
    private final AccountTemplateImportDAO templateImportDAO;
    private final AccountEntryDAO accountEntryDAO;
    private final DocumentBeanDao documentBeanDao;
    private final AppInformationDAO appInformationDAO;
    private final AccountingTemplateExportDAO accountingTemplateExportDAO;
    private final AccountEntryBundleDAO accountEntryBundleDAO;
    private final ThirdPartService thirdPartService;
    private final TemplateLoader templateLoader;
    private final BuyerService buyerService;
    private final OutputController outputController;
    private final LogService logService;
    private final AccountService accountService;
    private final DocumentBeanService documentBeanService;
    private final AccountingConfigurationService accountingConfigurationService;
    private final AccountEntryService accountEntryService;
    private final AccountingExportService accountingExportService;
    private final MessagesI18n messagesI18n;
    private final BundleService bundleService;

    /**
     * Guice supplies every collaborator, and each parameter is stored in the field of the same
     * role. Parameters with a p prefix are stored exactly like the others.
     */
    @Inject
    public WSAccounts(AccountDAO accountDao, AccountTemplateImportDAO templateImportDAO, AccountEntryDAO accountEntryDAO, TemplateLoader templateLoader,
                      AppInformationDAO appInformationDAO, DocumentBeanDao documentBeanDao, LogService logService, AccountingExportService accountingExportService,
                      AccountEntryService accountEntryService, AccountService accountService, AccountingTemplateExportDAO accountingTemplateExportDAO, AccountEntryBundleDAO accountEntryBundleDAO,
                      BuyerService buyerService, ThirdPartService thirdPartService, OutputController pOutputController, DocumentBeanService pDocumentBeanService,
                      AccountingConfigurationService accountingConfigurationService, MessagesI18n pMessagesI18n,
                      BundleService pBundleService) {
        this.accountDao = accountDao;
        this.logService = logService;
        this.templateLoader = templateLoader;
        this.buyerService = buyerService;
        this.accountingConfigurationService = accountingConfigurationService;
        this.accountService = accountService;
        this.documentBeanDao = documentBeanDao;
        this.appInformationDAO = appInformationDAO;
        this.templateImportDAO = templateImportDAO;
        this.accountingExportService = accountingExportService;
        this.accountingTemplateExportDAO = accountingTemplateExportDAO;
        this.accountEntryDAO = accountEntryDAO;
        this.accountEntryService = accountEntryService;
        this.accountEntryBundleDAO = accountEntryBundleDAO;
        this.thirdPartService = thirdPartService;
        this.outputController = pOutputController;
        this.documentBeanService = pDocumentBeanService;
        this.messagesI18n = pMessagesI18n;
        this.bundleService = pBundleService;
    }

    @With(BasicAuthenticationAction.class)
    public Result getAccounts(String pBuyerId, String pLimit, String pPage) throws JsonProcessingException {
        // The caller is taken from the "user" entry of the context args and cast to User; the
        // actions that need the caller all read it the same way.
        User user = (User) Http.Context.current().args.get("user");

        int limit = 0;
        int page = 0;

        // Example: pLimit "20" gives limit 20, while "_" leaves it at 0, the same as an absent
        // value.
        if(pLimit != null && !pLimit.isEmpty() && !pLimit.equals("_")){
            limit = Integer.parseInt(pLimit);
        }

        if(pPage != null && !pPage.isEmpty() && !pPage.equals("_")){
            page = Integer.parseInt(pPage);
        }

        // The access check comes after parsing, so a caller without rights on the buyer gets 401
        // only once both numbers have parsed.
        if(user.canAccessBuyer(pBuyerId))
            return ok(AccountSerializer.getSerializer().writeValueAsString(accountDao.getAccountsByBuyerID(pBuyerId,"_",limit,page)));
        else
            return unauthorized("User can not access this buyer : " + pBuyerId);
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteAccounts(String pBuyerId) {
        User user = (User) Http.Context.current().args.get("user");

        if (user.canAccessBuyer(pBuyerId)){
            // Accounts are deleted before the third-party status changes. If that later call
            // throws, the accounts are already gone and no log is written.
            accountDao.deleteAccountsByBuyerID(pBuyerId);
            thirdPartService.updateThirdPartStatusByBuyer(pBuyerId,AThirdPart.STATUS_CORPORATE.STANDBY);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.delete.accounts"), Log.ACTION.DELETE, Log.TOPIC.ACCOUNTS, pBuyerId, user.getLogin()));
            return ok("");
        }
        else{
            return unauthorized("User can not access this buyer : " + pBuyerId);
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteAccount(String idAccount){
        if(idAccount == null || idAccount.isEmpty()){
            return internalServerError("can't delete account: " + idAccount);
        }
        User user = (User) Http.Context.current().args.get("user");

        try{
            accountDao.delete(idAccount);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.delete.account"), Log.ACTION.DELETE, Log.TOPIC.ACCOUNTS, idAccount, user.getLogin()));
            return ok("");
        }
        catch (Exception e){
            return internalServerError("can't delete account: " + idAccount);
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteImportTemplate(String id) {
        User user = (User) Http.Context.current().args.get("user");

        try{
            templateImportDAO.delete(id);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.delete.import.template"), Log.ACTION.DELETE, Log.TOPIC.TEMPLATES, id, user.getLogin()));
            return ok("");
        }
        catch (Exception e){
            return internalServerError("can't delete import template: " + id);
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteAccountEntries() throws OBException {
        JsonNode parameterBody = request().body().asJson();

        List<String> idsNode = Arrays.asList(Json.fromJson(parameterBody.get("ids"), String[].class));

        // An empty array gets 400. Whether any entry is removed, and how, is left to
        // BundleService, whose boolean result picks 200 or 500.
        if(idsNode.isEmpty())
            return badRequest("Missing parameter [idsNode]");

        User user = (User) Http.Context.current().args.get("user");

        if (bundleService.deleteAccountEntries(idsNode, user))
            return ok("");
        else
            return internalServerError("can't delete account entry: ");
    }

    @With(BasicAuthenticationAction.class)
    public Result editAccounts() throws JsonProcessingException {
        List<Account> accounts = new ArrayList<>();

        JsonNode json = request().body().asJson();

        if(json == null)
            return badRequest("Expecting Json data");

        // toString gives the node's JSON text, so this check only rejects an absent key. Even an
        // empty array prints as "[]" and passes.
        if (json.get("accounts") == null || json.get("accounts").toString().equals(""))
            return badRequest("Missing parameter [accounts]");

        if (json.get("createNewSupliers") == null || json.get("createNewSupliers").toString().equals(""))
            return badRequest("Missing parameter [createNewSupliers]");

        try {
            // The TypeReference keeps the generic type, so each element binds to Account instead
            // of a map. Any binding failure is logged as a warning and answered with 400.
            accounts = new ObjectMapper().readValue(json.get("accounts").toString(),new TypeReference<List<Account>>(){});
        } catch (Exception e) {
            Logger.warn("Unable to unparse accounts",e);
            return badRequest("Unable to unparse accounts");
        }

        // asBoolean follows Jackson coercion: true, non-zero numbers and the text "true" give
        // true, and anything else gives false. For example, "yes" gives false.
        boolean createNewSupliers = json.get("createNewSupliers").asBoolean();

        User user = (User) Http.Context.current().args.get("user");

        // Accounts are edited in list order. editAccount returns null on success or a message on
        // failure. The first message stops the loop and becomes the 500 body, and accounts earlier
        // in the list keep their edits.
        for(Account account : accounts){
            String res = accountService.editAccount(account, createNewSupliers, user);

            if(res != null)
                return Action.internalServerError(res);
        }

        // The response serializes the same Account objects that editAccount received, so any
        // change made to them in place is included.
        return ok(AccountSerializer.getSerializer().writeValueAsString(accounts));
    }

    @With(BasicAuthenticationAction.class)
    public Result editImportTemplates() {
        AccountsTemplateImport wsObject = Json.fromJson(
                request().body().asJson(), AccountsTemplateImport.class);
        User user = (User) Http.Context.current().args.get("user");

        templateImportDAO.save(wsObject);
        logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.update.import.accounts"), Log.ACTION.UPDATE, Log.TOPIC.ACCOUNTS, wsObject.getId(), user.getLogin()));
        return ok(wsObject.getId());
    }

    @With(BasicAuthenticationAction.class)
    public Result editFinancialPeriod() {
        JsonNode json = request().body().asJson();
        if(json == null) {
            return badRequest("Expecting Json data");
        } else {
            // Missing keys get 400. Because toString is used, an empty string value still passes
            // here and is caught by the isEmpty test below instead.
            if(json.get("financialPeriod") == null || json.get("financialPeriod").toString().equals("")) {
                return badRequest("Missing parameter [financialPeriod]");
            }
            if(json.get("buyerID") == null || json.get("buyerID").toString().equals("")) {
                return badRequest("Missing parameter [buyerID]");
            } else {
                FinancialPeriod wsObject = Json.fromJson(
                        json.get("financialPeriod"), FinancialPeriod.class);

                // textValue reads the node as a JSON string, so buyerID has to be sent as a string
                // and not as an object or a number.
                String pBuyerID = json.get("buyerID").textValue();
                if(!pBuyerID.isEmpty())
                {
                    Buyer buyer = this.buyerService.getBuyerByID(pBuyerID);
                    if(buyer != null)
                    {
                        buyer.addFinancialPeriod(wsObject);
                        this.buyerService.editBuyer(buyer);
                        return ok(buyer.getId());
                    }
                }
                return internalServerError();
            }
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteBundle(String id) {

        if (id != null) {
            User user = (User) Http.Context.current().args.get("user");
            AccountEntryBundle bundle = accountEntryBundleDAO.getByID(id);

            if (bundle != null && bundleService.deleteBundle(bundle, user)) {
                return ok();
            }
        }

        return internalServerError("Impossible to delete bundle with id: " + id);
    }

    @With(BasicAuthenticationAction.class)
    public Result exportBundleSuccess() {
        JsonNode json = request().body().asJson();
        if(json == null) {
            return badRequest("Expecting Json data");
        } else {
            // For {"bundleID": ""} the node text is two quote characters, not "", so this passes.
            // The empty string is rejected by the isEmpty test below with 500, not 400.
            if(json.get("bundleID") == null || json.get("bundleID").toString().equals("")) {
                return badRequest("Missing parameter [bundleID]");
            } else {
                String bundleID = Json.fromJson(json.get("bundleID"), String.class);
                User user = (User) Http.Context.current().args.get("user");

                if (bundleID != null && !bundleID.isEmpty() && bundleService.exportBundleSuccess(bundleID, user))
                    return ok("Export success");
                else
                    return internalServerError("Impossible to make export success");
            }
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result exportBundleFailed() {
        JsonNode json = request().body().asJson();
        if(json == null) {
            return badRequest("Expecting Json data");
        } else {
            if(json.get("bundleID") == null || json.get("bundleID").toString().equals("")) {
                return badRequest("Missing parameter [bundleID]");
            } else {
                String bundleID = Json.fromJson(json.get("bundleID"), String.class);
                User user = (User) Http.Context.current().args.get("user");

                if (bundleID != null && !bundleID.isEmpty() && bundleService.exportBundleFailed(bundleID, user))
                    return ok(Json.toJson("export failed"));
                else
                    return internalServerError("Impossible to update bundle");
            }
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result editLedger() {
        JsonNode json = request().body().asJson();
        if(json == null) {
            return badRequest("Expecting Json data");
        } else {
            if(json.get("ledger") == null || json.get("ledger").toString().equals("")) {
                return badRequest("Missing parameter [ledger]");
            }
            if(json.get("buyerID") == null || json.get("buyerID").toString().equals("")) {
                return badRequest("Missing parameter [buyerID]");
            } else {
                Ledger wsObject = Json.fromJson(
                        json.get("ledger"), Ledger.class);

                String pBuyerID = json.get("buyerID").textValue();
                if(!pBuyerID.isEmpty())
                {
                    Buyer buyer = this.buyerService.getBuyerByID(pBuyerID);
                    if(buyer != null)
                    {
                        buyer.addLedger(wsObject);
                        this.buyerService.editBuyer(buyer);
                        return ok(buyer.getId());
                    }
                }
                return internalServerError();
            }
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result changeImportTemplateDefault() {
        try {
            JsonNode json = request().body().asJson();
            if(json == null) {
                return badRequest("Expecting Json data");
            } else {
                if(json.get("id") == null || json.get("id").asText().equals("")) {
                    return badRequest("Missing parameter [id]");
                } else {
                    String id = json.get("id").asText();
                    if(this.templateImportDAO.changeTemplateUsed(id))
                    {
                        return ok(id);
                    }
                    return internalServerError("can't change default template");
                }
            }
        } catch (Exception e) {
            return internalServerError("can't change default template");
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result getImportTemplates(String type) throws JsonProcessingException {
        switch (type) {
            case "AccountsTemplateImportXML":
                Iterable<AccountsTemplateImportXML> templates = templateImportDAO.getByType(AccountsTemplateImportXML.class);
                return ok(AccountingImportTemplateSerializer.getSerializer().writeValueAsString(templates));
            case "AccountsTemplateImportTxtCSV":
                Iterable<AccountsTemplateImportTxtCSV> templatesTxtCSV = templateImportDAO.getByType(AccountsTemplateImportTxtCSV.class);
                return ok(AccountingImportTemplateSerializer.getSerializer().writeValueAsString(templatesTxtCSV));
            case "AccountsTemplateImportBDDSQL":
                Iterable<AccountsTemplateImportBDDSQL> templatesBDDSQL = templateImportDAO.getByType(AccountsTemplateImportBDDSQL.class);
                return ok(AccountingImportTemplateSerializer.getSerializer().writeValueAsString(templatesBDDSQL));
            case "AccountsTemplateImportSageOM":
                Iterable<AccountsTemplateImportSageOM> templateImportSageOMs = templateImportDAO.getByType(AccountsTemplateImportSageOM.class);
                return ok(AccountingImportTemplateSerializer.getSerializer().writeValueAsString(templateImportSageOMs));
            default:
                return internalServerError();
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result getDefaultImportTemplates(){
        try{
            return ok(Json.toJson(this.templateImportDAO.getDefault()));
        }
        catch (Exception e){
            return internalServerError("can't get default import export template");
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result getImportTemplateById(String id){
        try{
            return ok(Json.toJson(this.templateImportDAO.getByID(id)));
        }
        catch (Exception e){
            return internalServerError("can't get import export template:" + id);
        }

    }

    @With(BasicAuthenticationAction.class)
    public Result getAccountAutocomplete(String buyerId, String textToSearch, String nbMax, String searchMode, String pType, String page) throws JsonProcessingException {
        int nbMaxI = 0;
        int pageI = 0;

        Autocomplete.SearchMode searchModeM = Autocomplete.SearchMode.valueOf(searchMode);

        if(nbMax != null && !nbMax.isEmpty() && !nbMax.equals("_")){
            nbMaxI = Integer.parseInt(nbMax);
        }

        if(page != null && !page.isEmpty() && !page.equals("_")){
            pageI = Integer.parseInt(page);
        }

        User user = (User) Http.Context.current().args.get("user");

        // The buyer id is required. An empty or null one falls through to 500, while one the
        // caller cannot access gets 401 before the service is queried.
        if (buyerId != null && !buyerId.isEmpty()){
            if (!user.canAccessBuyer(buyerId))
                return unauthorized("User can not access this buyer : " + buyerId);
            return ok(AccountSerializer.getSerializer().writeValueAsString(this.accountService.getAccountsByAutocomplete(buyerId, textToSearch, nbMaxI, pageI, searchModeM, pType)));
        }

        return internalServerError("Can't find buyer : " + buyerId);
    }

    @With(BasicAuthenticationAction.class)
    public Result getAccountingConfiguration() {
        try{
            GeneralAccountingConfiguration accountingConfiguration = this.accountService.getAccountingConfiguration();
            if (accountingConfiguration != null) {
                return ok(Json.toJson(accountingConfiguration));
            }
            return ok();
        }
        catch (Exception e){
            return internalServerError("can't get accounting configuration");
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result editAccountingConfiguration() {
        GeneralAccountingConfiguration wsObject = Json.fromJson(
                request().body().asJson(), GeneralAccountingConfiguration.class);
        if(wsObject != null)
        {
            User user = (User) Http.Context.current().args.get("user");
            GeneralAccountingConfiguration oldConf = this.accountService.getAccountingConfiguration();
            this.accountService.editAccountingConfiguration(wsObject);

            // When no configuration was stored yet, the service's default configuration is used as
            // the previous value. For example, buyers whose settings equal getDefaultConfig are
            // switched to the new configuration.
            if(oldConf == null) {
                oldConf = this.accountingConfigurationService.getDefaultConfig();
            }

            // Buyers still using the previous general configuration follow the new one
            List<Buyer> buyers = this.buyerService.getAllBuyers();
            if(buyers != null) {
                // Each matching buyer is given the new object and saved on its own. Buyers whose
                // settings differ from the old configuration keep them, and a null buyer list
                // skips this step.
                for (Buyer b : buyers) {
                    if(oldConf.equalsWithBuyerConfig(b)) {
                        b.setAccountingConfiguration(wsObject);
                        this.buyerService.editBuyer(b);
                    }
                }
            }

            // The log entry is written only after all buyers have been updated, and it carries the
            // new configuration id.
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.change.configuration"), Log.ACTION.UPDATE,
                    Log.TOPIC.ACCOUNTS, wsObject.getId(), user.getLogin()));
            return ok(wsObject.getId());
        }
        return internalServerError("Problem during accounting configuration editing");
    }

    @With(BasicAuthenticationAction.class)
    public Result getCurrentBundle(){
        JsonNode json = request().body().asJson();

        if(json == null)
            return badRequest("Expecting Json data");

        if(json.get("financial") == null)
            return badRequest("Missing parameter [financial]");

        if(json.get("ledger") == null)
            return badRequest("Missing parameter [ledger]");

        // financial and ledger only need to be present, while buyer must also be non-empty text,
        // because asText of an absent or empty value gives "".
        if(json.get("buyer") == null || json.get("buyer").asText().equals(""))
            return badRequest("Missing parameter [buyer]");

        String pBuyerID = json.get("buyer").asText();

        FinancialPeriod pfinancial = Json.fromJson(json.get("financial"), FinancialPeriod.class);
        Ledger pledger = Json.fromJson(json.get("ledger"), Ledger.class);

        return ok(Json.toJson(this.bundleService.getCurrentBundles(pBuyerID, pfinancial, pledger)));
    }

    @With(BasicAuthenticationAction.class)
    public Result getAllLedgerFromBuyer(String buyerId){
        if(buyerId != null && !buyerId.isEmpty()){
            Iterable<Ledger> ledgers = accountEntryDAO.getAllLedgerExist(buyerId);
            List<Ledger> finalLedgers = new ArrayList<>();
            for (Ledger f : ledgers) {
                if (finalLedgers.stream().noneMatch(e -> e.isEqualsValues(f))) {
                    finalLedgers.add(f);
                }
            }
            return ok(Json.toJson(finalLedgers));
        }
        // A null or empty buyer id gets 500 with no body.
        return internalServerError();
    }

    @With(BasicAuthenticationAction.class)
    public Result getAllFinancialPeriodFromBuyer(String buyerId){
        if(buyerId != null && !buyerId.isEmpty()){
            Iterable<FinancialPeriod> financials = accountEntryDAO.getAllFinancialPeriodExist(buyerId);
            List<FinancialPeriod> finalFinancials = new ArrayList<>();
            for (FinancialPeriod f : financials) {
                if (finalFinancials.stream().noneMatch(e -> e.isEqualsValues(f))) {
                    finalFinancials.add(f);
                }
            }
            return ok(Json.toJson(finalFinancials));
        }
        return internalServerError();
    }

    @With(BasicAuthenticationAction.class)
    public Result getBundles() {
        FinancialPeriod pFinancialPeriod = null;
        Ledger pLedger = null;
        AccountEntryBundle.STATE state = AccountEntryBundle.STATE.EMPTY;

        JsonNode json = request().body().asJson();

        if(json == null)
            return badRequest("Expecting Json data");

        if(json.get("page") == null || json.get("page").asText().equals(""))
            return badRequest("Missing parameter [page]");

        if(json.get("limit") == null || json.get("limit").asText().equals(""))
            return badRequest("Missing parameter [limit]");

        if(json.get("buyer") == null || json.get("buyer").asText().equals(""))
            return badRequest("Missing parameter [buyer]");

        if(json.get("financialPeriod") != null)
            pFinancialPeriod = Json.fromJson(json.get("financialPeriod"), FinancialPeriod.class);

        if(json.get("ledger") != null)
            pLedger = Json.fromJson(json.get("ledger"), Ledger.class);

        // state is bound by enum constant name, so a value that names no AccountEntryBundle.STATE
        // constant fails binding.
        if(json.get("state") != null)
            state = Json.fromJson(json.get("state"), AccountEntryBundle.STATE.class);

        String pBuyerID = json.get("buyer").asText();
        String pLimit = json.get("limit").asText();
        String pPage = json.get("page").asText();

        // limit and page are passed on as the text they were sent as, and BundleService parses
        // them.
        return ok(Json.toJson(bundleService.getBundles(pBuyerID, pLimit, pPage, pFinancialPeriod, pLedger, state)));
    }


    @With(BasicAuthenticationAction.class)
    public Result exportBundle() throws IOException, OBException {

        JsonNode json = request().body().asJson();
        if(json == null)
            return badRequest("Expecting Json data");

        if(json.get("bundle") == null || json.get("bundle").toString().equals(""))
            return badRequest("Missing parameter [bundle]");

        if(json.get("nbStartPiece") == null || json.get("nbStartPiece").toString().equals(""))
            return badRequest("Missing parameter [nbStartPiece]");

        AccountEntryBundle wsObject = Json.fromJson(json.get("bundle"), AccountEntryBundle.class);
        // asInt turns non-numeric text into 0. For example, "nbStartPiece": "abc" starts the piece
        // numbering argument at 0.
        int nbStartPieceNumber = json.get("nbStartPiece").asInt();

        if(wsObject != null) {
            // A bundle in which no entry is marked for export is rejected before BundleService is
            // called; this includes a bundle with no entries. For example, three entries all with
            // isExport false give 500.
            if(wsObject.getListAccountEntries().stream().noneMatch(AccountEntry::isExport))
                return  Action.internalServerError("Cannot export empty bundle");

            User user = (User) Http.Context.current().args.get("user");
            // The export runs on the bundle as sent by the client. The post-export steps below run
            // only when the result is non-null and flagged as exported.
            ExportedBundle exportedBundle = this.bundleService.export(wsObject, user, nbStartPieceNumber);

            if (exportedBundle != null && exportedBundle.isExported()) {

                // Send each exported document to the after-export outputs, otherwise clean up its data
                for(AccountEntry accountEntry : wsObject.getListAccountEntries()){
                    // The AFTER_EXPORT outputs are read again for every entry. When some exist and
                    // the entry's document bean is found, the document is sent to them with the
                    // states ENTRY_DONE and DOCUMENT_FINAL. When none exist, or the bean is gone,
                    // removeUnnecessaryDataAroundBean runs for that bean id.
                    List<StandardOutput> sendAfterExport = appInformationDAO.getAppInformation().getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_EXPORT);
                    boolean delete = false;
                    if(sendAfterExport != null && sendAfterExport.size() > 0){
                        DocumentBean bean = this.documentBeanDao.getById(accountEntry.getDocumentBeanId());
                        if(bean != null) outputController.sendOutput(bean,user.getLogin(), false, DocumentState.ENTRY_DONE, DocumentState.DOCUMENT_FINAL,sendAfterExport);
                        else delete = true;
                    }
                    else delete = true;

                    if(delete) {
                        documentBeanService.removeUnnecessaryDataAroundBean(accountEntry.getDocumentBeanId());
                    }
                }

                // The response form depends on the configured export type. It is checked only
                // after every entry was handled, so even the unsupported-type 500 comes after
                // outputs were sent and data was cleaned up.
                switch (this.accountingExportService.getExportType()) {
                    case FILE_SERVER_GENERATED:
                        if (exportedBundle instanceof ExportedBundleFile) {
                            ExportedBundleFile exportedBundleFile = (ExportedBundleFile) exportedBundle;
                            // The file is sent as an octet-stream attachment named after the
                            // bundle id, and the same id is repeated in a BundleID header.
                            response().setHeader("Content-Type", "application/octet-stream");
                            response().setHeader("Content-disposition", "attachment; filename=" + wsObject.getId());
                            response().setHeader("BundleID", wsObject.getId());
                            return ok(exportedBundleFile.getFileContent());
                        }
                        else{
                            // A FILE_SERVER_GENERATED setting with a result that is not an
                            // ExportedBundleFile gives 500, although the export and post-export
                            // steps have already run.
                            return Action.internalServerError("Returned type is not a file format");
                        }

                    case CLIENT_EXPORT:
                        // CLIENT_EXPORT returns the bundle carried by the export result as JSON,
                        // not the bundle that was posted.
                        return ok(Json.toJson(exportedBundle.getBundle()));
                    default:
                        return Action.internalServerError("There is no supported export format");
                }
            }
            else
            {
                return Action.internalServerError("cannot export bundle");
            }
        }
        else
        {
            return Action.internalServerError("Cannot parse bundle");
        }

    }

    @With(BasicAuthenticationAction.class)
    public Result getExportTemplates(String pType) {
        if(pType == null || pType.equals(""))
            return badRequest("Missing correct parameter [pType]");

        try {
            switch (pType) {
                case "AccountingExportTemplateTxtCSV":
                    Iterable<AccountingExportTemplateTxtCSV> templates = accountingTemplateExportDAO.getByType(AccountingExportTemplateTxtCSV.class);
                    return ok(AccountingExportTemplateSerializer.getSerializer().writeValueAsString(templates));
                case "AccountingExportTemplateSageOM":
                    Iterable<AccountingExportTemplateSageOM> templatesOM = accountingTemplateExportDAO.getByType(AccountingExportTemplateSageOM.class);
                    return ok(AccountingExportTemplateSerializer.getSerializer().writeValueAsString(templatesOM));
                default:
                    return internalServerError();
            }
        } catch (JsonProcessingException e) {
            return internalServerError();
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result getNbUnexportedEntries(OBObjectID buyerID){
        if (buyerID != null && buyerID.getObjectId() != null) {
            return ok(Long.toString(this.accountEntryService.getNbUnexportedEntriesByBuyer(buyerID.getObjectId())));
        }
        return internalServerError("Bad buyer id: " + String.valueOf(buyerID));
    }

    @With(BasicAuthenticationAction.class)
    public Result deleteExportTemplate(String id) {
        User user = (User) Http.Context.current().args.get("user");
        try{
            accountingTemplateExportDAO.delete(id);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.delete.export.template"), Log.ACTION.DELETE, Log.TOPIC.TEMPLATES, id, user.getLogin()));
            return ok("");
        }
        catch (Exception e){
            return internalServerError("can't delete export template: " + id);
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result changeExportTemplateDefault() {
        try {
            JsonNode json = request().body().asJson();
            if(json == null) {
                return badRequest("Expecting Json data");
            } else {
                if(json.get("id") == null || json.get("id").asText().equals("")) {
                    return badRequest("Missing parameter [id]");
                } else {
                    String id = json.get("id").asText();
                    if(this.accountingTemplateExportDAO.changeTemplateUsed(id))
                    {
                        return ok(id);
                    }
                    return internalServerError("can't change default export template");
                }
            }
        } catch (Exception e) {
            return internalServerError("can't change default export template");
        }
    }

    @With(BasicAuthenticationAction.class)
    public Result getDefaultExportTemplate() {
        AccountingExportTemplate template = accountingTemplateExportDAO.getDefault();
        if(template != null) return ok(Json.toJson(template));
        return ok("");
    }

    @With(BasicAuthenticationAction.class)
    public Result editExportTemplate() {
        AccountingExportTemplate wsObject = Json.fromJson(request().body().asJson(), AccountingExportTemplate.class);
        User user = (User) Http.Context.current().args.get("user");

        accountingTemplateExportDAO.save(wsObject);
        logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.update.export.accounts"), Log.ACTION.UPDATE, Log.TOPIC.ACCOUNTS, wsObject.getId(), user.getLogin()));
        return ok(wsObject.getId());
    }

    @With(BasicAuthenticationAction.class)
    public Result getVariablesToBind(){
        List<ExportVariableModel> finalList = new ArrayList<>();
        try {
            Template template = templateLoader.loadIndexesGenericTemplate();
            for(DocIndexExtractor extractor : template.getExtractors()){
                // Each extractor contributes its id as the first and third argument and its index
                // name as the second.
                finalList.add(new ExportVariableModel(extractor.getId(), extractor.getDocIndexName(), extractor.getId(), ExportVariableModel.CONTEXT_VARIABLE.DOCUMENT));
            }

            // Only the buyer returned by getOneBuyer is read. With no buyer or no additional
            // information, this group is left empty and the method goes on.
            Buyer buyer = buyerService.getOneBuyer();
            if(buyer != null && buyer.getAdditionalInformations() != null) {
                for (AdditionalInformation additionalInformation : buyer.getAdditionalInformations()) {
                    finalList.add(new ExportVariableModel(additionalInformation.getId(), additionalInformation.getLabel(), additionalInformation.getLabel(), ExportVariableModel.CONTEXT_VARIABLE.BUYER));
                }
            }

            // All three levels, the configuration, its columns holder and the column list, must be
            // non-null for any column to be added.
            GeneralAccountingConfiguration generalAccountingConfiguration = this.accountService.getAccountingConfiguration();
            if(generalAccountingConfiguration != null && generalAccountingConfiguration.getColumnsToDisplay() != null && generalAccountingConfiguration.getColumnsToDisplay().getColumnToDisplays() != null){
                generalAccountingConfiguration.getColumnsToDisplay().getColumnToDisplays().forEach(col->{
                    // System columns are skipped. Each remaining column contributes its key as the
                    // first and third argument and its title as the second.
                    if(!col.getIsSystem()) {
                        finalList.add(new ExportVariableModel(col.getKey(), col.getTitle(), col.getKey(), ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
                    }
                });
            }

            // The fixed variables always come after the dynamic ones, with an empty second
            // argument and the same text as the first and third. Their context tags are BUYER,
            // THIRDPART, ENTRY, DOCUMENT, FINANCIALPERIOD, LEDGER, ACCOUNT or ANALYTICALBREAKDOWN.
            finalList.add(new ExportVariableModel("BUYER_VARIABLE", "", "BUYER_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.BUYER));
            finalList.add(new ExportVariableModel("THIRDPART_VARIABLE", "", "THIRDPART_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.THIRDPART));
            // The ENTRY group covers dates, amounts, VAT rate, piece number, labels and the
            // account choices.
            finalList.add(new ExportVariableModel("ENTRY_DATE_VARIABLE", "", "ENTRY_DATE_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("DEBIT_VARIABLE", "", "DEBIT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("CREDIT_VARIABLE", "", "CREDIT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("VAT_RATE_VARIABLE", "", "VAT_RATE_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("DEBIT_OR_CREDIT_VARIABLE", "", "DEBIT_OR_CREDIT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("PIECE_NUMBER_ENTRY_VARIABLE", "", "PIECE_NUMBER_ENTRY_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("LABEL_VARIABLE", "", "LABEL_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("ACCOUNT_VARIABLE", "", "ACCOUNT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("PERSONALACCOUNT_OR_ACCOUNT_VARIABLE", "", "PERSONALACCOUNT_OR_ACCOUNT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("PERSONAL_ACCOUNT_VARIABLE", "", "PERSONAL_ACCOUNT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            finalList.add(new ExportVariableModel("LABEL_DEBIT_CREDIT_VARIABLE", "", "LABEL_DEBIT_CREDIT_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.ENTRY));
            // These two DOCUMENT variables join the extractor ids added at the top.
            finalList.add(new ExportVariableModel("ID_DMS_VARIABLE", "", "ID_DMS_VARIABLE", ExportVariableModel.CONTEXT_VARIABLE.DOCUMENT));
            finalList.add(new ExportVariableModel("ID_DOCUMENT", "", "ID_DOCUMENT", ExportVariableModel.CONTEXT_VARIABLE.DOCUMENT));
            // The financial period bounds and the ledger name, code and type are tagged with their
            // own contexts.
            finalList.add(new ExportVariableModel("FINANCIAL_PERIOD_STARTDATE", "", "FINANCIAL_PERIOD_STARTDATE", ExportVariableModel.CONTEXT_VARIABLE.FINANCIALPERIOD));
            finalList.add(new ExportVariableModel("FINANCIAL_PERIOD_ENDDATE", "", "FINANCIAL_PERIOD_ENDDATE", ExportVariableModel.CONTEXT_VARIABLE.FINANCIALPERIOD));
            finalList.add(new ExportVariableModel("LEDGER_NAME", "", "LEDGER_NAME", ExportVariableModel.CONTEXT_VARIABLE.LEDGER));
            finalList.add(new ExportVariableModel("LEDGER_CODE", "", "LEDGER_CODE", ExportVariableModel.CONTEXT_VARIABLE.LEDGER));
            finalList.add(new ExportVariableModel("LEDGER_TYPE", "", "LEDGER_TYPE", ExportVariableModel.CONTEXT_VARIABLE.LEDGER));
            // The ACCOUNT and ANALYTICALBREAKDOWN groups close the list, so their entries are
            // always last.
            finalList.add(new ExportVariableModel("ACCOUNT_NUMBER", "", "ACCOUNT_NUMBER", ExportVariableModel.CONTEXT_VARIABLE.ACCOUNT));
            finalList.add(new ExportVariableModel("ACCOUNT_LABEL", "", "ACCOUNT_LABEL", ExportVariableModel.CONTEXT_VARIABLE.ACCOUNT));
            finalList.add(new ExportVariableModel("PERSONAL_ACCOUNT_NUMBER", "", "PERSONAL_ACCOUNT_NUMBER", ExportVariableModel.CONTEXT_VARIABLE.ACCOUNT));
            finalList.add(new ExportVariableModel("ANALYTIC_AMOUNT", "", "ANALYTIC_AMOUNT", ExportVariableModel.CONTEXT_VARIABLE.ANALYTICALBREAKDOWN));
            finalList.add(new ExportVariableModel("ANALYTIC_PLAN_CODE", "", "ANALYTIC_PLAN_CODE", ExportVariableModel.CONTEXT_VARIABLE.ANALYTICALBREAKDOWN));
            finalList.add(new ExportVariableModel("ANALYTIC_PLAN_NAME", "", "ANALYTIC_PLAN_NAME", ExportVariableModel.CONTEXT_VARIABLE.ANALYTICALBREAKDOWN));
            finalList.add(new ExportVariableModel("ANALYTIC_SECTION_CODE", "", "ANALYTIC_SECTION_CODE", ExportVariableModel.CONTEXT_VARIABLE.ANALYTICALBREAKDOWN));
            finalList.add(new ExportVariableModel("ANALYTIC_SECTION_NAME", "", "ANALYTIC_SECTION_NAME", ExportVariableModel.CONTEXT_VARIABLE.ANALYTICALBREAKDOWN));

            // The list is serialized as a JSON array in the order built above.
            return ok(Json.toJson(finalList));
        } catch (Exception e) {
            return internalServerError();
        }
    }

}
