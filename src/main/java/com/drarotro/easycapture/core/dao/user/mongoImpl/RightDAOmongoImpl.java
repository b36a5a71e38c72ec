package com.drarotro.easycapture.core.dao.user.mongoImpl;

import com.drarotro.easycapture.core.dao.user.RightDAO;

/**
 * Rights of the users: held by the groups, nothing stored apart.
 */
public class RightDAOmongoImpl implements RightDAO {
}
