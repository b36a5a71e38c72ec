package com.drarotro.easycapture.core.model.logs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * A link of the log chain: the checksum of one log computed with the checksum of the node before
 * it, so that altering, removing or inserting a log breaks the chain.
 */
public class ChecksumNode {

    @MongoObjectId
    @MongoId
    private String id;
    private long index;
    private String logId;
    private String previousNodeId;
    private String checksum;

    public ChecksumNode() {
    }

    public ChecksumNode(long index, String logId, String previousNodeId, String checksum) {
        this.index = index;
        this.logId = logId;
        this.previousNodeId = previousNodeId;
        this.checksum = checksum;
    }

    /** @return the SHA-256 (hex) of the previous checksum ("" for the first log) and the log's values */
    public static String compute(String previousChecksum, Log log) {
        String content = (previousChecksum == null ? "" : previousChecksum) + "|" + log.getId() + "|"
            + (log.getDate() == null ? "" : log.getDate().getTime()) + "|" + log.getAction() + "|" + log.getTopic() + "|"
            + log.getTargetId() + "|" + log.getUser() + "|" + log.getMessage();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getPreviousNodeId() {
        return previousNodeId;
    }

    public void setPreviousNodeId(String previousNodeId) {
        this.previousNodeId = previousNodeId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
