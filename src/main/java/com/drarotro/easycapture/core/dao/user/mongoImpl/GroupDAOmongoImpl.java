/*
 * Reads, saves and removes user groups in one MongoDB collection through Jongo. save leaves it to
 * Jongo to insert or update by the group's id, and remove ignores ids that are not valid
 * ObjectIds.
 */
package com.drarotro.easycapture.core.dao.user.mongoImpl;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.google.common.collect.Lists;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.user.GroupDAO;
import com.drarotro.easycapture.core.model.users.Group;

/**
 * Groups in collection "groups".
 */
public class GroupDAOmongoImpl implements GroupDAO {

    public static final String COLLECTION = "groups";

    private final MongoCollection groups;

    @Inject
    public GroupDAOmongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        this.groups = db.get(COLLECTION);
    }

    @Override
    public Iterable<Group> getGroups() {
        // Copies the whole collection into a list, so the cursor is read before returning.
        return Lists.newArrayList((Iterable<Group>) groups.find().as(Group.class));
    }

    @Override
    public void save(Group group) {
        groups.save(group);
    }

    @Override
    public void remove(String id) {
        // A null or malformed id is ignored silently instead of throwing.
        if (id != null && ObjectId.isValid(id)) {
            groups.remove(new ObjectId(id));
        }
    }
}
