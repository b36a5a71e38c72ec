/*
 * Stores document beans in one collection and their OCR pages in a separate one, through a
 * DocumentDetectionDaoMongo built on the same database. save writes the bean first and then each
 * page tagged with the bean's id, and finally deletes the stored pages of that bean that are no
 * longer listed. getById reads the bean and then reattaches its stored pages. The class also hands
 * out document numbers from a counters collection, sets and clears the lock fields of beans, and
 * builds the filtered, paged listing limited to the buyers a user may access.
 */
package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;
import org.jongo.bson.Bson;
import org.jongo.marshall.Unmarshaller;

/**
 * Document beans in collection DOCUMENT_BEANS; their pages through DocumentDetectionDaoMongo.
 */
public class DocumentBeanDaoMongo implements DocumentBeanDao {
    public static final String COLLECTION = "DOCUMENT_BEANS";
    public static final String COUNTERS_COLLECTION = "COUNTERS_COLLECTION";
    /**
     * Written as both the editor id and the editor name when getDocumentsToReinterpret claims
     * beans for the server.
     */
    static final String SYSTEM_USER = "SYSTEM_CAPTURE_SERVER";
    /**
     * Dotted paths reach the ids inside the embedded buyer and third-part objects of a bean.
     */
    private static final String BUYER_ID = "beanObjects.Buyer._id";
    private static final String THIRD_PART_ID = "beanObjects.ThirdPart._id";
    /**
     * Shared by both unlock methods: it clears the lock flag and removes all three editing fields,
     * so no stale editor stays on a bean.
     */
    private static final String UNLOCK = "{$set: {locked: false}, $unset: {userEditingID: 1, userEditingName: 1, userEditingIDUser: 1}}";

    private final AppMongoDatabase db;
    private final MongoCollection beans;
    /**
     * Built here instead of injected, so the pages always live in the same database as the beans.
     */
    private final DocumentDetectionDaoMongo pages;

    @Inject
    public DocumentBeanDaoMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.db = db;
        this.beans = db.get(COLLECTION);
        this.pages = new DocumentDetectionDaoMongo(db);
    }

    /** The counter document of getNextSequence. */
    private static class Counter {
        /**
         * Filled by Jongo from the "seq" field of the counter document.
         */
        long seq;
    }

    @Override
    public DocumentBean getById(String beanId) {
        DocumentBean bean = getByIdWithoutRPages(beanId);
        if (bean != null) {
            addRPageToBean(bean);
        }
        return bean;
    }

    @Override
    public DocumentBean getByIdWithoutRPages(String beanId) {
        // A null or malformed id gives null instead of letting the ObjectId constructor throw.
        if (beanId == null || !ObjectId.isValid(beanId)) {
            return null;
        }
        return beans.findOne(new ObjectId(beanId)).as(DocumentBean.class);
    }

    @Override
    public long getNextSequence() {
        // An atomic findAndModify with upsert and returnNew: the first call creates {_id: 'docId',
        // seq: 1} and returns 1, later calls return 2, 3 and so on, so concurrent callers never
        // receive the same number.
        return db.get(COUNTERS_COLLECTION).findAndModify("{_id: 'docId'}").with("{$inc: {seq: 1}}")
            .upsert().returnNew().as(Counter.class).seq;
    }

    @Override
    public void remove(DocumentBean bean) {
        // A bean that was never saved has no id, so nothing is removed. Otherwise the bean and
        // then all its pages are deleted.
        if (bean.getId() != null) {
            beans.remove(new ObjectId(bean.getId()));
            pages.removeByBeanId(bean.getId());
        }
    }

    @Override
    public void save(DocumentBean bean) {
        // The bean is saved first so that a new bean has its generated id before its pages are
        // tagged with it.
        beans.save(bean);
        RDocument rdocument = bean.getRdocument();
        if (rdocument != null && rdocument.getElement() != null) {
            List<ObjectId> kept = new ArrayList<>();
            for (RPage page : rdocument.getElement()) {
                page.setBeanId(bean.getId());
                pages.save(page);
                // Reads the id that pages.save has just given the page.
                kept.add(new ObjectId(page.getId()));
            }
            // Deletes this bean's pages that were not saved just above. For example, stored pages
            // A, B and C with an element list of A and C leaves B removed. With no rdocument or
            // element list, the stored pages stay untouched.
            pages.collection().remove("{beanId: #, _id: {$nin: #}}", bean.getId(), kept);
        }
    }

    @Override
    public void saveWithoutRpage(DocumentBean bean) {
        // Leaves the pages collection exactly as it is.
        beans.save(bean);
    }

    @Override
    public void addRPageToBean(DocumentBean bean) {
        // Replaces any in-memory page list with the stored pages in index order. A bean without an
        // RDocument gets a new one.
        List<RPage> stored = Lists.newArrayList(pages.getByBeanId(bean.getId()));
        if (bean.getRdocument() == null) {
            bean.setRdocument(new RDocument(null, stored));
        } else {
            bean.getRdocument().setElement(stored);
        }
    }

    @Override
    public int unlockDocuments() {
        // Clears every lock at once and returns the number of beans updated.
        return beans.update("{locked: true}").multi().with(UNLOCK).getN();
    }

    @Override
    public int unlockDocumentsFromUserAndClientID(String login, String clientId) {
        // Unlocks only the beans whose editor name is the login and whose editor id is the client
        // id.
        return beans.update("{locked: true, userEditingName: #, userEditingID: #}", login, clientId).multi()
            .with(UNLOCK).getN();
    }

    @Override
    public Iterable<DocumentBean> getDocumentOnReinterpretation() {
        // Copies the results into a list so the cursor is consumed before returning.
        return Lists.newArrayList((Iterable<DocumentBean>) beans.find("{state: #}", DocumentState.REINTERPRETATION).as(DocumentBean.class));
    }

    @Override
    public Iterable<String> getDocumentsToReinterpret(String buyerId, String thirdPartId) {
        // The buyer must be a valid id. The third part must be non-null and either empty, meaning
        // beans with no third part, or a valid id. Any other input gives an empty result.
        if (!ObjectId.isValid(buyerId) || thirdPartId == null || !(thirdPartId.isEmpty() || ObjectId.isValid(thirdPartId))) {
            return new ArrayList<>();
        }
        // A raw driver query that compares the state by enum name, keeps only unlocked beans and
        // projects only _id.
        BasicDBObject query = new BasicDBObject(BUYER_ID, new ObjectId(buyerId))
            .append(THIRD_PART_ID, thirdPartId.isEmpty() ? new BasicDBObject("$exists", false) : new ObjectId(thirdPartId))
            .append("state", DocumentState.WORKFLOW_DONE.name()).append("locked", false);
        List<String> ids = new ArrayList<>();
        for (DBObject found : db.getDB().getCollection(COLLECTION).find(query, new BasicDBObject("_id", 1))) {
            ids.add(found.get("_id").toString());
        }
        // Each found bean is set to REINTERPRETATION and locked with the system user as its
        // editor. The user id is unset, so the bean is no longer tied to a person.
        for (String id : ids) {
            beans.update(new ObjectId(id)).with("{$set: {state: #, locked: true, userEditingID: #, userEditingName: #},"
                + " $unset: {userEditingIDUser: 1}}", DocumentState.REINTERPRETATION, SYSTEM_USER, SYSTEM_USER);
        }
        return ids;
    }

    @Override
    public Iterable<DocumentBean> getByBuyerAndThirdPart(String buyerId, String thirdPartId) {
        if (!ObjectId.isValid(buyerId)) {
            return new ArrayList<>();
        }
        // Here a null third part means every bean of the buyer. In getDocumentsToReinterpret an
        // empty one means beans with no third part.
        if (thirdPartId == null) {
            return Lists.newArrayList((Iterable<DocumentBean>) beans.find("{" + BUYER_ID + ": #}", new ObjectId(buyerId)).as(DocumentBean.class));
        }
        if (!ObjectId.isValid(thirdPartId)) {
            return new ArrayList<>();
        }
        return Lists.newArrayList((Iterable<DocumentBean>) beans.find("{" + BUYER_ID + ": #, " + THIRD_PART_ID + ": #}", new ObjectId(buyerId),
            new ObjectId(thirdPartId)).as(DocumentBean.class));
    }

    @Override
    public Iterable<DocumentBean> getFiltredInvoices(User user, int limit, int page, String buyer, DocumentType documentType, String state) {
        DBObject query = filter(user, buyer, documentType, state);
        List<DocumentBean> result = new ArrayList<>();
        if (query == null) {
            return result;
        }
        // Newest document numbers come first.
        DBCursor cursor = db.getDB().getCollection(COLLECTION).find(query).sort(new BasicDBObject("documentNumber", -1));
        if (limit > 0) {
            // A negative page counts as 0. For example, limit 20 and page 2 skip 40 and return up
            // to 20 beans. A limit of 0 or less returns every match.
            cursor = cursor.skip(Math.max(page, 0) * limit).limit(limit);
        }
        // Raw driver results are turned into beans through Jongo's own mapper, so they map the
        // same way as the other reads.
        Unmarshaller unmarshaller = db.getJongo().getMapper().getUnmarshaller();
        cursor.forEach(o -> result.add(unmarshaller.unmarshall(Bson.createDocument(o), DocumentBean.class)));
        return result;
    }

    @Override
    public long countFiltredInvoices(User user, String buyer, DocumentType documentType, String state) {
        DBObject query = filter(user, buyer, documentType, state);
        // A query that can match nothing counts as 0 without touching the database.
        return query == null ? 0 : db.getDB().getCollection(COLLECTION).count(query);
    }

    /**
     * A null or blank value, "_" or "ALL" in any case means no filter.
     */
    private static boolean isAny(String filter) {
        return filter == null || filter.trim().isEmpty() || filter.equals("_") || filter.equalsIgnoreCase("ALL");
    }

    /**
     * Query of the filtered list, null when nothing can match. Without a buyer filter, the user
     * sees the beans of the buyers he may access and the beans with no buyer yet.
     */
    private DBObject filter(User user, String buyer, DocumentType documentType, String state) {
        BasicDBObject query = new BasicDBObject();
        if (documentType != null) {
            query.append("documentType", documentType.name());
        }
        if (!isAny(state)) {
            // Splits on commas, trims each part and keeps only names of DocumentState. For
            // example, "WORKFLOW_DONE, foo" keeps WORKFLOW_DONE. "foo" keeps nothing, so the
            // method returns null.
            List<String> states = Arrays.stream(state.split(",")).map(String::trim)
                .filter(s -> Arrays.stream(DocumentState.values()).anyMatch(d -> d.name().equals(s)))
                .collect(Collectors.toList());
            if (states.isEmpty()) {
                return null;
            }
            query.append("state", new BasicDBObject("$in", states));
        }
        if (!isAny(buyer)) {
            // An explicit buyer must be a valid id and, when a user is given, one the user may
            // access. Otherwise the method returns null.
            if (!ObjectId.isValid(buyer) || (user != null && !user.canAccessBuyer(buyer))) {
                return null;
            }
            query.append(BUYER_ID, new ObjectId(buyer));
        } else if (user != null) {
            BasicDBList allowed = new BasicDBList();
            // Collects the distinct buyer ids stored in the beans and keeps those the user may
            // access.
            for (Object id : db.getDB().getCollection(COLLECTION).distinct(BUYER_ID)) {
                if (id != null && user.canAccessBuyer(id.toString())) {
                    allowed.add(id);
                }
            }
            BasicDBList or = new BasicDBList();
            or.add(new BasicDBObject(BUYER_ID, new BasicDBObject("$in", allowed)));
            // Beans with no buyer object are also listed.
            or.add(new BasicDBObject("beanObjects.Buyer", new BasicDBObject("$exists", false)));
            query.append("$or", or);
        }
        return query;
    }
}
