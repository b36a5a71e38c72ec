package com.drarotro.easycapture.core.model.users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.drarotro.easycapture.core.model.users.Rights.PageRight;

/**
 * The groups and users seeded when the database holds none: an administrators group with every
 * buyer and every page, and the user "admin" (password "admin") in it. The user embeds the same
 * group instance, so it carries the group id once the group is saved first.
 */
public class DefaultUserModel {

    public static final String ADMIN_GROUP = "Administrators";
    public static final String ADMIN_LOGIN = "admin";
    public static final String ADMIN_PASSWORD = "admin";

    private final List<Group> groups = new ArrayList<>();
    private final List<User> users = new ArrayList<>();

    public DefaultUserModel() {
        Group admins = new Group(ADMIN_GROUP, true, new ArrayList<>(Collections.singletonList(Group.ALL_BUYERS)),
            new ArrayList<>(Arrays.asList(PageRight.PAGE_RIGHT.values())));
        groups.add(admins);

        User admin = new User();
        admin.setLogin(ADMIN_LOGIN);
        admin.changePassword(ADMIN_PASSWORD);
        admin.setUserType(User.USER_TYPE.LOCAL);
        admin.setSystem(true);
        admin.addGroup(admins);
        users.add(admin);
    }

    public Iterable<Group> getGroups() {
        return groups;
    }

    public Iterable<User> getUsers() {
        return users;
    }
}
