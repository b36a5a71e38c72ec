package src.console;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.dao.bean.mongoImpl.DocumentBeanDaoMongo;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.part.Buyer;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;
import play.test.Helpers;
import play.test.TestServer;
import testsupport.TestSupport;

/**
 * Files sent in priority over the web service, through the authentication, the licence seat and
 * the capture pool, on a started server (its own application: a server restarts the one it serves).
 */
public class SendInPriorityTest {

    @Test
    public void filesSentInPriorityOverTheWebServiceAreCaptured() throws Exception {
        TestSupport.startMongo();
        TestSupport.clean();
        Application app = new GuiceApplicationBuilder().build();
        TestServer server = Helpers.testServer(19001, app);
        server.start();
        try {
            LicenceInfo licence = new LicenceInfo();
            licence.setNbClients(2);
            licence.setNbDocuments(10);
            LicencesInfo licences = new LicencesInfo();
            licences.setLicences(Collections.singletonList(licence));
            licences.setFinalCountDown(10);
            app.injector().instanceOf(LicencesInfoDAO.class).save(licences);
            File folder = new File("target/test-run/capture/priority").getAbsoluteFile();
            folder.mkdirs();
            Buyer acme = new Buyer();
            acme.setName("ACME Industries");
            app.injector().instanceOf(BuyerDAO.class).save(acme);
            app.injector().instanceOf(WorkflowConfigurationDao.class).add(new WorkflowConfiguration(folder.getPath(), null, acme.getId()));

            String clientID = read(open("/ws/users/login/admin/admin"));
            String boundary = "----capture" + System.nanoTime();
            HttpURLConnection post = open("/ws/doc/sendFilesInPriority");
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes("ISO-8859-1")));
            post.setRequestProperty("clientID", clientID);
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"buyer\"\r\n\r\n" + acme.getId() + "\r\n--"
                    + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"priority.pdf\"\r\n"
                    + "Content-Type: application/pdf\r\n\r\n").getBytes("ISO-8859-1"));
                Files.copy(CaptureWorkflowTest.printed().toPath(), out);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
            }
            assertEquals(200, post.getResponseCode());
            long end = System.currentTimeMillis() + 120_000;
            long captured = 0;
            while (captured == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(500);
                captured = TestSupport.db().get(DocumentBeanDaoMongo.COLLECTION).count("{filename: #}", "priority.pdf");
            }
            assertEquals(1, captured);
        } finally {
            server.stop();
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:19001" + path).openConnection();
    }

    private static String read(HttpURLConnection connection) throws Exception {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(IOUtils.toByteArray(in), "UTF-8");
        }
    }
}
