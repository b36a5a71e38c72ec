package com.drarotro.easycapture.core.dao.user;

/**
 * Rights of the users. The rights are held by the groups (see Group), so nothing is read here.
 */
public interface RightDAO {
}
