/*
 * Stores the nodes of the log checksum chain in one collection. Nodes are found by id or by the
 * log they belong to, and both the last node and the full chain are read in index order.
 */
package com.drarotro.easycapture.core.dao.logs.mongoImpl;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.logs.ChecksumNodeDAO;
import com.drarotro.easycapture.core.model.logs.ChecksumNode;
import com.google.common.collect.Lists;

/**
 * The log checksum chain in collection "logChecksumNodes".
 */
public class ChecksumNodeDAOMongoImpl implements ChecksumNodeDAO {

    public static final String COLLECTION = "logChecksumNodes";

    private final MongoCollection nodes;

    @Inject
    public ChecksumNodeDAOMongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        this.nodes = db.get(COLLECTION);
    }

    @Override
    public void save(ChecksumNode node) {
        nodes.save(node);
    }

    @Override
    public ChecksumNode getLast() {
        // Sorts by descending index and keeps one node. An empty collection gives null.
        List<ChecksumNode> last = Lists.newArrayList((Iterable<ChecksumNode>) nodes.find().sort("{index: -1}").limit(1).as(ChecksumNode.class));
        return last.isEmpty() ? null : last.get(0);
    }

    @Override
    public ChecksumNode getByLogId(String logId) {
        // Gives null when the log has no node.
        return nodes.findOne("{logId: #}", logId).as(ChecksumNode.class);
    }

    @Override
    public ChecksumNode getById(String id) {
        // A null or malformed id gives null instead of throwing.
        if (id == null || !ObjectId.isValid(id)) {
            return null;
        }
        return nodes.findOne(new ObjectId(id)).as(ChecksumNode.class);
    }

    @Override
    public List<ChecksumNode> getAll() {
        // The whole chain, by ascending index.
        return Lists.newArrayList((Iterable<ChecksumNode>) nodes.find().sort("{index: 1}").as(ChecksumNode.class));
    }
}
