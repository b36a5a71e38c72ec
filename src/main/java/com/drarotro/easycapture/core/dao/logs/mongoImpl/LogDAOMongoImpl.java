/*
 * Stores and reads audit log entries in one MongoDB collection through Jongo. Listing and counting
 * share one private query builder, which turns each non-null filter into a clause with a #
 * placeholder and appends its value to a parameter list in the same order. The query string and
 * its parameters must therefore be built together. Listings come newest first and are paged when a
 * limit is set.
 */
package com.drarotro.easycapture.core.dao.logs.mongoImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.Find;
import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.logs.LogDAO;
import com.drarotro.easycapture.core.model.logs.Log;
import com.google.common.collect.Lists;

/**
 * Audit logs in collection "logs".
 */
public class LogDAOMongoImpl implements LogDAO {

    public static final String COLLECTION = "logs";

    private final MongoCollection logs;

    @Inject
    public LogDAOMongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        // The collection handle is taken once here and used by every method.
        this.logs = db.get(COLLECTION);
    }

    @Override
    public void save(Log log) {
        logs.save(log);
    }

    @Override
    public Log getById(String id) {
        // A null or malformed id returns null here instead of reaching the ObjectId constructor.
        if (id == null || !ObjectId.isValid(id)) {
            return null;
        }
        return logs.findOne(new ObjectId(id)).as(Log.class);
    }

    @Override
    public List<Log> getLogs(String targetId, Log.TOPIC topic, Log.ACTION action, String user, Date start, Date end,
        int limit, int page) {
        List<Object> params = new ArrayList<>();
        // query() fills params as a side effect, so it must run before params.toArray(); Java
        // evaluates arguments left to right, which keeps this order. _id breaks ties between equal
        // dates, giving a fixed order for paging.
        Find find = logs.find(query(targetId, topic, action, user, start, end, params), params.toArray())
            .sort("{date: -1, _id: -1}");
        // A limit of zero or less returns every match. Pages are 0-based: with limit 20 and page
        // 2, this skips 40 and returns entries 41 to 60.
        if (limit > 0) {
            find = find.skip(limit * page).limit(limit);
        }
        // Copies the cursor into a list so all results are read before returning.
        return Lists.newArrayList((Iterable<Log>) find.as(Log.class));
    }

    @Override
    public long countLogs(String targetId, Log.TOPIC topic, Log.ACTION action, String user, Date start, Date end) {
        List<Object> params = new ArrayList<>();
        // Uses the same filters as getLogs but ignores paging.
        return logs.count(query(targetId, topic, action, user, start, end, params), params.toArray());
    }

    /** Builds the Jongo query of the filters given, filling its parameters. */
    private static String query(String targetId, Log.TOPIC topic, Log.ACTION action, String user, Date start, Date end,
        List<Object> params) {
        List<String> clauses = new ArrayList<>();
        if (targetId != null) {
            clauses.add("targetId: #");
            params.add(targetId);
        }
        if (topic != null) {
            clauses.add("topic: #");
            params.add(topic.name());
        }
        if (action != null) {
            clauses.add("action: #");
            params.add(action.name());
        }
        if (user != null) {
            clauses.add("user: #");
            params.add(user);
        }
        // Both bounds are inclusive; with only start given, the clause is date: {$gte: #}.
        if (start != null || end != null) {
            List<String> range = new ArrayList<>();
            if (start != null) {
                range.add("$gte: #");
                params.add(start);
            }
            if (end != null) {
                range.add("$lte: #");
                params.add(end);
            }
            clauses.add("date: {" + String.join(", ", range) + "}");
        }
        // With no filters this gives "{}", which matches every entry. With topic and user set, it
        // gives {topic: #, user: #} with params [topic name, user].
        return "{" + String.join(", ", clauses) + "}";
    }
}
