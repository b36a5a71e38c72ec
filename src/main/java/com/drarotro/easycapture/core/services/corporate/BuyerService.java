package com.drarotro.easycapture.core.services.corporate;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.bson.types.ObjectId;

import com.drarotro.common.SharedVariables;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.common.utils.ConfigurationFactory;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.model.bean.ThirdPartValidationBean;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.template.TemplateService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.TemplateLoader;

/**
 * Buyers: their details, their templates and their watched folder (WorkflowConfiguration). The folder
 * watcher is told of new and removed buyers through SharedVariables ("BUYER_ADDED", "BUYER_REMOVED").
 */
@Singleton
public class BuyerService {

    private final BuyerDAO buyerDAO;
    private final WorkflowConfigurationDao workflowConfigurationDao;
    private final AppMongoDatabase db;
    private final TemplateLoader templateLoader;
    private final TemplateService templateService;

    @Inject
    public BuyerService(BuyerDAO buyerDAO, WorkflowConfigurationDao workflowConfigurationDao, @Named("mongo.db") AppMongoDatabase db,
                        TemplateLoader templateLoader, TemplateService templateService) {
        this.buyerDAO = buyerDAO;
        this.workflowConfigurationDao = workflowConfigurationDao;
        this.db = db;
        this.templateLoader = templateLoader;
        this.templateService = templateService;
    }

    /** The buyer, or null. */
    public Buyer getBuyerByID(String buyerId) {
        return buyerDAO.getBuyerById(buyerId);
    }

    public void editBuyer(Buyer buyer) {
        buyerDAO.save(buyer);
    }

    public List<Buyer> getAllBuyers() {
        return buyerDAO.getAllBuyers();
    }

    /** The first buyer by name, or null when there is none. */
    public Buyer getOneBuyer() {
        List<Buyer> buyers = buyerDAO.getAllBuyers();
        return buyers.isEmpty() ? null : buyers.get(0);
    }

    /** Deletes the buyer and its watched folder configuration (the folder itself is kept). */
    public void removeBuyer(Buyer buyer) throws UnknownHostException, DaoDatabaseException {
        buyerDAO.remove(buyer.getId());
        db.get(WorkflowConfigurationDao.COLLECTION).remove("{buyerId: #}", buyer.getId());
        SharedVariables.getInstance().notifyObserversByUs("BUYER_REMOVED");
    }

    /** The buyers the user has rights on. */
    public List<Buyer> getAllBuyers(User user) {
        if (user == null) {
            return Collections.emptyList();
        }
        return buyerDAO.getAllBuyers().stream().filter(b -> user.canAccessBuyer(b.getId())).collect(Collectors.toList());
    }

    /** The folder watched for the buyer, or null. */
    public String getPathByBuyerId(String buyerId) {
        WorkflowConfiguration configuration = workflowConfigurationDao.getByBuyerId(buyerId);
        return configuration == null ? null : configuration.getPath();
    }

    /** Replaces (same id) or adds the additional informations of the bean in the buyer of id bean.id. */
    public void updateAddditionalInfosFromValidationBean(ThirdPartValidationBean bean) {
        Buyer buyer = buyerDAO.getBuyerById(bean.id);
        if (buyer == null || bean.additionalInformations == null) {
            return;
        }
        if (buyer.getAdditionalInformations() == null) {
            buyer.setAdditionalInformations(new ArrayList<>());
        }
        for (AdditionalInformation info : bean.additionalInformations) {
            buyer.getAdditionalInformations().removeIf(i -> i.getId() != null && i.getId().equals(info.getId()));
            buyer.getAdditionalInformations().add(info);
        }
        buyerDAO.save(buyer);
    }

    /**
     * Creates the buyer, or updates the stored one of the same id. A new buyer gets the generic templates
     * of its document types (at least the invoice one), a watched folder (app.capture.folder/id) with its
     * WorkflowConfiguration, and the folder watcher is told. An update copies the given details over the
     * stored ones; null values are copied only when acceptNullValues. The third part of the validation
     * bean is not used.
     *
     * @return the id of the buyer
     */
    public String addEditBuyer(Buyer buyer, ThirdPart thirdPart, User user, boolean acceptNullValues) {
        Buyer stored = buyer.getId() == null ? null : buyerDAO.getBuyerById(buyer.getId());
        if (stored != null) {
            merge(buyer.getName(), stored::setName, acceptNullValues);
            merge(buyer.getPhoneNumber(), stored::setPhoneNumber, acceptNullValues);
            merge(buyer.getFaxNumber(), stored::setFaxNumber, acceptNullValues);
            merge(buyer.getTvaIntra(), stored::setTvaIntra, acceptNullValues);
            merge(buyer.getSiret(), stored::setSiret, acceptNullValues);
            merge(buyer.getEmail(), stored::setEmail, acceptNullValues);
            merge(buyer.getCity(), stored::setCity, acceptNullValues);
            merge(buyer.getZipCode(), stored::setZipCode, acceptNullValues);
            merge(buyer.getAddress(), stored::setAddress, acceptNullValues);
            merge(buyer.getAdditionalInformations(), stored::setAdditionalInformations, acceptNullValues);
            merge(buyer.getFinancialPeriods(), stored::setFinancialPeriods, acceptNullValues);
            merge(buyer.getLedgers(), stored::setLedgers, acceptNullValues);
            merge(buyer.getAccountingConfiguration(), stored::setAccountingConfiguration, acceptNullValues);
            merge(buyer.getAnalyticalBreakdown(), stored::setAnalyticalBreakdown, acceptNullValues);
            merge(buyer.getTemplates(), stored::setTemplates, acceptNullValues);
            merge(buyer.getDocTypes(), stored::setDocTypes, acceptNullValues);
            buyerDAO.save(stored);
            return stored.getId();
        }
        completeTemplates(buyer);
        buyerDAO.save(buyer);
        if (workflowConfigurationDao.getByBuyerId(buyer.getId()) == null) {
            File folder = new File(ConfigurationFactory.getInstance().getConfiguration().getString("app.capture.folder", "capture"), buyer.getId());
            folder.mkdirs();
            workflowConfigurationDao.add(new WorkflowConfiguration(folder.getAbsolutePath(), null, buyer.getId()));
        }
        SharedVariables.getInstance().notifyObserversByUs("BUYER_ADDED");
        return buyer.getId();
    }

    /** The buyer's own template of that id, or null. */
    public Template getTemplateFromBuyer(String buyerId, String templateId) {
        Buyer buyer = buyerDAO.getBuyerById(buyerId);
        return buyer == null ? null : buyer.getTemplateByID(templateId);
    }

    /**
     * Replaces the buyer's template of the same id (or adds it; a template without id gets one). The web
     * output of templates carries no search zones, so an index posted without zone keeps its stored one.
     *
     * @return false when the buyer does not exist
     */
    public boolean editInTemplatesList(String buyerId, Template template, User user) {
        Buyer buyer = buyerDAO.getBuyerById(buyerId);
        if (buyer == null) {
            return false;
        }
        if (buyer.getTemplates() == null) {
            buyer.setTemplates(new ArrayList<>());
        }
        if (template.getId() == null) {
            template.setId(new ObjectId().toHexString());
        }
        Template stored = buyer.getTemplateByID(template.getId());
        if (stored != null) {
            for (DocIndexExtractor extractor : template.getExtractors()) {
                DocIndexExtractor old = stored.getExtractorByID(extractor.getId());
                if (old != null && ((DocIndexExtractorImpl) extractor).getZone() == null) {
                    ((DocIndexExtractorImpl) extractor).setZone(((DocIndexExtractorImpl) old).getZone());
                }
            }
            buyer.getTemplates().set(buyer.getTemplates().indexOf(stored), template);
        } else {
            buyer.getTemplates().add(template);
        }
        buyerDAO.save(buyer);
        return true;
    }

    /** Gives the buyer a copy of the generic template of each of its document types it has none for; saves it if changed. */
    public void completeTemplatesBuyer(Buyer buyer) {
        if (completeTemplates(buyer) && buyer.getId() != null) {
            buyerDAO.save(buyer);
        }
    }

    /** The buyers whose watched folder is that path. */
    public List<Buyer> getBuyerByPath(String path) {
        List<Buyer> buyers = new ArrayList<>();
        String wanted = normalize(path);
        if (wanted == null) {
            return buyers;
        }
        for (WorkflowConfiguration configuration : workflowConfigurationDao.getAll()) {
            if (wanted.equals(normalize(configuration.getPath())) && configuration.getBuyerId() != null) {
                Buyer buyer = buyerDAO.getBuyerById(configuration.getBuyerId());
                if (buyer != null) {
                    buyers.add(buyer);
                }
            }
        }
        return buyers;
    }

    private boolean completeTemplates(Buyer buyer) {
        if (buyer.getTemplates() == null) {
            buyer.setTemplates(new ArrayList<>());
        }
        List<DocumentType> types = buyer.getDocTypes() == null || buyer.getDocTypes().isEmpty()
                ? Collections.singletonList(DocumentType.INVOICE) : buyer.getDocTypes();
        boolean added = false;
        for (DocumentType type : types) {
            if (buyer.getTemplates().stream().noneMatch(t -> t.getDocumentType() == type)) {
                Template generic = templateLoader.loadIndexesGenericTemplateByType(type);
                buyer.getTemplates().add(templateService.copy(generic, generic.getCustomType()));
                added = true;
            }
        }
        return added;
    }

    private static <T> void merge(T value, Consumer<T> setter, boolean acceptNullValues) {
        if (value != null || acceptNullValues) {
            setter.accept(value);
        }
    }

    private static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String result = path.trim();
        while (result.length() > 1 && (result.endsWith("/") || result.endsWith("\\"))) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
