/*
 * Holds one audit entry as a bean stored in MongoDB through Jongo, with its id mapped to an
 * ObjectId. The five-argument constructor fills every field but the id and dates the entry now,
 * while the empty constructor and the setters serve deserialisation. ChecksumNode.compute reads
 * the id, date, action, topic, target id, user and message, so changing any of them after chaining
 * breaks the chain.
 */
package com.drarotro.easycapture.core.model.logs;

import java.util.Date;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * An audit log entry: what was done (action), on what (topic and target id), by whom and when.
 * Entries are chained by checksums (see {@link ChecksumNode}), so an altered entry can be found.
 */
public class Log {

    public enum ACTION {
        DELETE, UPDATE, ADD, SPLIT, VALIDATE, INTERPRET, MERGE, SEND;
    }

    public enum TOPIC {
        ACCOUNTS, TEMPLATES, BUYERS, THIRDPART, DOCUMENTS, LICENCES, APPLICATION, ACCOUNT_BUNDLE, ACCOUNT_ENTRY, GROUPS, USERS;
    }

    /**
     * Neither constructor sets the id. String concatenation in compute writes a null id as the
     * text null, so a checksum taken before the id is set won't match one taken after.
     */
    @MongoObjectId
    @MongoId
    private String id;
    private String message;
    private ACTION action;
    private TOPIC topic;
    private String targetId;
    private String user;
    private Date date;

    public Log() {
    }

    /** A log dated now. */
    public Log(String message, Log.ACTION action, Log.TOPIC topic, String targetId, String userLogin) {
        this.message = message;
        this.action = action;
        this.topic = topic;
        this.targetId = targetId;
        this.user = userLogin;
        this.date = new Date();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public TOPIC getTopic() {
        return topic;
    }

    public void setTopic(TOPIC topic) {
        this.topic = topic;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
