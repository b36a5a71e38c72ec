/*
 * Exposes HTTP endpoints for document pages and files, buyers, third parties, licences and
 * application settings. Each action reads route arguments, headers, a JSON body or a multipart
 * body, checks the required fields, and hands the work to the injected DAOs and services. It then
 * turns the outcome into a text, JSON, PNG or file response. The @With annotation makes Play run
 * the named authentication action before each method. Many actions that change data then write an
 * audit log entry, taking the login from the User stored under "user" in the request context
 * arguments.
 */
package controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Enums;
import com.google.inject.Inject;
import com.drarotro.common.SharedVariables;
import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.configuration.MessagesI18n;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.bean.ThirdPartValidationBean;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.model.output.ForbiddenCharProcess;
import com.drarotro.easycapture.core.model.output.StandardOutput;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.General.AppService;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.services.dms.IDMSService;
import com.drarotro.easycapture.core.services.logs.LogService;
import com.drarotro.easycapture.core.services.thumbnail.ThumbnailService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.workflow.output.controllers.OutputController;
import com.drarotro.easycapture.observices.DocumentService;

import controllers.authentication.BasicAuthenticationAction;
import controllers.authentication.CheckAction;
import controllers.tools.StandardOutputSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import org.apache.pdfbox.io.IOUtils;

import play.Logger;
import play.libs.Json;
import play.mvc.Action;
import play.mvc.Controller;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.With;

import src.console.AkkaRunner.AppAkkaRunner;

/**
 * Play shares one instance across all requests, so every field is a final reference set once in
 * the constructor and no per-request state is kept on the object.
 */
@Singleton
public class WSDocuments extends Controller {
    /**
     * Document bean metadata; getByIdWithoutRPages loads a bean whose getFileId links it to the
     * stored files below.
     */
    private final DocumentBeanDao dao;
    /**
     * Source files keyed by a bean's file id; getById returns the original upload with its content
     * type and filename.
     */
    private final DocumentFileDao fsdao;
    /**
     * Rendered page images keyed by file id and page number; also cleared by file id when a
     * document is deleted.
     */
    private final DocumentImageDao imgdao;
    private final WorkflowConfigurationDao workflowConfigurationDao;
    private final DMSConfigDAO dmsConfigDAO;
    private final UserDAO userDAO;
    private final IDMSService dmsService;
    private final LogService logService;
    private final LicencesInfoDAO licencesInfoDAO;
    private final AppInformationDAO appInformationDAO;
    private final OutputController outputController;
    private final AppService injectAppService;
    private final BuyerService buyerService;
    private final ThirdPartService thirdPartService;
    private final DocumentService documentService;
    private final MessagesI18n messagesI18n;
    private final ThumbnailService thumbnailService;
    private final AppAkkaRunner appAkkaRunner;

    /**
     * Guice supplies every dependency. The parameter order differs from the field order, so each
     * value is assigned by name.
     */
    @Inject
    public WSDocuments(DocumentFileDao fsdao, DocumentBeanDao dao, DocumentImageDao imgdao, UserDAO userDAO,
                       BuyerService buyerService, ThirdPartService thirdPartService, DocumentService documentService,
                       WorkflowConfigurationDao workflowConfigurationDao,
                       LogService logService, DMSConfigDAO dmsConfigDAO, LicencesInfoDAO licencesInfoDAO,
                       AppInformationDAO appInformationDAO, AppService pAppService,
                       IDMSService dmsService, OutputController pOutputController, MessagesI18n pMessagesI18n,
                       ThumbnailService pThumbnail, AppAkkaRunner appAkkaRunner) {
        this.fsdao = fsdao;
        this.buyerService = buyerService;
        this.thirdPartService = thirdPartService;
        this.logService = logService;
        this.documentService = documentService;
        this.dao = dao;
        this.imgdao = imgdao;
        this.userDAO = userDAO;
        this.workflowConfigurationDao = workflowConfigurationDao;
        this.dmsService = dmsService;
        this.dmsConfigDAO = dmsConfigDAO;
        this.licencesInfoDAO = licencesInfoDAO;
        this.appInformationDAO = appInformationDAO;
        this.injectAppService = pAppService;
        this.outputController = pOutputController;
        messagesI18n = pMessagesI18n;
        this.thumbnailService = pThumbnail;
        this.appAkkaRunner = appAkkaRunner;
    }

    /**
     * Body shape: {"idDocument":"...","rotations":{"1":90,"3":180}}. Every rotation key must parse
     * as an Integer, or readValue throws out of the method.
     */
    @With(BasicAuthenticationAction.class)
    public Result rotateDocumentPage() throws Exception {
        JsonNode json = request().body().asJson();
        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("idDocument") == null || json.get("idDocument").toString().equals("")) {
            return badRequest("Missing parameter [idDocument]");
        } else if (json.get("rotations") == null || json.get("rotations").toString().equals("")) {
            return badRequest("Missing parameter [rotations]");

        }
        // textValue gives null when idDocument is not a JSON string, for example a number, and
        // that null reaches rotatePDFPage.
        String idDocument = json.get("idDocument").textValue();
        // Jackson turns the object's string keys into Integer keys, so {"1":90,"3":180} becomes
        // the map {1=90, 3=180}.
        HashMap<Integer, Integer> rotations = new ObjectMapper().readValue(json.get("rotations").toString(),
                new TypeReference<HashMap<Integer, Integer>>() {
                });

        if (documentService.rotatePDFPage(idDocument, rotations)) {
            return ok();
        } else {
            return internalServerError("Impossible to rotate document bean: " + idDocument);
        }
    }

    /**
     * The route supplies both arguments. The service's boolean alone chooses between an empty 200
     * and a 500.
     */
    @With(BasicAuthenticationAction.class)
    public Result regenerateOCRPage(String idDocument, int page) {
        if (documentService.regenerateOCR(idDocument, page)) {
            return ok();
        } else {
            return internalServerError("Impossible to regenerate OCR page: " + page + " of document bean: " + idDocument);
        }
    }

    /**
     * Resolves a page image in up to three steps: the stored image, then the DMS when the bean has
     * a DMS output, then regenerating previews from the source PDF and reading the store again. A
     * non-numeric page throws NumberFormatException out of the method.
     */
    @With(CheckAction.class)
    public Result getPngOfDocument(String id, String page) throws Exception {
        DocumentBean bean = this.dao.getByIdWithoutRPages(id);
        DocumentFile docFile = null;
        // When the bean is missing or has no id, every lookup is skipped. docFile stays null and
        // the request ends with the 500 below.
        if (!(bean == null || bean.getId() == null)) {
            docFile = this.imgdao.getById(bean.getFileId(), Integer.parseInt(page));
            // The DMS is only asked for documents with a DMS output. Its config is reloaded and
            // passed to initDMSConfig before getPageImg on each such request.
            if ((docFile == null || docFile.getContent() == null) && bean.getDMSOutput() != null) {
                DMSConfig dmsConf = dmsConfigDAO.getDMSConfig();
                dmsService.initDMSConfig(dmsConf);
                docFile = dmsService.getPageImg(bean, page);
            }
        }
        // Still nothing, with a known bean: for example, a page image that was never rendered and
        // no DMS output. The bean != null test keeps the regeneration branch from running for
        // unknown ids.
        if ((docFile == null || docFile.getContent() == null) && bean != null) {
            // Try to recreate preview
            DocumentFile pdf = this.fsdao.getById(bean.getFileId());
            if (pdf != null) {
                Logger.info("Try to recreate thumbnails of fileID : " + bean.getFileId());
                // The bean's file id is the temp file prefix. File.createTempFile rejects prefixes
                // shorter than three characters with IllegalArgumentException.
                File tempFile = File.createTempFile(bean.getFileId(), ".pdf");
                FileOutputStream out = new FileOutputStream(tempFile);
                // Starts true so that the finally block removes the temp copy if the copy throws.
                // After that, generatePreviews' return value decides, and a false result leaves
                // the temp file on disk.
                boolean needDeleteFile = true;
                try {
                    IOUtils.copy(pdf.getContent(), out);
                    needDeleteFile = this.thumbnailService.generatePreviews(tempFile, bean.getNbPage(), bean.getFileId());

                    out.flush();
                } finally {
                    out.close();
                    if (needDeleteFile && tempFile != null) {
                        tempFile.delete();
                    }
                }
            }
            // Reads the store again whether or not a source PDF was found, so a failed
            // regeneration still ends in the null check below.
            docFile = this.imgdao.getById(bean.getFileId(), Integer.parseInt(page));
        }
        // getContent runs inside this try, so a failure while reading the image content is logged
        // and answered with the same 500 as a missing file.
        try {
            if (docFile == null || docFile.getContent() == null) {
                Logger.error("Can't get the file of the document: " + id + " in the database");
                return internalServerError("can't serve file of document " + id);
            }
            response().setHeader("Content-Type", "image/png");
            response().setHeader("Content-disposition", "attachment; filename=" + docFile.getFilename());
            return ok(docFile.getContent());
        } catch (Exception e) {
            Logger.error("Can't get the file of the document: " + id + " in the database", e);
            return internalServerError("can't serve file of document " + id);
        }
    }

    /**
     * Queues uploaded files for priority processing under one buyer and answers 200 as soon as
     * they are handed off, not when processing ends.
     */
    @With(BasicAuthenticationAction.class)
    public Result sendDocumentInPriority() {
        play.mvc.Http.MultipartFormData<File> body = request().body().asMultipartFormData();
        // asFormUrlEncoded maps each field to a String array. The buyer field must exist there,
        // and only its first value is used.
        if (body.asFormUrlEncoded() == null || !body.asFormUrlEncoded().containsKey("buyer") || body.asFormUrlEncoded().get("buyer") == null) {
            return badRequest("Missing [buyer] parameter");
        }

        String buyerID = body.asFormUrlEncoded().get("buyer")[0];

        if (body.getFiles() != null && body.getFiles().size() > 0) {
            for (play.mvc.Http.MultipartFormData.FilePart<File> filePart : body.getFiles()) {
                if (filePart.getFile() != null) {
                    // Renames the upload, in its own temp directory, to the client's filename. If
                    // the rename fails, the original temp file is sent instead.
                    File newName = new File(filePart.getFile().getParentFile(), uploadedFileName(filePart));
                    if (!filePart.getFile().renameTo(newName)) {
                        newName = filePart.getFile();
                    }
                    // Each file gets its own number from the document sequence before it is passed
                    // on with the buyer id.
                    long number = this.dao.getNextSequence();
                    appAkkaRunner.sendPriorDocuments(newName, number, buyerID);
                }
            }
            return Action.ok();
        } else {
            return badRequest("Missing at least one file in request");
        }
    }

    /**
     * Keeps only the part of the client filename after the last '/', '\\' or ':'. For
     * "C:\scans\inv.pdf" the last backslash is at index 8, so start is 9 and the result is
     * "inv.pdf". With no separator the max is -1, start is 0, and the name is kept whole.
     */
    private static String uploadedFileName(play.mvc.Http.MultipartFormData.FilePart<File> filePart) {
        String name = filePart.getFilename();
        if (name != null) {
            int start = Math.max(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')), name.lastIndexOf(':')) + 1;
            name = name.substring(start);
        }
        // An empty name, ".", or ".." would name the temp directory itself or its parent, so the
        // temp file's own name is used instead.
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return filePart.getFile().getName();
        }
        return name;
    }

    /**
     * get Source file of document
     */
    @With(CheckAction.class)
    public Result getSourceFile(String id) {


        // Only the source file is looked up here. Unlike the PNG endpoint, there is no DMS or
        // regeneration fallback.
        DocumentBean bean = this.dao.getByIdWithoutRPages(id);
        DocumentFile docFile = null;
        if (!(bean == null || bean.getId() == null)) {
            docFile = this.fsdao.getById(bean.getFileId());
        }

        // The stored record's content type and filename are sent back as they are.
        if (docFile != null) {
                        response().setHeader("Content-Type", docFile.getContentType());
                        response().setHeader("Content-disposition", "attachment; filename=" + docFile.getFilename());
                        try {
                            return ok(docFile.getContent());
                        } catch (IOException e) {
                            Logger.error("Can't get the content of the database file " + docFile.getId() + " (" + docFile.getFilename() + ")", e);
                        }
        } else {
            Logger.error("Can't get the file of the document: " + id + " in the database");
        }
        return internalServerError("can't serve file of document " + id);
    }

    /**
     * area must hold four comma-separated numbers, for example "10.5,20,100,50", which go to
     * Rectangle in that order. Fewer values or a non-numeric value throws out of the method.
     */
    @With(CheckAction.class)
    public Result getTextOfAreaFromDocument(String id, String page, String area) {
        String[] values = area.split(",");

        return ok(documentService.getTextFromZone(id, Integer.parseInt(page), new Rectangle(Double.parseDouble(values[0]),
                Double.parseDouble(values[1]), Double.parseDouble(values[2]),
                Double.parseDouble(values[3]))));

    }


    /**
     * Removes an existing buyer and logs the deletion under the buyer's id. An unknown id gives a
     * 500, and so do the two caught checked exceptions.
     */
    @With(BasicAuthenticationAction.class)
    public Result deleteBuyer(String id) {

        try {
            Buyer buyer = this.buyerService.getBuyerByID(id);
            if (buyer != null) {
                this.buyerService.removeBuyer(buyer);
                // The log entry calls getLogin on the User stored under "user" in the context
                // arguments.
                User user = (User) Http.Context.current().args.get("user");
                this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.buyer.delete"), Log.ACTION.DELETE, Log.TOPIC.BUYERS, buyer.getId(), user.getLogin()));
                return ok("OK");
            } else {
                return internalServerError("can't find buyer " + id);
            }
        } catch (UnknownHostException | DaoDatabaseException e) {
            Logger.error("can't delete buyer " + id, e);
            return internalServerError("can't delete buyer " + id);
        }

    }

    /**
     * Serialises whatever getBuyerByID returns. The null check covers only the id argument.
     */
    @With(BasicAuthenticationAction.class)
    public Result getBuyer(String id) {
        if (id != null) {
            return ok(Json.toJson(buyerService.getBuyerByID(id)));
        } else {
            return internalServerError("Impossible to get buyer : " + id);
        }

    }

    /**
     * Returns the buyer list as scoped by the service for the User in the request context.
     */
    @With(BasicAuthenticationAction.class)
    public Result getBuyers() {
        User user = (User) Http.Context.current().args.get("user");

        return ok(Json.toJson(this.buyerService.getAllBuyers(user)));
    }

    /**
     * Same listing through the overload without a user, so no per-user scoping is applied.
     */
    @With(BasicAuthenticationAction.class)
    public Result getAllBuyers() {

        return ok(Json.toJson(this.buyerService.getAllBuyers()));
    }


    /**
     * An empty output-method list is treated as a failure, the same as null.
     */
    @With(CheckAction.class)
    public Result getOutputMethod() {
        List<String> output = this.outputController.getOutputMethods();
        if (output != null && output.size() > 0) {
            return ok(Json.toJson(output));
        } else {
            return internalServerError("can't get output methods");
        }
    }

    /**
     * get machine ID
     */
    @With(CheckAction.class)
    public Result getMachineID() {
        String machineId = DataUtil.getMachineID();
        if (machineId != null && !machineId.isEmpty()) {
            return ok(machineId);
        } else {
            return internalServerError("");
        }
    }

    /**
     * get the third part list by buyer ID
     */
    @With(BasicAuthenticationAction.class)
    public Result getThirdPartByBuyer(String buyer, String limit, String page, String pThirdPartType) {
        // NumberFormatException extends IllegalArgumentException, so its catch has to come first.
        // The second catch therefore only sees a bad enum name. A null type name throws
        // NullPointerException from valueOf, which neither catch handles.
        try {
            AThirdPart.THIRD_PART_TYPE thirdPartType = AThirdPart.THIRD_PART_TYPE.valueOf(pThirdPartType);
            int limitI = Integer.parseInt(limit);
            int pageI = Integer.parseInt(page);

            return ok(Json.toJson(this.thirdPartService.getThirdPartByBuyer(buyer, limitI, pageI, thirdPartType)));
        } catch (NumberFormatException e) {
            return internalServerError("Can't format given number: limit : " + limit + " , page: " + page);
        } catch (IllegalArgumentException e) {
            return internalServerError("Can't get third part type: " + pThirdPartType);
        }
    }

    /**
     * docType is parsed before buyerId is checked, so a bad document type is reported even when
     * the buyer is also missing. nbMax is passed on as text without parsing.
     */
    @With(BasicAuthenticationAction.class)
    public Result getThirdPartAutocomplete(String buyerId, String textToSearch, String nbMax, String searchMode, String docType) {
        DocumentType documentType;
        try {
            documentType = DocumentType.valueOf(docType);
        } catch (Exception e) {
            Logger.error("Can't get documentType", e);
            return internalServerError("Can't get documentType");
        }
        // A searchMode that names no SearchMode constant falls back to START_WITH rather than
        // failing.
        Autocomplete.SearchMode searchModeM = Enums.getIfPresent(Autocomplete.SearchMode.class, searchMode).orNull();
        if (searchModeM == null) {
            searchModeM = Autocomplete.SearchMode.START_WITH;
        }

        if (buyerId == null || buyerId.isEmpty()) {
            return internalServerError("Can't find buyer : " + buyerId);
        }
        return ok(Json.toJson(this.thirdPartService.getThirdPartsByAutocomplete(buyerId, textToSearch, nbMax, searchModeM, documentType)));

    }

    /**
     * get the path of a buyer
     */
    @With(CheckAction.class)
    public Result getPathByBuyer(String buyer) {
        if (buyer != null && !buyer.isEmpty()) {
            Buyer buyerObject = buyerService.getBuyerByID(buyer);
            if (buyerObject != null) {
                // The path is looked up with the id stored on the buyer found by the route value.
                String pathBuyer = this.buyerService.getPathByBuyerId(this.buyerService.getBuyerByID(buyer).getId());
                if (pathBuyer != null) {
                    return ok(pathBuyer);
                }
                return internalServerError("No path found for this buyer");
            }
        }
        return internalServerError("Can't get buyer: " + buyer);
    }

    /**
     * add a third part
     */
    @With(BasicAuthenticationAction.class)
    public Result addThirdPart() {

        ThirdPart wsObject = Json.fromJson(request().body().asJson(), ThirdPart.class);
        try {
            // The object the service returns replaces the request copy, so the id and name logged
            // and echoed are the stored ones.
            wsObject = thirdPartService.addThirdPart(wsObject);

            User user = (User) Http.Context.current().args.get("user");
            this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.thirdPart.add") + " " + wsObject.getName(), Log.ACTION.ADD, Log.TOPIC.THIRDPART, wsObject.getId(), user.getLogin()));

            return ok(Json.toJson(wsObject));

        } catch (Exception e) {
            Logger.error("addThirdPart: Can't load DAO", e);
            return internalServerError("addThirdPart: Can't load DAO");
        }

    }

    /**
     * Applies only the additional information from the validation bean to an existing buyer. A
     * body that converts to null gives a 500.
     */
    @With(CheckAction.class)
    public Result editBuyer() throws IOException {

        ThirdPartValidationBean wsObject = Json.fromJson(request().body().asJson(), ThirdPartValidationBean.class);

        if (wsObject != null) {

            this.buyerService.updateAddditionalInfosFromValidationBean(wsObject);

            return ok();
        }

        return internalServerError("Cannot parse JSON");
    }

    /**
     * Creates or updates a buyer from "thirdPartValidationBean" and, unless
     * "skipWorkflowConfiguration" is true, keeps the buyer's workflow configuration in step. The
     * response body is the buyer id that addEditBuyer returns.
     */
    @With(BasicAuthenticationAction.class)
    public Result editBuyerList() {
        ThirdPartValidationBean thirdPartValidationBean = null;
        boolean skipWorkflowConfiguration = false;
        JsonNode json = request().body().asJson();
        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("acceptNullValues") == null || json.get("acceptNullValues").toString().equals("")) {
            return badRequest("Missing parameter [acceptNullValues]");
        } else if (json.get("thirdPartValidationBean") == null || json.get("thirdPartValidationBean").toString().equals("")) {
            return badRequest("Missing parameter [thirdPartValidationBean]");
        }
        // The flag is optional and defaults to false. Jackson's asBoolean also accepts the text
        // "true" and treats nonzero numbers as true.
        if (json.get("skipWorkflowConfiguration") != null && json.get("skipWorkflowConfiguration").asBoolean()) {
            skipWorkflowConfiguration = true;
        }
        try {
            // A bean that fails to convert gives a 400, not the 500 used by the simpler editBuyer.
            thirdPartValidationBean = Json.fromJson(json.get("thirdPartValidationBean"), ThirdPartValidationBean.class);
        } catch (Exception e) {
            Logger.debug("error parsing ThirdPartValidationBean json", e);
            return badRequest("Malformed parameter [thirdPartValidationBean]");
        }
        boolean acceptNullValues = json.get("acceptNullValues").asBoolean();
        User user = (User) Http.Context.current().args.get("user");
        // The buyer is built field by field from the bean. Its third party, the acting user and
        // acceptNullValues are passed separately.
        String buyerID = this.buyerService.addEditBuyer(new Buyer(thirdPartValidationBean.id, thirdPartValidationBean.name, thirdPartValidationBean.phoneNumber,
                        thirdPartValidationBean.faxNumber, thirdPartValidationBean.tvaIntra, thirdPartValidationBean.siret, thirdPartValidationBean.email, thirdPartValidationBean.City, thirdPartValidationBean.ZipCode,
                        thirdPartValidationBean.Address, thirdPartValidationBean.additionalInformations, thirdPartValidationBean.financialPeriods, thirdPartValidationBean.ledgers,
                        thirdPartValidationBean.accountingConfiguration, thirdPartValidationBean.analyticalBreakdown,
                        thirdPartValidationBean.templates, thirdPartValidationBean.docTypes), thirdPartValidationBean.thirdPart, user,
                acceptNullValues);
        if (!skipWorkflowConfiguration) {
            if (thirdPartValidationBean.ULCPath != null) {
                thirdPartValidationBean.ULCPath = thirdPartValidationBean.ULCPath.trim();
            }
            WorkflowConfiguration workflowConfiguration = this.workflowConfigurationDao.getByBuyerId(buyerID);
            // With no configuration yet, one is always created, even with a null path. An existing
            // one is changed only for a non-blank path. For example, an ULCPath of "  " trims to
            // "" and leaves the stored path as it was.
            if (workflowConfiguration == null) {
                this.workflowConfigurationDao.add(new WorkflowConfiguration(thirdPartValidationBean.ULCPath, null, buyerID));
            } else if (thirdPartValidationBean.ULCPath != null && !thirdPartValidationBean.ULCPath.trim().isEmpty()) {
                workflowConfiguration.setPath(thirdPartValidationBean.ULCPath);
                this.workflowConfigurationDao.update(workflowConfiguration);
            }
        }
        return ok(buyerID);
    }

    /**
     * Answers 200 in every case: "KO" for an unknown or locked bean, "OK" or "KO" after deletion
     * depending on whether the bean can still be read.
     */
    @With(BasicAuthenticationAction.class)
    public Result deleteInvoice(String id) {
        DocumentBean bean = this.dao.getByIdWithoutRPages(id);

        if (bean == null || bean.isLocked()) {
            return ok("KO");
        }

        // Images and source file go first, while the bean and its file id are still at hand. The
        // bean itself is removed last.
        this.imgdao.removeByFileID(bean.getFileId());
        this.fsdao.remove(bean.getFileId());


        this.dao.remove(bean);
        User user = (User) Http.Context.current().args.get("user");
        this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.document.delete") + " " + bean.getFilename(), Log.ACTION.DELETE, Log.TOPIC.DOCUMENTS, bean.getId(), user.getLogin()));

        // Success is judged by reading the bean again, not by any return value. The log entry is
        // written before this check.
        if (this.dao.getByIdWithoutRPages(id) == null) {
            return ok("OK");
        } else {
            return ok("KO");
        }

    }

    /**
     * Returns the enum constants as a JSON array, Jackson's default being each constant's name.
     */
    @With(BasicAuthenticationAction.class)
    public Result getDocIndexType() {
        return ok(Json.toJson(DocIndexType.values()));
    }

    @With(BasicAuthenticationAction.class)
    public Result getLimitPosition() {
        return ok(Json.toJson(DocIndexExtractorImpl.LIMIT_POSITION.values()));
    }


    /**
     * With no licence information stored, the answer is a 200 with an empty body, not an error.
     */
    @With(BasicAuthenticationAction.class)
    public Result getLicenceInfos() throws Exception {
        LicencesInfo licencesInfo = licencesInfoDAO.getLicencesInfo();
        if (licencesInfo != null) {
            JsonNode node = Json.toJson(licencesInfo);
            return ok(node);
        } else {
            return ok("");
        }
    }

    /**
     * The client id comes from the "clientID" header. A missing or empty header, or a false result
     * from unregistredClient, gives the same 500.
     */
    @With(CheckAction.class)
    public Result unRegisterClient() {
        if (request().hasHeader("clientID")) {
            String clientID = request().getHeader("clientID");
            if (clientID != null && !clientID.isEmpty()) {
                if (SharedVariables.getInstance().unregistredClient(clientID)) {
                    return ok("OK");
                }
            }
        }
        return internalServerError("Can't delete clientID: ");
    }

    /**
     * Starts reinterpretation of the buyer's documents for one third party in the background and
     * answers as soon as it is launched. thirdPart is only checked for presence; textValue gives
     * null when either value is not a JSON string.
     */
    @With(BasicAuthenticationAction.class)
    public Result reinterpretDocument() {
        JsonNode json = request().body().asJson();
        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("buyer") == null || json.get("buyer").toString().equals("")) {
            return badRequest("Missing parameter [buyer]");
        } else if (json.get("thirdPart") == null) {
            return badRequest("Missing parameter [thirdPart]");
        }
        String pBuyer = json.get("buyer").textValue();
        String pThirdPart = json.get("thirdPart").textValue();
        boolean reinterpretLaunched = documentService.reinterpretDocumentsInBackground(pBuyer, pThirdPart);
        if (reinterpretLaunched) {
            return ok("Reinterpretation launched");
        }
        return internalServerError("Can't get document to reinterpret based on BuyerId: " + pBuyer + " and ThirdPartId: " + pThirdPart);
    }

    /**
     * The id sent to the service as clientID comes from the body's "userID", while the acting User
     * comes from the request context. On success the reply is {"DocumentState":"<name>"}, and a
     * null state gives a 400.
     */
    @With(BasicAuthenticationAction.class)
    public Result reinterpretOneDocument() throws OBException {
        boolean doOnlyDocumentAlreadyOnReinterpretation = false;
        JsonNode json = request().body().asJson();
        if (json == null) {
            return badRequest("Expecting Json data");
        } else if (json.get("idDocument") == null || json.get("idDocument").toString().equals("")) {
            return badRequest("Missing parameter [idDocument]");
        } else if (json.get("userID") == null || json.get("userID").toString().equals("")) {
            return badRequest("Missing parameter [userID]");
        }


        String pId = json.get("idDocument").textValue();
        String clientID = json.get("userID").textValue();
        User user = (User) Http.Context.current().args.get("user");
        // Optional flag, false unless present, and read with Jackson's lenient asBoolean.
        if (json.get("doOnlyDocumentAlreadyOnReinterpretation") != null) {
            doOnlyDocumentAlreadyOnReinterpretation = json.get("doOnlyDocumentAlreadyOnReinterpretation").asBoolean();
        }
        HashMap<String, String> response = new HashMap<>();
        DocumentState documentState = documentService.reinterpretOneDocument(user, pId, clientID, doOnlyDocumentAlreadyOnReinterpretation);
        if (documentState != null) {
            response.put("DocumentState", documentState.name());
            return ok(Json.toJson(response));
        } else {
            return badRequest("can't reinterpret with id: " + pId);
        }
    }

    /**
     * Reads the "UserID" header from the header map and joins all its values with no separator, so
     * ["ab","12"] becomes "ab12". Gives null when the header is absent or joins to an empty
     * string.
     */
    private User getUser(Map<String, String[]> pHeaders) {
        CharSequence[] userIDMap = pHeaders.get("UserID");
        if (userIDMap != null) {
            String userID = String.join("", userIDMap);
            if (!userID.equals("")) {
                return this.userDAO.getUserByID(userID);
            }
            return null;
        }

        return null;
    }

    /**
     * This action takes its user from the UserID header through getUser, not from the request
     * context. An unknown user still lets the licence be saved and leaves the logged login empty.
     */
    @With(CheckAction.class)
    public Result editLicence() {

        Logger.debug("Edit license");

        LicenceInfo wsObject = Json.fromJson(request().body().asJson(), LicenceInfo.class);
        User user = getUser(request().headers());
        try {
            // "OK" follows any valid licence, whether or not editLicence reports a change. Only
            // the log entry depends on that result.
            if (wsObject != null && wsObject.checkIsValid()) {
                if (licencesInfoDAO.editLicence(wsObject)) {
                    String activationKey = "";
                    if (wsObject.getActivationKey() != null) {
                        activationKey = wsObject.getActivationKey();

                    }
                    String userString = "";
                    if (user != null && user.getLogin() != null) {
                        userString = user.getLogin();
                    }

                    // The log target is the fixed id "APPLICATION". The activation key and login
                    // default to empty strings when absent.
                    this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.licence.add") + " " + activationKey, Log.ACTION.ADD, Log.TOPIC.LICENCES, "APPLICATION", userString));
                }

                return ok("OK");
            } else {
                return internalServerError("Malformed JSON: " + request().body().asJson().toString());
            }
        } catch (DaoDatabaseException e) {
            Logger.error("Insertion BDD error", e);
            return internalServerError("Insertion BDD error : " + e.getMessage());

        }

    }

    /**
     * Always answers 200: "OK" when the service reports removal, "KO" when it returns false or
     * throws UnknownHostException.
     */
    @With(BasicAuthenticationAction.class)
    public Result deleteThirdPart(String pThirdPartID) {

        User user = (User) Http.Context.current().args.get("user");

        try {

            if (this.thirdPartService.removeThirdPart(pThirdPartID)) {
                this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.thirdPart.delete"), Log.ACTION.DELETE, Log.TOPIC.THIRDPART, pThirdPartID, user.getLogin()));
                Logger.info("third Part " + pThirdPartID + " deleted");
                return ok("OK");
            }
        } catch (UnknownHostException e) {
            Logger.error("Can not delete thirdPart " + pThirdPartID, e);
            return ok("KO");
        }
        return ok("KO");
    }

    /**
     * Reports the output controller's answer as "OK" or "KO", always with status 200.
     */
    @With(BasicAuthenticationAction.class)
    public Result canValidate() {
        if (this.outputController.canValidate()) {
            return ok("OK");
        } else {
            return ok("KO");
        }
    }

    /**
     * Json.toJson makes the mode a quoted JSON string, not plain text.
     */
    @With(CheckAction.class)
    public Result getApplicationMode() {
        String mode = this.injectAppService.getApplicationMode();
        if (mode != null) {
            return ok(Json.toJson(mode));
        } else {
            return internalServerError("can't get application mode");
        }
    }


    /**
     * Split a document
     *
     * @return 200 ok
     */
    @With(BasicAuthenticationAction.class)
    public Result split() {
        String pIdBean = Json.fromJson(request().body().asJson().get("idBean"), String.class);
        String[][] pPageCouple = Json.fromJson(request().body().asJson().get("pageCouple"), String[][].class);
        Boolean reinterpretMergedDocument = Json.fromJson(request().body().asJson().get("reinterpretMergedDocument"), Boolean.class);

        if (reinterpretMergedDocument == null) {
            return badRequest("Missing parameter [reinterpretMergedDocument]");
        }
        if (pIdBean == null || pIdBean.isEmpty()) {
            return badRequest("Missing parameter [idBean]");
        } else if (pPageCouple == null || pPageCouple.length == 0) {
            return badRequest("Missing parameter [pageCouple]");
        }

        try {
            List<String> newDocuments = this.documentService.splitPDF(pIdBean, pPageCouple, reinterpretMergedDocument);
            // Only a non-empty list of new document ids counts as success. It is logged against
            // the source bean id and returned as a JSON array.
            if (newDocuments != null && newDocuments.size() > 0) {
                User user = (User) Http.Context.current().args.get("user");
                this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.document.split"), Log.ACTION.SPLIT, Log.TOPIC.DOCUMENTS, pIdBean, user.getLogin()));
                return ok(Json.toJson(newDocuments));
            }
            return internalServerError("Can't Split PDF");

        } catch (Exception e) {
            Logger.error("Something went wrong when splitting pdf", e);
            return internalServerError("Something went wrong when splitting pdf");
        }


    }

    /**
     * merge a list of documents
     *
     * @return 200 ok
     */
    @With(BasicAuthenticationAction.class)
    public Result merge() {

        JsonNode parameterBody = request().body().asJson();
        String[] idBeans = Json.fromJson(parameterBody.get("idBeans"), String[].class);
        if (idBeans != null && idBeans.length > 1) {
            Boolean reinterpretMergedDocument = Json.fromJson(parameterBody.get("reinterpretMergedDocument"), Boolean.class);

            if (reinterpretMergedDocument == null) {
                return badRequest("Missing parameter [reinterpretMergedDocument]");
            }
            try {


                User user = (User) Http.Context.current().args.get("user");

                // A null or empty id from mergePDF is treated as failure, not as success.
                String resultingDocument = this.documentService.mergePDF(Arrays.asList(idBeans), reinterpretMergedDocument
                );
                if (resultingDocument != null && !resultingDocument.isEmpty()) {
                    // All merged ids are logged as one target joined by ';', so ["a","b"] becomes
                    // "a;b".
                    this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.document.merge"), Log.ACTION.MERGE,
                            Log.TOPIC.DOCUMENTS, String.join(";", idBeans), user.getLogin()));
                    return ok(resultingDocument);
                }
                return internalServerError("Can't merge PDF");


            } catch (Exception e) {
                Logger.error("Something went wrong when merging pdf", e);
                return internalServerError("Something went wrong when merging pdf");
            }

        } else {
            return badRequest("Missing parameter [idBeans]");
        }


    }

    /**
     * Uses the shared serializer from StandardOutputSerializer rather than Play's Json, so the
     * output follows that serializer's settings.
     */
    @With(CheckAction.class)
    public Result getStandardOutput() throws JsonProcessingException {
        AppInformation appInformation = appInformationDAO.getAppInformation();
        return ok(StandardOutputSerializer.getSerializer().writeValueAsString(appInformation.getStandardOutput()));
    }

    /**
     * Replaces the whole stored standard output list with the body's "output" array, then saves
     * the app information and logs the change with an empty target id.
     */
    @With(BasicAuthenticationAction.class)
    public Result setStandardOutput() throws IOException {
        JsonNode json = request().body().asJson();

        if (json != null && json.get("output") != null) {
            // Jackson's default List implementation is ArrayList, which the cast relies on. An
            // explicit "output": null is serialised as "null", reads back as null, and reaches the
            // 500 branch.
            ArrayList<StandardOutput> output = (ArrayList<StandardOutput>) new ObjectMapper().readValue(json.get("output").toString(),
                    new TypeReference<List<StandardOutput>>() {
                    });
            if (output != null) {
                AppInformation appInformation = appInformationDAO.getAppInformation();
                appInformation.setStandardOutput(output);
                appInformationDAO.save(appInformation);

                User userAction = (User) Http.Context.current().args.get("user");
                this.logService.sendAddLog(new Log(this.messagesI18n.getMessage("log.message.change.standard.input"),
                        Log.ACTION.UPDATE, Log.TOPIC.APPLICATION, "", userAction.getLogin()));
                return ok("OK");
            } else {
                return internalServerError("Malformed JSON: " + request().body().asJson().toString());
            }

        } else {
            return badRequest("bad parameter [output]");
        }

    }


    /**
     * Returns the stored forbidden-character settings as JSON.
     */
    @With(BasicAuthenticationAction.class)
    public Result getForbiddenCharProcess() {
        AppInformation appInformation = appInformationDAO.getAppInformation();
        return ok(Json.toJson(appInformation.getForbiddenCharProcess()));
    }

    /**
     * Works like setStandardOutput but uses Play's Json to convert the body and writes no log
     * entry.
     */
    @With(BasicAuthenticationAction.class)
    public Result setForbiddenCharProcess() {
        JsonNode json = request().body().asJson();

        if (json != null && json.get("forbiddenCharProcess") != null) {
            ForbiddenCharProcess output = Json.fromJson(json.get("forbiddenCharProcess"), ForbiddenCharProcess.class);
            if (output != null) {
                AppInformation appInformation = appInformationDAO.getAppInformation();
                appInformation.setForbiddenCharProcess(output);
                appInformationDAO.save(appInformation);
                return ok("OK");
            } else {
                return internalServerError("Malformed JSON: " + request().body().asJson().toString());
            }

        } else {
            return badRequest("bad parameter [forbiddenCharProcess]");
        }

    }

    /**
     * Only id is required. templateID is passed to the service unchecked, and a false result gives
     * a 500.
     */
    @With(BasicAuthenticationAction.class)
    public Result resetCustomizedIndexZone(String id, String templateID){
        User user = (User) Http.Context.current().args.get("user");
        boolean result = false;
        if(id != null && !id.isEmpty()){

            result = this.thirdPartService.resetCustomizedIndexZone(templateID, user, id);
        }
        if(result){
            return ok("OK");
        }else{
            return internalServerError("can't reset thirdPart indexes " + id);
        }
    }

    /**
     * Both id and pIndexID must be non-empty before the service is called. Otherwise result stays
     * false and the 500 names the index and the third party.
     */
    @With(BasicAuthenticationAction.class)
    public Result resetOneCustomizedIndexZone(String id, String pIndexID, String templateID){
        User user = (User) Http.Context.current().args.get("user");
        boolean result = false;
        if(id != null && !id.isEmpty() && pIndexID != null && !pIndexID.isEmpty()){

            result = this.thirdPartService.resetOneCustomizedIndexZone(templateID, user, id,pIndexID);
        }
        if(result){
            return ok("OK");
        }else{
            return internalServerError("can't reset thirdPart index "+pIndexID+" of " + id);
        }
    }

}
