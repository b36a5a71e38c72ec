package com.drarotro.easycapture.core.model.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.drarotro.common.utils.Configuration;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.output.StandardOutput;
import com.drarotro.easycapture.core.model.users.Rights.PageRight;

/**
 * Rules of the user model: hashed passwords, rights through groups, default users, standard outputs.
 */
public class UsersModelTest {

    @Test
    public void passwordIsStoredHashedAndChecked() {
        User user = new User();
        user.changePassword("s3cret");
        assertTrue(user.hasPassword());
        assertFalse(user.getPassword().contains("s3cret"));
        assertTrue(user.checkPassword("s3cret"));
        assertFalse(user.checkPassword("s3cret "));
        assertFalse(user.checkPassword(null));

        String firstHash = user.getPassword();
        user.changePassword("s3cret");
        assertNotEquals("salted: a new hash each time", firstHash, user.getPassword());
        assertTrue(user.checkPassword("s3cret"));

        User copy = new User();
        copy.setPassword(user.getPassword());
        assertTrue("setPassword keeps a hash as it is", copy.checkPassword("s3cret"));

        user.changePassword(null);
        assertFalse(user.hasPassword());
        assertFalse(user.checkPassword(""));
    }

    @Test
    public void rightsComeFromTheGroups() {
        Group sessions = new Group("sessions", false, new ArrayList<>(Collections.singletonList("buyer1")),
            new ArrayList<>(Collections.singletonList(PageRight.PAGE_RIGHT.MANAGE_SESSION)));
        User user = new User();
        assertFalse(user.canAccessPage(PageRight.PAGE_RIGHT.MANAGE_SESSION));
        user.addGroup(sessions);
        assertTrue(user.canAccessPage(PageRight.PAGE_RIGHT.MANAGE_SESSION));
        assertFalse(user.canAccessPage(PageRight.PAGE_RIGHT.ACCOUNTS_ENTRY));
        assertTrue(user.canAccessBuyer("buyer1"));
        assertFalse(user.canAccessBuyer("buyer2"));

        sessions.setId("g1");
        user.removeGroupById("g1");
        assertFalse(user.canAccessPage(PageRight.PAGE_RIGHT.MANAGE_SESSION));
    }

    @Test
    public void defaultAdministratorCanUseEveryPageAndBuyer() {
        DefaultUserModel model = new DefaultUserModel();
        User admin = model.getUsers().iterator().next();
        assertEquals(DefaultUserModel.ADMIN_LOGIN, admin.getLogin());
        assertTrue(admin.checkPassword(DefaultUserModel.ADMIN_PASSWORD));
        for (PageRight.PAGE_RIGHT page : PageRight.PAGE_RIGHT.values()) {
            assertTrue(page.name(), admin.canAccessPage(page));
        }
        assertTrue(admin.canAccessBuyer("any buyer"));
        assertTrue("the user embeds the seeded group", admin.getGroups().get(0) == model.getGroups().iterator().next());
    }

    @Test
    public void reInitStandardOutputFollowsToolsOutput() {
        AppInformation info = new AppInformation();
        info.setStandardOutput(new ArrayList<>(Arrays.asList(
            new StandardOutput(StandardOutput.OUTPUT_TYPE.DMS, AppInformation.OUTPUT.AFTER_EXPORT),
            new StandardOutput(StandardOutput.OUTPUT_TYPE.FOLDER, AppInformation.OUTPUT.AFTER_EXPORT))));

        info.reInitStandardOutput(conf("DMS"));
        assertEquals(1, info.getStandardOutput().size());
        assertEquals(1, info.getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_EXPORT).size());

        info.reInitStandardOutput(conf("FOLDER, DMS"));
        List<StandardOutput> afterValidation = info.getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_VIDEOCODAGE);
        assertEquals(1, afterValidation.size());
        assertEquals(StandardOutput.OUTPUT_TYPE.FOLDER, afterValidation.get(0).getOutputType());
        assertEquals("the kept DMS output stays after export", StandardOutput.OUTPUT_TYPE.DMS,
            info.getStandardOutputFromUsage(AppInformation.OUTPUT.AFTER_EXPORT).get(0).getOutputType());

        afterValidation.clear();
        assertEquals("a fresh list is given", 2, info.getStandardOutput().size());
    }

    private static Configuration conf(String outputs) {
        Properties properties = new Properties();
        properties.setProperty(AppInformation.OUTPUT_SETTING, outputs);
        return new Configuration(properties);
    }
}
