package com.drarotro.easycapture.core.services.user;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.users.User;

/**
 * Authentication of the users.
 */
@Singleton
public class UserService {

    private final UserDAO userDAO;

    @Inject
    public UserService(UserDAO userDAO) {
        this.userDAO = userDAO;
    }

    /** @return the user of that login whose stored password hash matches the password, or null */
    public User checkUserAuthentication(String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        User user = userDAO.getUserByLogin(login);
        return user != null && user.checkPassword(password) ? user : null;
    }
}
