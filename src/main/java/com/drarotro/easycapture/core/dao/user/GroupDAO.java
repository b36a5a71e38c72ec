package com.drarotro.easycapture.core.dao.user;

import com.drarotro.easycapture.core.model.users.Group;

/**
 * Groups of users.
 */
public interface GroupDAO {

    Iterable<Group> getGroups();

    /** Inserts or updates the group; a new group gets its generated id. */
    void save(Group group);

    void remove(String id);
}
