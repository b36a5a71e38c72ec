package com.drarotro.easycapture.core.dao.logs;

import java.util.List;

import com.drarotro.easycapture.core.model.logs.ChecksumNode;

/**
 * The checksum chain of the audit logs.
 */
public interface ChecksumNodeDAO {

    /** Inserts the node and sets its generated id. */
    void save(ChecksumNode node);

    /** @return the node of the highest index, or null when there is none */
    ChecksumNode getLast();

    /** @return the node of the log, or null */
    ChecksumNode getByLogId(String logId);

    /** @return the node, or null */
    ChecksumNode getById(String id);

    /** @return every node by increasing index */
    List<ChecksumNode> getAll();
}
