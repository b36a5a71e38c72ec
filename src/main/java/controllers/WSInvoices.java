/*
 * Serves the HTTP endpoints for invoice documents and their templates. Callers can list and count
 * documents, fetch one document with its resolved template and OCR sources, lock or unlock
 * batches, validate a document, and edit index definitions on generic, buyer and third-party
 * templates. The controller keeps no mutable state of its own: every field is an injected
 * collaborator, and each request works only through them. Reading a document goes getDocument →
 * beanToPlayInvoiceDoc → addOCRSourceToIndex. Validation goes valide → saveAccountsEntries, then
 * hands the document to the output controller. Most endpoints run behind BasicAuthenticationAction
 * and read the caller from the request context args under the key "user".
 */
package controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.inject.Inject;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractorSimpleDate;
import com.drarotro.easycapture.core.business.flatDetections.DetectionUnitSource;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.configuration.MessagesI18n;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.facade.bean.InvoiceWorkflowFacade;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.bean.InvoiceValidationBean;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.exceptions.OBWSException;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.model.output.StandardOutput;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.DetectedThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;
import com.drarotro.easycapture.core.model.users.Rights.PageRight;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.General.AppService;
import com.drarotro.easycapture.core.services.accounting.AccountService;
import com.drarotro.easycapture.core.services.accounting.bundle.BundleService;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.services.logs.LogService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.IndexToDisplay;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.drarotro.easycapture.core.workflow.output.controllers.OutputController;

import controllers.authentication.BasicAuthenticationAction;
import controllers.authentication.CheckAction;

import dataAccess.PlayInvoiceFacade;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Singleton;

import models.invoice.PlayInvoiceDoc;
import models.request.OBObjectID;

import play.Logger;
import play.libs.Json;
import play.mvc.Action;
import play.mvc.Controller;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.With;

/**
 * Provides service to manage documents in different ways : lock, unlock, display...
 */
@Singleton
public class WSInvoices extends Controller {
    /**
     * Collaborators set once by the constructor; the singleton shares them across all requests and
     * never reassigns them.
     */
    private final PlayInvoiceFacade playInvoiceFacade;
    private final DocumentBeanDao dao;
    private final InvoiceWorkflowFacade invoiceFacade;
    private final AppInformationDAO appInformationDAO;
    private final AccountEntryDAO accountEntryDAO;
    private final AccountEntryBundleDAO accountEntryBundleDAO;
    private final OutputController outputController;
    private final AppService injectAppService;
    private final TemplateLoader templateLoader;
    private final LogService logService;
    private final MessagesI18n messagesI18n;
    private final ThirdPartService thirdPartService;
    private final BuyerService buyerService;
    private final BundleService bundleService;
    private final AccountService accountService;

    /**
     * Guice supplies each collaborator; the parameter order differs from the field order, so match
     * by name when adding one.
     */
    @Inject
    public WSInvoices(DocumentBeanDao dao, AppInformationDAO appInformationDAO, LogService logService, PlayInvoiceFacade playInvoiceFacade, InvoiceWorkflowFacade invoiceFacade, ThirdPartService thirdPartService, BuyerService buyerService, AccountEntryDAO accountEntryDAO, AccountEntryBundleDAO accountEntryBundleDAO, TemplateLoader templateLoader, AppService pAppService, OutputController pOutputController, MessagesI18n pMessagesI18n, BundleService pBundleService, AccountService pAccountService) {
        this.dao = dao;
        this.logService = logService;
        this.buyerService = buyerService;
        this.thirdPartService = thirdPartService;
        this.appInformationDAO = appInformationDAO;
        this.playInvoiceFacade = playInvoiceFacade;
        this.invoiceFacade = invoiceFacade;
        this.accountEntryDAO = accountEntryDAO;
        this.accountEntryBundleDAO = accountEntryBundleDAO;
        this.injectAppService = pAppService;
        this.templateLoader = templateLoader;
        this.outputController = pOutputController;
        this.messagesI18n = pMessagesI18n;
        this.bundleService = pBundleService;
        this.accountService = pAccountService;
    }

    /**
     * Get a filtered page of the documents visible to the user
     *
     * @param limit the number of documents per page
     * @param page  the page index
     * @return a Json list of document descriptions
     */

    @With(BasicAuthenticationAction.class)
    public Result listFiltredDocuments(String limit, String page, String buyer, String pDocumentType, String state) {
        // The calling user is read from the request context args; the facade uses it to limit the
        // result to documents visible to that user.
        User user = (User) ctx().args.get("user");
        // Non-numeric limit or page makes Integer.parseInt throw, and an unknown type name makes
        // DocumentType.valueOf throw; neither is caught here. A null list from the facade is
        // turned into a 500 response below.
        List<Map<String, String>> res = playInvoiceFacade.getFiltredInvoiceDocs(user, Integer.parseInt(limit),
                Integer.parseInt(page), buyer, DocumentType.valueOf(pDocumentType), state);
        if (res != null) {
            return ok(Json.toJson(res));
        }
        return internalServerError("can't serve list of documents.");
    }

    @With(BasicAuthenticationAction.class)
    public Result countFiltredDocuments(String buyer, String pDocumentType, String state) {
        User user = (User) ctx().args.get("user");
        // The count is returned as plain text, not JSON, with the same buyer, type and state
        // filters as the list endpoint.
        long res = playInvoiceFacade.countFiltredInvoiceDocs(user, buyer, DocumentType.valueOf(pDocumentType), state);
        return ok(String.valueOf(res));
    }
    @With(BasicAuthenticationAction.class)
    public Result getDocument(String id) {
        JsonNode json = request().body().asJson();
        // With no JSON body at all the flag stays false. So a GET without a body skips the OCR
        // source step, while a body of {} turns it on.
        boolean withSourceValues = false;
        if(json != null) {
            // withSourceValues defaults to true when it is not present
            if(json.get("withSourceValues") == null || json.get("withSourceValues").asBoolean()) {
                withSourceValues = true;
            }
        }

        // Only a missing document gives a null bean here; that case falls through to the 500
        // response.
        DocumentBean bean = dao.getById(id);

        // The instanceof test protects the cast, because the data bean slot may hold another type
        // or nothing.
        if (bean!=null && bean.getDataBean(DataBeanId.ThirdPart) != null && bean.getDataBean(DataBeanId.ThirdPart) instanceof ThirdPart){
            ThirdPart thirdPart = (ThirdPart) bean.getDataBean(DataBeanId.ThirdPart);
            if (thirdPart.getId() != null) {
                // The stored third party is replaced by the current record from the service, so
                // the response reflects edits made after the document was captured.
                thirdPart = thirdPartService.getThirdPartById(thirdPart.getId());
                bean.addDataBean(DataBeanId.ThirdPart, thirdPart);
            }
        }

        // A null result means either no bean or a failed template lookup in beanToPlayInvoiceDoc;
        // both become a 500 naming the id.
        PlayInvoiceDoc res = beanToPlayInvoiceDoc(bean, withSourceValues);
        if (res != null) {
            return ok(Json.toJson(res));
        }
        return internalServerError("can't serve file of document " + id);
    }

    @SuppressWarnings("UnusedDeclaration")
    @With(BasicAuthenticationAction.class)
    public Result lockDocument(String action) {
        // The body must carry a non-empty "user" (the client identifier passed to the facade) and
        // an "idBeans" array; anything else is rejected with 400 before any lock is touched.
        JsonNode json = request().body().asJson();
        ObjectNode result = Json.newObject();

        String clientID;
        ArrayList<String> idBeans = new ArrayList<>();
        boolean force = false;
        boolean forceReinterpret = false;

        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("user") == null || json.get("user").asText().equals("")) {
            return badRequest("Missing parameter [user]");
        } else {
            clientID = json.get("user").asText();

            // Both flags are on unless the body sends an explicit false, so {"force":false} is the
            // only way to disable force.
            if(json.get("force") == null || json.get("force").asBoolean())
                force = true;

            if(json.get("forceReinterpret") == null || json.get("forceReinterpret").asBoolean())
                forceReinterpret = true;

            JsonNode idBeansNode = json.get("idBeans");
            // An empty array passes this check; both actions then loop over nothing and the
            // response is SUCCESS.
            if (idBeansNode != null && idBeansNode.isArray()) {
                for (JsonNode node : idBeansNode) {
                    idBeans.add(node.asText());
                }
            }
            else
                return badRequest("Missing parameter [idBeans]");
        }

        User user = (User) ctx().args.get("user");
        try {
            switch (action) {
                // Locking works in two passes so that a batch is all-or-nothing. If any id is
                // already locked, LOCK_FOUND is returned with 200 before any document is locked;
                // only when none is locked does the second pass lock every id.
                case "LOCK":
                    for(String idBean : idBeans){
                        if (invoiceFacade.isLocked(idBean, clientID, user, forceReinterpret)) {
                            result.put("status","LOCK_FOUND");
                            return ok(result);
                        }
                    }
                    // No document in "lock" state, now we lock all of them
                    for(String lockedBean : idBeans)
                            invoiceFacade.lockForUser(lockedBean, user, clientID, forceReinterpret);
                    break;
                // Every id is attempted even after one fails, so some documents can end up
                // unlocked while the response is still 403.
                case "UNLOCK":
                    boolean canUnlockAll=true;
                    DocumentBean bean;

                    for(String idBean : idBeans){
                        bean = invoiceFacade.unlockForUser(idBean, clientID, force, user);

                        // A missing bean or one still locked after the call counts as a failure
                        // for the whole batch.
                        if(bean == null || bean.isLocked())
                            canUnlockAll = false;

                    }
                    if(!canUnlockAll)
                        return forbidden("Some documents can not be unlock : only locker can unlock a document.");
                    break;

                default:
                    // An unknown action name gives 500, not 400, and is reached only after the
                    // body has been validated.
                    return internalServerError("Action doesn't exist");
            }

        } catch (Exception e) {
            // Any exception from the facade stops the loop; documents already handled before the
            // failure stay locked or unlocked.
            Logger.error("Error on " + action + " documents", e);
            return internalServerError(e.getMessage());
        }

        result.put("status","SUCCESS");
        return ok(result);
    }

    @With(CheckAction.class)
    public PlayInvoiceDoc beanToPlayInvoiceDoc(DocumentBean bean, boolean pWithSourceValues) {
        if (bean != null) {
            // Source values replace each detected index value in the bean itself, so the change is
            // also visible to later users of the same bean object.
            if(pWithSourceValues){
                //Handle OCR source of extracted indexes
                addOCRSourceToIndex(bean);
            }

            ThirdPart thirdPart = (ThirdPart) bean.getBeanObjects().get(DataBeanId.ThirdPart);
            Buyer BuyerPart = (Buyer) bean.getBeanObjects().get(DataBeanId.Buyer);
            Template template = null;
            try {
                // A document with no template id gets the id of the generic template for its type;
                // this changes the bean but does not save it.
                if(bean.getTemplateID() == null || bean.getTemplateID().isEmpty()){
                    bean.setTemplateID(templateLoader.loadIndexesGenericTemplateByType(bean.getDocumentType()).getId());
                }
                if(thirdPart !=null && thirdPart.getId() != null) {
                    template = templateLoader.loadIndexesByThirdPart(thirdPart.getId(),bean.getTemplateID());
                }
                // The buyer template is tried only when the third-party lookup found nothing or
                // the document has no identified third party.
                if(template == null && BuyerPart != null) {
                    template = buyerService.getTemplateFromBuyer(BuyerPart.getId(), bean.getTemplateID());
                }
                if(template == null) {
                    template = templateLoader.loadIndexesGenericTemplateByType(bean.getDocumentType());
                }
            } catch (Exception e) {
               // Failing template resolution yields null, which getDocument reports as a 500.
               Logger.error("Cannot get template for bean",e);
                return null;
            }

            // The latest account entry of the document is looked up by its id and may be null when
            // none was saved yet.
            return  new PlayInvoiceDoc(bean,
                    thirdPart,
                    (Buyer) bean.getBeanObjects().get(DataBeanId.Buyer),
                    (DetectedThirdPart) bean.getBeanObjects().get(DataBeanId.DetectedThirdPart),
                    template,
                    bean.isDuplicated(),
                    bean.getDuplicatedId(),
                    accountEntryDAO.getLastFromDocumentBean(bean.getId()),
                    bean.getTemplateID()
            );
        }
        return null;
    }

    /**
     * Attaches to each detected index the OCR text found inside its rectangle. Page numbers are
     * 1-based, so numPage 2 reads pages.get(1). Each word whose box falls inside the rectangle is
     * appended with a trailing space, then the result is trimmed: words "12", "03", "2020" give
     * "12 03 2020".
     */
    private void addOCRSourceToIndex(DocumentBean bean) {
        List<RPage> pages = bean.getRdocument().getElement();
        FlatDocumentIndexes flatDocumentDetections = (FlatDocumentIndexes) bean.getBeanObjects().get(DataBeanId.FlatDocumentIndexes);
        if(flatDocumentDetections != null && flatDocumentDetections.getIndexInfos() != null) {
            flatDocumentDetections.getIndexInfos().forEach(d -> {
                if(d != null && d.getValue() != null) {
                    String result = "";
                    // A page number of 0, one above the page count, or a missing rectangle leaves
                    // the source empty, but the value is still rewrapped below.
                    if(d.getNumPage() > 0 && d.getNumPage() <= pages.size() &&
                            d.getValue().getRectangle() != null) {
                        List<RWord> words = pages.get(d.getNumPage() - 1).getWords();

                        for(RWord word : words) {
                            if(word.isInRectangle(d.getValue().getRectangle())) {
                               result += word.text() + " ";
                            }
                        }
                    }

                    // The new DetectionUnitSource keeps the original extracted text and rectangle
                    // and adds the OCR text as its source.
                    d.setValue(new DetectionUnitSource(d.getValue().getText(), d.getValue().getRectangle(), result.trim()));
                }
            });
        }
    }

    /**
     * Validate selected zone for an Extractor Index
     *
     * @param pThirdPartID
     * @param index
     * @param area
     * @param searchZone
     * @param typeZone
     * @return
     * @throws Exception
     */
    @With(BasicAuthenticationAction.class)
    public Result validateZone(String pThirdPartID, String index, String area, String searchZone, String typeZone, String pTemplateID) throws Exception {
        // The five zone parameters are logged and echoed back joined by "-"; the template id is
        // passed on but not echoed.
        Logger.info(pThirdPartID + "-" + index + "-" + area + "-" + searchZone + "-" + typeZone);
        User user = (User) ctx().args.get("user");
        // The zone settings are stored on the index of the given third party's template, together
        // with the user making the change.
        templateLoader.SetIndexZoneParamsForIndex(pThirdPartID,pTemplateID, index, area, searchZone, typeZone, user);
        return ok(pThirdPartID + "-" + index + "-" + area + "-" + searchZone + "-" + typeZone);
    }

    /**
     * Validate a document: store its indexes, third part, buyer and account entry, then send its outputs
     *
     * @param id the id of the document
     * @return "OK"
     */
    @With(BasicAuthenticationAction.class)
    public Result valide(String id) {
        JsonNode text = request().body().asJson();
        Logger.debug("Valide Document");

        // The body is mapped onto InvoiceValidationBean; the later calls read its third party,
        // buyer id and template without null checks.
        InvoiceValidationBean wsObject = Json.fromJson(text, InvoiceValidationBean.class);
        DocumentBean bean = dao.getByIdWithoutRPages(id);
        User user = (User) Http.Context.current().args.get("user");

        //add log for validate action
        logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.validate"), Log.ACTION.VALIDATE, Log.TOPIC.DOCUMENTS, bean.getId(), user.getLogin()));

        if(wsObject!=null&&wsObject.getFlatDocumentIndexes()!=null){
            // Indexes are formatted before they replace the document's stored indexes.
            wsObject.getFlatDocumentIndexes().formatIndexes();
            bean.addDataBean(DataBeanId.FlatDocumentIndexes,wsObject.getFlatDocumentIndexes());
        }

        // A template chosen by the client overrides both the template id and the document type,
        // which drive the template lookup below.
        if(wsObject.getTemplate()!=null) {
            bean.setTemplateID(wsObject.getTemplate().getId());
            bean.setDocumentType(wsObject.getTemplate().getDocumentType());
        }

        // Third party and buyer are reloaded from their services by id rather than taken from the
        // body.
        ThirdPart selectedThirdPart = thirdPartService.getThirdPartById(wsObject.getThirdPart().getId());
        Buyer selectedBuyer    = buyerService.getBuyerByID(wsObject.getIdBuyer());
        bean.addDataBean(DataBeanId.ThirdPart,selectedThirdPart);
        bean.addDataBean(DataBeanId.Buyer,selectedBuyer);

        // Unlike beanToPlayInvoiceDoc, this lookup skips the third-party template: it uses the
        // buyer's template, else the generic one for the type.
        Template template = buyerService.getTemplateFromBuyer(selectedBuyer.getId(), bean.getTemplateID());
        if(template == null)
            template = templateLoader.loadIndexesGenericTemplateByType(bean.getDocumentType());

        // The states chosen here decide what happens at the end. With AFTER_VIDEOCODAGE outputs
        // configured, failure means WORKFLOW_DONE and success means VIDEOCODAGE_DONE. Success
        // becomes DOCUMENT_FINAL in VIDEOCODAGE mode or when the template has accounting disabled.
        // With no such outputs but accounting disabled, the pair is WORKFLOW_DONE /
        // DOCUMENT_FINAL. Otherwise both stay null.
        DocumentState successState = null , failState = null;
        List<StandardOutput> send = appInformationDAO.getAppInformation().getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_VIDEOCODAGE);
        if(!send.isEmpty()){
            failState = DocumentState.WORKFLOW_DONE;
            successState = DocumentState.VIDEOCODAGE_DONE;
            if (injectAppService.getApplicationMode().equals("VIDEOCODAGE")
                    || (template != null && !template.getAccountingEnable()))
                successState = DocumentState.DOCUMENT_FINAL;
        }else if(template != null && !template.getAccountingEnable()) {
            failState = DocumentState.WORKFLOW_DONE;
            successState = DocumentState.DOCUMENT_FINAL;
        }

        // Account entries are handled only if the user may open the accounts-entry page, the
        // template enables accounting, and the entry has at least one line.
        if(user.canAccessPage(PageRight.PAGE_RIGHT.ACCOUNTS_ENTRY) && template != null && template.getAccountingEnable()) {
            if (wsObject.getAccountEntry() != null
                    && wsObject.getAccountEntry().getLineAccountEntries() != null
                    && wsObject.getAccountEntry().getLineAccountEntries().size() > 0) {
                AccountEntry accountEntry = wsObject.getAccountEntry();

                // The third party's account-entry templates are updated only when the document has
                // no saved account entry yet, that is, on the first validation with entries.
                if (accountEntryDAO.getLastFromDocumentBean(bean.getId()) == null) {
                    TemplateAccountEntry newTemplateAccountEntry = accountService.changeTemplateAccountEntries(wsObject.getTemplateAccountEntry(), accountEntry, selectedBuyer.getId(), (FlatDocumentIndexes) bean.getDataBean(DataBeanId.FlatDocumentIndexes));
                    selectedThirdPart.keepTemplateAccountEntry(wsObject.getThirdPart().getTemplateAccountEntry());
                    selectedThirdPart.addMissingTemplateAccountEntry(wsObject.getThirdPart().getTemplateAccountEntry());
                    selectedThirdPart.replaceOrAddTemplateAccountEntry(newTemplateAccountEntry);
                    selectedThirdPart.setDefaultTemplate(wsObject.getThirdPart().getDefaultAccountTemplate());
                    thirdPartService.saveThirdPart(selectedThirdPart);
                }

                // Entries are cleaned before saving, so the saved entry may hold fewer lines than
                // the client sent.
                accountEntry.cleanEntries();
                this.saveAccountsEntries(user, accountEntry);
                logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.document.validate.account.entry"), Log.ACTION.VALIDATE, Log.TOPIC.DOCUMENTS, wsObject.getAccountEntry().getDocumentBeanId(), user.getLogin()));

                // AFTER_ACCOUNTS_ENTRY outputs are appended to any AFTER_VIDEOCODAGE ones, so both
                // sets are sent together.
                List<StandardOutput> sendAfterEntry = appInformationDAO.getAppInformation().getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_ACCOUNTS_ENTRY);
                if (sendAfterEntry != null)
                    send.addAll(sendAfterEntry);
                // Saving an account entry always selects the VIDEOCODAGE_DONE / ENTRY_DONE pair,
                // overriding the states chosen above. For example, with no outputs, accounting
                // enabled and three entry lines, the document is sent and ends in ENTRY_DONE on
                // success.
                failState = DocumentState.VIDEOCODAGE_DONE;
                successState = DocumentState.ENTRY_DONE;
            }
        }

        // When states were set, the document is locked and saved as SEND_IN_PROGRESS before
        // sending, and the output controller moves it to the fail or success state.
        if(successState != null && failState != null) {
            bean.setLocked(true);
            bean.setState(DocumentState.SEND_IN_PROGRESS);
            dao.save(bean);
            outputController.sendOutput(bean, user.getLogin(),false, failState, successState, send);
        }else{
            // With no states, for example no outputs and no account entry with accounting enabled,
            // the document is saved unlocked as VIDEOCODAGE_DONE and nothing is sent.
            bean.setState(DocumentState.VIDEOCODAGE_DONE);
            bean.setLocked(false);
            dao.save(bean);
        }

        return ok("OK");
    }

    /**
     * Save account entries or update them
     *
     * @param user
     * @param accountEntry
     */
    private void saveAccountsEntries(User user, AccountEntry accountEntry) {
        // A null entry is ignored, so valide can call this without checking.
        if (accountEntry == null) return;

        // The entry date is always reset to the validation time, even when an existing entry is
        // updated.
        accountEntry.setDate(new Date());

        //Delete account entry already in database for this document
        accountEntryDAO.deleteCurrentAccountEntryByDocummentBean(accountEntry.getDocumentBeanId());

        // An entry that belongs to a bundle is moved or copied into a suitable bundle; an entry
        // without one is simply saved in the else branch.
        if (accountEntry.getBundleID() != null && !accountEntry.getBundleID().isEmpty()) {
            // The entries already modified from this one are fetched and deleted through the
            // bundle service; a deletion failure is only logged and the save goes on.
            Iterable<AccountEntry> accountEntries = accountEntryDAO.getAlreadyModifiedEntry(accountEntry);
            AccountEntryBundle currentBundle = accountEntryBundleDAO.getByID(accountEntry.getBundleID());
            String modifiedBundleID = "";
            try {
                bundleService.deleteAccountEntries(accountEntries, user);
            } catch (OBException e) {
                Logger.error("Unable to delete account entries",e);
            }


            // With no current bundle, modifiedBundleID stays the empty string and is passed to the
            // bundle lookup as is.
            if (currentBundle != null) {
                // Not exported and same context: use the source bundle; otherwise save the entry as a modified copy
                if (!currentBundle.getState().equals(AccountEntryBundle.STATE.EXPORTED) && currentBundle.hasSameContext(accountEntry))
                    modifiedBundleID = currentBundle.getAccountEntryBundleSourceIfModified();
                else {
                    // For an exported bundle or a changed context, the entry is stored as a
                    // modification. Its old id becomes the modification source, its id is cleared
                    // and it is marked as not exported before it is saved.
                    modifiedBundleID = currentBundle.getId();
                    accountEntry.setExport(false);
                    accountEntry.setAccountEntrySourceIfModified(accountEntry.getId());
                    accountEntry.setId(null);
                    accountEntryDAO.save(accountEntry);
                }
            }

            // The target bundle is chosen by buyer, financial period, ledger and the modified
            // bundle id computed above.
            AccountEntryBundle newAccountEntryBundle = accountEntryBundleDAO.getGoodBundleForAccountEntry(accountEntry.getBuyerID(), accountEntry.getFinancialPeriod(), accountEntry.getLedger(), modifiedBundleID);

            if (newAccountEntryBundle == null) {
                // Without a matching bundle a new WAITING bundle is created with no entries,
                // linked to the current bundle as its source when there is one.
                newAccountEntryBundle = new AccountEntryBundle(null, accountEntry.getBuyerID(), null,
                        new Date(), AccountEntryBundle.STATE.WAITING, new ArrayList<String>(), currentBundle != null ? currentBundle.getId() : null, accountEntry.getFinancialPeriod(), false, accountEntry.getLedger());
                accountEntryBundleDAO.save(newAccountEntryBundle);
            } else
                newAccountEntryBundle.removeByDocumentBean(accountEntry.getDocumentBeanId());

            newAccountEntryBundle.addAccountEntry(accountEntry);
            accountEntry.setBundleID(newAccountEntryBundle.getId());

            // The bundle is saved before the entry; its log is keyed by the entry id, not the
            // bundle id.
            accountEntryBundleDAO.save(newAccountEntryBundle);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.update.bundle"), Log.ACTION.UPDATE, Log.TOPIC.ACCOUNT_BUNDLE, accountEntry.getId(), user.getLogin()));

            accountEntryDAO.save(accountEntry);
            logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.update.accountentry"), Log.ACTION.UPDATE, Log.TOPIC.ACCOUNT_ENTRY, accountEntry.getId(), user.getLogin()));
        } else {
            boolean isUpdate = false;

            // Update versus add is decided before the save, from whether the entry already carried
            // a non-empty id.
            if (accountEntry.getId() != null && !accountEntry.getId().isEmpty()) {
                isUpdate = true;
            }
            accountEntryDAO.save(accountEntry);
            if (isUpdate)
                logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.update.accountentry"), Log.ACTION.UPDATE, Log.TOPIC.ACCOUNT_ENTRY, accountEntry.getId(), user.getLogin()));
            else
                logService.sendAddLog(new Log(messagesI18n.getMessage("log.message.accounting.add.accountentry"), Log.ACTION.ADD, Log.TOPIC.ACCOUNT_ENTRY, accountEntry.getId(), user.getLogin()));
        }

    }

    /**
     * Get the generic third part template of a document type.
     *
     * @param docType
     * @return
     */

    public Result getThirdPartTemplateFromDocType(String docType) {
        // This endpoint has no authentication action; an unknown type name makes
        // DocumentType.valueOf throw out of the method.
        if (docType != null && !docType.isEmpty()) {
            return ok(Json.toJson(templateLoader.loadThirdPartGenericTemplateByType(DocumentType.valueOf(docType))));
        }
        return internalServerError("Can't get template for this type: " + docType);
    }

    @With(BasicAuthenticationAction.class)
    public Result getGenericTemplateFromDocType(String docType) throws OBWSException {
        // An empty or null type gives 500; an unknown type name is caught with any load failure
        // and rethrown as OBWSException.
        if (docType != null && !docType.isEmpty()) {
            try {
                return ok(Json.toJson(templateLoader.loadIndexesGenericTemplateByType(DocumentType.valueOf(docType))));
            } catch (Exception e) {
                throw new OBWSException("Impossible to get genericTemplate for type: " + docType, e);
            }
        }
        return internalServerError("Impossible to get genericTemplate for type: " + docType);
    }


    /**
     * Get the template of a third part, or the generic template.
     *
     * @param pThirdPartID
     * @param pTemplateID
     * @return
     * @throws UnknownHostException
     */
    @With(BasicAuthenticationAction.class)
    public Result getTemplateByThirdPart(String pThirdPartID, String pTemplateID) throws UnknownHostException {
        if (pThirdPartID != null && !pThirdPartID.isEmpty()) {

            Template template = null;
            // "Generic" in any case loads the generic template and ignores pTemplateID; any other
            // value is treated as a third-party id.
            if (pThirdPartID.equalsIgnoreCase("Generic"))
                template = templateLoader.loadIndexesGenericTemplate();
            else
                template = templateLoader.loadIndexesByThirdPart(pThirdPartID,pTemplateID);

            // A null template, for an unknown third party or template id, gives a 500 naming the
            // third party.
            if (template != null) {
                return ok(Json.toJson(template));
            } else {
                return internalServerError("ThirdPart id doesn't exist : " + pThirdPartID);
            }
        } else {
            return internalServerError("ThirdPart id invalid : " + pThirdPartID);
        }
    }

    /**
     * Set the indexes to display of a generic template.
     *
     * @param templateID
     * @return
     *
     * @throws UnknownHostException
     */
    @With(BasicAuthenticationAction.class)
    public Result editIndexesToDisplay(OBObjectID templateID) throws UnknownHostException {
        // The body must be a JSON array of IndexToDisplay; the list replaces the display settings
        // of the given template id.
        IndexToDisplay[]indexesToDisplay = Json.fromJson(request().body().asJson(),IndexToDisplay[].class);

        if(indexesToDisplay!=null){
            this.templateLoader.setIndexesGenericTemplate(templateID.getId(),Arrays.asList(indexesToDisplay));
            return ok("INDEXES OK");
        }else{
            return internalServerError("Malformed JSON: " + request().body().asJson());
        }
    }

    //region Template management

    /**
     * Add indexe to selected template
     *
     * @return
     * @throws OBWSException
     */
    @With(BasicAuthenticationAction.class)
    public Result addIndexToTemplate(String puUpdateType, String pTemplateID, String pOwnerID) throws OBWSException {
        DocIndexExtractorImpl wsObject = Json.fromJson(request().body().asJson(), DocIndexExtractorImpl.class);
        User user = (User) Http.Context.current().args.get("user");

        // A date index gets a new extractor that keeps the name and American-format flag from the
        // body and fixes the locale to French. The cast requires the body to have produced an
        // ElementExtractorSimpleDate.
        switch (wsObject.getDocIndexType()) {
            case DATE:
                wsObject.setValueExtractor(new ElementExtractorSimpleDate(wsObject.getValueExtractor().getName(), Locale.FRENCH, null, ((ElementExtractorSimpleDate) wsObject.getValueExtractor()).enabledAmericanFormat));
                break;
            default:
                break;
        }


        try {
            // "All" adds the index to the template and then to every third-party and buyer
            // template derived from it. "Buyer" and "ThirdPart" touch only the template of
            // pOwnerID. An unrecognised type changes nothing but still returns OK.
            if (puUpdateType.equalsIgnoreCase("All")) {

                templateLoader.addIndexeToTemplate(wsObject, user, pTemplateID);
                templateLoader.addIndexeToThirdPartsAndBuyersTemplate(wsObject, pTemplateID, user);
            } else if (puUpdateType.equalsIgnoreCase("Generic")) {
                templateLoader.addIndexeToTemplate(wsObject, user, pTemplateID);
            } else if (puUpdateType.equalsIgnoreCase("Buyer")) {
                templateLoader.addIndexToBuyerTemplate(wsObject, user, pTemplateID, pOwnerID);
            } else if (puUpdateType.equalsIgnoreCase("ThirdPart"))
                templateLoader.addIndexeToThirdPartTemplate(pTemplateID, wsObject, pOwnerID, user);
        } catch (Exception e) {
            // Any failure while adding, including an unknown template or owner reported by the
            // loader, surfaces as an OBWSException.
            throw new OBWSException("Insertion BDD error", e);
        }

        return ok("OK");
    }

    @With(BasicAuthenticationAction.class)
    public Result removeIndexFromTemplate(String pIndexID, String pUpdateType, String templateID, String pUpdateID) throws OBWSException {
        User user = (User) Http.Context.current().args.get("user");
        try {
            // An empty index id is rejected before any template is touched.
            if (pIndexID == null || pIndexID.equals("")) {
                return internalServerError("Extractor index invalid : " + pIndexID);
            }

            // The same update types as addIndexToTemplate apply; an unrecognised type removes
            // nothing and still returns OK.
            if (pUpdateType.equalsIgnoreCase("All")) {
                templateLoader.removeIndexeFromTemplate(templateID, pIndexID, user);
                templateLoader.removeIndexeToThirdPartsAndBuyersTemplate(pIndexID, templateID, user);
            } else if (pUpdateType.equalsIgnoreCase("Generic")) {
                templateLoader.removeIndexeFromTemplate(templateID, pIndexID, user);
            } else if (pUpdateType.equalsIgnoreCase("Buyer")) {
                templateLoader.removeIndexeFromBuyerTemplate(templateID, pIndexID, pUpdateID, user);
            } else if (pUpdateType.equalsIgnoreCase("ThirdPart")) {
                templateLoader.removeIndexeFromThirdPartTemplate(templateID, pIndexID, pUpdateID, user);
            }
        } catch (Exception e) {
            throw new OBWSException("delete BDD error : ", e);
        }

        return ok("OK");
    }

    /**
     * Edit selected template index of a buyer
     *
     * @return
     */
    @With(BasicAuthenticationAction.class)
    public Result editTemplate() {

        Template template;

        String buyerID;
        // get whole JSON
        JsonNode json = request().body().asJson();

        // Both "template" and "buyerID" must be present; each missing field gets its own 400
        // message.
        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("template") == null || json.get("template").toString().equals("")) {
            return badRequest("Missing parameter [template]");
        }
        else if(json.get("buyerID") == null || json.get("buyerID").toString().equals("")){
            return badRequest("Missing parameter [buyerID]");
        }
        else {
            template = null;
            try {
                // A template that fails to parse is only logged; the null template then leads to
                // the 500 at the end.
                template = Json.fromJson(json.get("template"), Template.class);
            } catch (Exception e) {
                Logger.error("error parsing template json",e);
            }

            if (template != null){
                User user = (User) Http.Context.current().args.get("user");
                buyerID = json.get("buyerID").asText();
                // The change counts only when the buyer service reports success; a false result
                // falls through to the same 500 as a parse failure.
                if (buyerID != null && !buyerID.isEmpty() && buyerService.editInTemplatesList(buyerID, template, user))
                    return ok(Json.toJson(template));
            }
        }

        return internalServerError("Impossible to edit template");
    }

    /**
     * Edit the field of selected indexe in template
     *
     * @return
     * @throws IOException
     * @throws OBWSException
     */
    @With(BasicAuthenticationAction.class)
    public Result editTemplateField() throws IOException, OBWSException {
        JsonNode json = request().body().asJson();
        User user = (User) Http.Context.current().args.get("user");
        // textValue gives null for a missing or non-text field, and such nulls are caught by the
        // check below; a missing "values" field would fail earlier on toString.
        String pUpdateType = json.get("updateType").textValue();
        String pOwnerID = json.get("owner").textValue();
        String templateID = json.get("templateID").textValue();


        // The "values" object is read into a map of field name to value that is handed to the
        // template loader.
        HashMap<String, String> pField = (HashMap) new ObjectMapper().readValue(json.get("values").toString(), new TypeReference<HashMap<String, Object>>() {
        });

        // The update needs a non-empty type, a template id and at least one field; otherwise it
        // answers 500 with "Bad JSON parameters".
        if (pUpdateType != null && !pUpdateType.isEmpty() && templateID != null && !templateID.isEmpty() && pField != null && pField.size() != 0) {
            try {
                // "All" edits the template and then the copies in third-party and buyer templates;
                // "Buyer" and "ThirdPart" use the owner id to pick the template.
                if (pUpdateType.equalsIgnoreCase("All")) {
                    templateLoader.editGenericTemplateField(pField, user, templateID);
                    templateLoader.editTemplateFieldOfThirdPartsAndBuyersTemplate(pField, templateID, user);
                } else if (pUpdateType.equalsIgnoreCase("Generic")) {
                    templateLoader.editGenericTemplateField(pField, user, templateID);
                } else if (pUpdateType.equalsIgnoreCase("Buyer")) {
                    templateLoader.editTemplateFieldOfBuyerTemplate(pField, user, templateID, pOwnerID);
                } else if (pUpdateType.equalsIgnoreCase("ThirdPart")) {
                    templateLoader.editTemplateFieldThirdPartTemplate(templateID, pField, pOwnerID, user);
                }
            } catch (DaoDatabaseException e) {
                throw new OBWSException("Insertion BDD error", e);
            } catch (IllegalArgumentException e) {
                throw new OBWSException("Field unknown", e);
            }
            return ok("OK");
        } else {
            return internalServerError("Bad JSON parameters");
        }

    }

    //endregion

}
