package com.drarotro.easycapture.core.dao.bean.configuration;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;

public class WorkflowConfigurationDao {
    public WorkflowConfigurationDao(com.drarotro.common.db.AppMongoDatabase p0) { }
    public WorkflowConfiguration getByBuyerId(String buyerId) { return null; }
    public void add(WorkflowConfiguration p0) { }
    public void update(WorkflowConfiguration p0) { }
    public Iterable<WorkflowConfiguration> getAll() { return null; }
    public WorkflowConfiguration getByPath(String p0) { return null; }
}
