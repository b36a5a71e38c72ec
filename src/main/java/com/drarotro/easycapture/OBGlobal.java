/*
 * Runs the application's startup and shutdown work when the object is created by injection. The
 * constructor stores its dependencies, then in order sets a Java 2D property, schedules two
 * recurring Akka jobs, seeds missing database records when MongoDB is connected, and recovers
 * documents left locked or mid-reinterpretation. A lifecycle stop hook later cancels both
 * scheduled jobs and purges logs. The two job handles are static fields, so start and stop share
 * them across instances.
 */
package com.drarotro.easycapture;

import akka.actor.ActorSystem;
import akka.actor.Cancellable;

import com.google.common.collect.Lists;
import com.drarotro.common.MongoDBStatus;
import com.drarotro.common.SharedVariables;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.ConfigurationFactory;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;
import com.drarotro.easycapture.core.accounting.export.AccountsTemplateExportDefault;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportDefault;
import com.drarotro.easycapture.core.dao.accounting.AccountTemplateImportDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO;
import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.dao.user.GroupDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.users.DefaultUserModel;
import com.drarotro.easycapture.core.model.users.Group;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.General.AppService;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.services.logs.LogService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.drarotro.easycapture.scheduler.SchedulerCheckBirthDate;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import play.Logger;
import play.inject.ApplicationLifecycle;

import scala.concurrent.duration.Duration;

import src.console.AkkaRunner.AppAkkaRunner;
import src.console.App;

public class OBGlobal {

    /**
     * Handle to the 20-second application runner job; static so the stop hook can cancel it, and
     * null until startRunners has run.
     */
    private static Cancellable cancellableAppRunner;
    /**
     * Handle to the daily birth-date check job, cancelled alongside the runner at shutdown.
     */
    private static Cancellable cancellableBirthDateSchedule;

    private final Configuration injectConf;
    private final AppInformationDAO injectAppInformationDAO;
    private final UserDAO injectUserDAO;
    private final GroupDAO injectGroupDAO;
    private final AccountTemplateImportDAO injectAccountTemplateImportDAO;
    private final AccountingTemplateExportDAO injectAccountingTemplateExportDAO;
    private final DMSConfigDAO injectDmsConfigDAO;
    private final LicencesInfoDAO injectLicencesInfoDAO;
    private final AppService injectAppService;
    private final App injectApp;
    private final ActorSystem injectActorSystem;
    private final DocumentBeanDao injectDocumentBeanDao;
    private final AppAkkaRunner appAkkaRunner;
    private final TemplateLoader templateLoader;
    private final BuyerService buyerService;

    @Inject
    public OBGlobal(ApplicationLifecycle pLifecycle, Configuration pConfiguration, AppInformationDAO pAppInformationDAO, UserDAO pUserDAO, LogService logService, GroupDAO pGroupDAO, AccountTemplateImportDAO pAccountTemplateImportDAO, AccountingTemplateExportDAO pAccountingTemplateExportDAO, DMSConfigDAO pDmsConfigDAO, LicencesInfoDAO pLicencesInfoDAO, AppService pAppService, App injectApp, ActorSystem injectActorSystem, DocumentBeanDao injectDocumentBeanDao, AppAkkaRunner appAkkaRunner, TemplateLoader templateLoader, BuyerService buyerService) {

        this.injectConf = pConfiguration;
        this.injectAppInformationDAO = pAppInformationDAO;
        this.injectUserDAO = pUserDAO;
        this.injectGroupDAO = pGroupDAO;
        this.injectAccountTemplateImportDAO = pAccountTemplateImportDAO;
        this.injectAccountingTemplateExportDAO = pAccountingTemplateExportDAO;
        this.injectDmsConfigDAO = pDmsConfigDAO;
        this.injectLicencesInfoDAO = pLicencesInfoDAO;
        this.injectAppService = pAppService;
        this.injectApp = injectApp;
        this.injectActorSystem = injectActorSystem;
        this.injectDocumentBeanDao = injectDocumentBeanDao;
        this.appAkkaRunner = appAkkaRunner;
        this.templateLoader = templateLoader;
        this.buyerService = buyerService;

        // Startup steps run in this order; the runners are scheduled before the database checks,
        // so the first runner tick can start while seeding is still in progress.
        Logger.debug("On Start");
        initJava();
        startRunners();
        initDatabase();
        checkDocuments();

        // The stop hook returns an already completed future, so shutdown does not wait on anything
        // after the cancel and purge calls have returned.
        pLifecycle.addStopHook(() -> {
            // Close Runners
            stopRunners();
            // Purge logs
            logService.purgeLogService();
            Logger.debug("On Stop");
            return CompletableFuture.completedFuture(null);
        });
    }

    private void initJava() {
        // Selects the color management module class that Java 2D loads; it is set first so that it
        // is in place before any other startup step touches imaging.
        System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");
    }

    private void stopRunners() {
        // Null checks cover a stop that happens before startRunners has assigned the handles.
        if (cancellableAppRunner != null) {
            cancellableAppRunner.cancel();
        }
        if (cancellableBirthDateSchedule != null) {
            cancellableBirthDateSchedule.cancel();
        }
    }

    private void startRunners() {
        // Runs the injected App task on the actor system dispatcher at once and then every 20
        // seconds until cancelled.
        cancellableAppRunner =
                injectActorSystem.scheduler().schedule(
                        Duration.create(0, TimeUnit.MILLISECONDS), // Initial delay 0 milliseconds
                        Duration.create(20, TimeUnit.SECONDS),     // Frequency 20 seconds
                        injectApp,
                        injectActorSystem.dispatcher()
                );

        // Builds a target time of tomorrow at 00:00:42 local time. Example: started at 23:00:00,
        // the delay is 1 h 0 min 42 s, so the log prints 60 minutes because of integer division.
        // Started at 00:00:10, the target is still the next day, so the first run comes almost 24
        // hours later.
        Calendar date = new GregorianCalendar();
        long today = date.getTimeInMillis();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 42);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DATE, 1);
        long tomorrowMidnight = date.getTimeInMillis();

        Logger.info("Scheduler trigger in : " + (tomorrowMidnight - today) / (60 * 1000) + " minutes");

        // Each later run is spaced by a fixed one-day period counted from the first run, not
        // recomputed against wall-clock midnight.
        cancellableBirthDateSchedule =
                injectActorSystem.scheduler().schedule(
                        Duration.create(tomorrowMidnight - today, TimeUnit.MILLISECONDS), // Initial delay until just after next midnight
                        Duration.create(1, TimeUnit.DAYS),     // Frequency 1 day
                        new SchedulerCheckBirthDate(),
                        injectActorSystem.dispatcher()
                );
    }

    private void checkDocuments() {
        // Unlocking runs before restarting reinterpretation, so the documents that are then
        // relocked for the system are not released again by the bulk unlock.
        unlockDocuments();
        restartDocumentReinterpretation();
    }

    private void unlockDocuments() {
        Logger.info("Unlock documents");
        int unlocked = injectDocumentBeanDao.unlockDocuments();
        Logger.info("Documents Unlocked : " + unlocked);
    }

    /**
     * The two lists only collect ids for the counts logged below; lists are used because the
     * lambda cannot update local counters.
     */
    private void restartDocumentReinterpretation() {
        Logger.info("Restart documents in reinterpretation");
        List<String> reinterpretation = new ArrayList<>();
        List<String> resetStatus = new ArrayList<>();
        try {

            // A null result skips all processing and logging, and an empty result logs two zero
            // counts.
            Iterable<DocumentBean> beanIterable = injectDocumentBeanDao.getDocumentOnReinterpretation();
            if (beanIterable != null) {
            	beanIterable.forEach(b -> {
                    Buyer buyer = (Buyer) b.getDataBean(DataBeanId.Buyer);
                    // A document is sent back for reinterpretation only when it carries Buyer
                    // data. Otherwise it is marked WORKFLOW_DONE so it leaves the reinterpretation
                    // set.
                    if (buyer != null) {
                        // Relock document for reInterpretation
                        b.setLocked(true);
                        b.setUserEditingID("SYSTEM_CAPTURE_SERVER");
                        b.setUserEditingIDUser(null);
                        b.setUserEditingName("SYSTEM_CAPTURE_SERVER");
                        injectDocumentBeanDao.saveWithoutRpage(b);
                        // set-it reinterpretation
                        appAkkaRunner.reInterpretDocumentBeans(Lists.newArrayList(b.getId()));
                        reinterpretation.add(b.getId());
                    } else {
                        // Erreur sur la reInterpretation
                        // => flag l'image comme traité
                        b.setState(DocumentState.WORKFLOW_DONE);
                        injectDocumentBeanDao.save(b);
                        resetStatus.add(b.getId());
                    }
                });
                Logger.info("Document reInterpretation Restart : " + reinterpretation.size());
                Logger.info("Document reInterpretation reset Status : " + resetStatus.size());
            }
        } catch (UnknownHostException e) {
            Logger.error("Error on get documents to restart reinterpretation", e);
        }
    }

    private void initDatabase() {
        // All seeding depends on the shared MongoDB status. If it is anything other than
        // CONNECTED, nothing below runs and no defaults are created.
        if (SharedVariables.getInstance().getMongodbStatus() == MongoDBStatus.CONNECTED) {

            // The DMS configuration is created only when the tools.output setting equals DMS,
            // compared case-insensitively.
            if (injectConf.getString("tools.output").equalsIgnoreCase("DMS")) {
                initDMSConnection();
            }

            initTemplateForBuyers();
            initAppInformation();
            initUserSystem();
            initUIDComputer();
            initTemplateImportAccount();
            initTemplateExportAccount();
        }
    }

    private void initTemplateForBuyers() {
        // Buyers are left untouched when the branding setting matches this exact value, compared
        // case-sensitively.
        if (ConfigurationFactory.getInstance().getConfiguration().getString("app.application.branding").equals("Berger-Levrault")) {
            return;
        }

        List<Buyer> buyers = buyerService.getAllBuyers();
        if (buyers != null && buyers.size() > 0) {
            // A buyer counts as lacking templates when its list is null or empty. Example: with
            // three buyers of which one has templates, two are updated and editBuyer is called
            // twice.
            List<Buyer> buyersWithoutTemplates = buyers.stream().filter(b -> b.getTemplates() == null || b.getTemplates().size() == 0).collect(Collectors.toList());
            if (buyersWithoutTemplates.size() > 0) {
                Logger.debug("initTemplateForBuyers");
                // The generic invoice template is loaded once, and the same instance goes into
                // each updated buyer's single-element list.
                Template defaultTemplate = templateLoader.loadIndexesGenericTemplateByType(DocumentType.INVOICE);
                buyersWithoutTemplates.forEach(b -> {
                    b.setTemplates(Collections.singletonList(defaultTemplate));
                    buyerService.editBuyer(b);
                    Logger.debug("Buyer " + b.getId() + " updated with default Invoice Template");
                });
            }
        }
    }

    private void initAppInformation() {

        // The stored record's standard output settings are reset from the current configuration
        // and saved back on every start.
        AppInformation appInformation = injectAppInformationDAO.getAppInformation();

        // Init output file
        appInformation.reInitStandardOutput(injectConf);

        injectAppInformationDAO.save(appInformation);
    }

    private void initUserSystem() {
        // Default groups and users are created only when both collections are empty. If either one
        // already holds a record, nothing is added.
        if (!injectGroupDAO.getGroups().iterator().hasNext() && !injectUserDAO.getUsers().iterator().hasNext()) {
            Logger.debug("Create default Users");
            DefaultUserModel defaultUserModel = new DefaultUserModel();
            // Groups are saved before users, so the groups exist by the time the users are stored.
            for (Group group : defaultUserModel.getGroups()) {
                injectGroupDAO.save(group);
            }
            for (User user : defaultUserModel.getUsers()) {
                injectUserDAO.save(user);
            }
        }
    }

    private void initTemplateImportAccount() {
        // The default import templates are seeded only in ACCOUNTING mode, and only when the DAO
        // returns no templates at all, so existing sets are never extended.
        if (injectAppService.getApplicationMode().equals("ACCOUNTING")) {
            Iterator<AccountsTemplateImport> itr = injectAccountTemplateImportDAO.getAll().iterator();

            if (!itr.hasNext()) {
                ArrayList<AccountsTemplateImport> templates = AccountsTemplateImportDefault.getDefaultImportTemplates();

                for (AccountsTemplateImport templateImport : templates) {
                    injectAccountTemplateImportDAO.save(templateImport);
                }
            }

        }
    }

    private void initTemplateExportAccount() {
        // Same rule for export templates: ACCOUNTING mode and an empty store are both required
        // before defaults are saved.
        if (injectAppService.getApplicationMode().equals("ACCOUNTING")) {
            Iterator<AccountingExportTemplate> itr = injectAccountingTemplateExportDAO.getAll().iterator();
            if (!itr.hasNext()) {
                ArrayList<AccountingExportTemplate> templates = AccountsTemplateExportDefault.getDefaultExportTemplates();
                for (AccountingExportTemplate templateExport : templates) {
                    injectAccountingTemplateExportDAO.save(templateExport);
                }
            }
        }
    }

    private void initDMSConnection() {
        DMSConfig dmsConfig = injectDmsConfigDAO.getDMSConfig();
        // A DMS configuration is written only when none is stored. An existing configuration is
        // never overwritten, even if it differs from these defaults.
        if (dmsConfig == null) {
            dmsConfig = new DMSConfig();
            dmsConfig.setAddress("127.0.0.1");
            dmsConfig.setPort("8000");
            dmsConfig.setProtocol("http://");
            dmsConfig.setLogin("admin");
            dmsConfig.setPassword("admin");
            injectDmsConfigDAO.save(dmsConfig);
        }
    }

    private void initUIDComputer() {
        try {
            LicencesInfo licencesInfo = injectLicencesInfoDAO.getLicencesInfo();
            // A stored, non-empty machine id is reused. If none is found, a random UUID is placed
            // in the shared variables. This method only sets the value there and does not save it.
            if (licencesInfo != null && licencesInfo.getUidComputer() != null && !licencesInfo.getUidComputer().isEmpty()) {
                SharedVariables.getInstance().setUidcomputer(licencesInfo.getUidComputer());
            } else {
                SharedVariables.getInstance().setUidcomputer(UUID.randomUUID().toString());
            }
            Logger.debug("MACHINE ID: " + SharedVariables.getInstance().getUidcomputer());
        } catch (Exception e) {
            Logger.error("Can't generate UIDComputer: " + e);
        }
    }

}
