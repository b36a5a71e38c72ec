package com.drarotro.easycapture.core.dao.logs;

import java.util.Date;
import java.util.List;

import com.drarotro.easycapture.core.model.logs.Log;

/**
 * Audit logs. In the filters a null value means "any".
 */
public interface LogDAO {

    /** Inserts the log and sets its generated id. */
    void save(Log log);

    /** @return the log, or null */
    Log getById(String id);

    /** @return the matching logs, newest first; limit 0 gives all, page counts from 0 */
    List<Log> getLogs(String targetId, Log.TOPIC topic, Log.ACTION action, String user, Date start, Date end, int limit, int page);

    long countLogs(String targetId, Log.TOPIC topic, Log.ACTION action, String user, Date start, Date end);
}
