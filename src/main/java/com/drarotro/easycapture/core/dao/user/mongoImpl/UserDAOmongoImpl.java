/*
 * Reads, saves and deletes users in one MongoDB collection through Jongo. Lookups by user id or
 * group id first check that the string is a valid ObjectId. Users embed their groups, so group
 * membership is found by querying the embedded group ids.
 */
package com.drarotro.easycapture.core.dao.user.mongoImpl;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.google.common.collect.Lists;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.users.User;

/**
 * Users in collection "users"; each user embeds its groups.
 */
public class UserDAOmongoImpl implements UserDAO {

    public static final String COLLECTION = "users";

    private final MongoCollection users;

    @Inject
    public UserDAOmongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        this.users = db.get(COLLECTION);
    }

    @Override
    public User getUserByID(String id) {
        // A malformed id gives null rather than an exception from the ObjectId constructor.
        if (id == null || !ObjectId.isValid(id)) {
            return null;
        }
        return users.findOne(new ObjectId(id)).as(User.class);
    }

    @Override
    public User getUserByLogin(String login) {
        // Returns null when no user has this login.
        return users.findOne("{login: #}", login).as(User.class);
    }

    @Override
    public Iterable<User> getUsers() {
        return Lists.newArrayList((Iterable<User>) users.find().as(User.class));
    }

    @Override
    public void save(User user) {
        users.save(user);
    }

    @Override
    public Iterable<User> getUsersInGroup(String groupId) {
        // Unlike getUsers, an invalid group id gives null, not an empty list, so callers must
        // check for it.
        if (groupId == null || !ObjectId.isValid(groupId)) {
            return null;
        }
        // Matches users having any embedded group whose _id equals this id. The id is passed as an
        // ObjectId, so it only matches group ids stored as ObjectIds.
        return Lists.newArrayList((Iterable<User>) users.find("{groups._id: #}", new ObjectId(groupId)).as(User.class));
    }

    @Override
    public void deleteUser(String userId) {
        // An invalid id makes this a no-op.
        if (userId != null && ObjectId.isValid(userId)) {
            users.remove(new ObjectId(userId));
        }
    }
}
