package com.drarotro.easycapture.core.dao.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.google.common.collect.Lists;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import testsupport.TestSupport;

public class WorkflowConfigurationDaoTest {
    private WorkflowConfigurationDao dao;

    @Before
    public void setUp() {
        TestSupport.clean();
        dao = new WorkflowConfigurationDao(TestSupport.db());
    }

    @Test
    public void workflowIsFoundByTheParentFolderOfAScannedFile() {
        dao.add(new WorkflowConfiguration(" /data/scans/buyer-a/ ", null, "buyer-a"));
        dao.add(new WorkflowConfiguration("/data/scans/buyer-b", null, "buyer-b"));

        File scanned = new File("/data/scans/buyer-a/invoice.pdf");
        assertEquals("buyer-a", dao.getByPath(scanned.getParent()).getBuyerId());
        assertNull(dao.getByPath("/data/scans"));
        assertEquals(2, Lists.newArrayList(dao.getAll()).size());

        WorkflowConfiguration configuration = dao.getByBuyerId("buyer-b");
        configuration.setPath("/data/scans/moved/");
        dao.update(configuration);
        assertEquals("buyer-b", dao.getByPath("/data/scans/moved").getBuyerId());
        assertNull(dao.getByPath("/data/scans/buyer-b"));
        assertNull(dao.getByBuyerId("buyer-c"));
    }
}
