package com.drarotro.easycapture.core.dao.user;

import com.drarotro.easycapture.core.model.users.User;

/**
 * Users of the application.
 */
public interface UserDAO {

    /** @return the user, or null when the id is unknown or not an id */
    User getUserByID(String id);

    /** @return the user with this login, or null */
    User getUserByLogin(String login);

    Iterable<User> getUsers();

    /** Inserts or updates the user; a new user gets its generated id. */
    void save(User user);

    /** @return the users whose groups hold the group id */
    Iterable<User> getUsersInGroup(String groupId);

    void deleteUser(String userId);
}
