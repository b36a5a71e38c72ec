/*
 * Talks to a remote document management system over HTTP with the configuration set by
 * initDMSConfig: every public call builds a path under /api and goes through request, which adds
 * Basic credentials, writes an optional URL-encoded form and returns the raw body for 2xx answers
 * only. JSON answers are parsed with a shared Jackson mapper into DMSType, CaptureToDMS or User
 * objects, and uploads first look up the DMS type bound to the document type. Read calls log
 * failures and return empty, null or false; pushMetadata throws, and sendFileToDMS records the
 * outcome on the bean.
 */
package com.drarotro.easycapture.core.services.dms;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutputDMS;
import com.drarotro.easycapture.core.model.output.dms.CaptureToDMS;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.output.dms.DMSType;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

import play.Logger;

/**
 * HTTP client of the DMS at protocol://address:port (e.g. "http://" + "127.0.0.1" + ":8000"), authenticated
 * with the configured login (HTTP Basic). Requests are form-encoded, answers are JSON:
 * GET /api/ping, GET|POST /api/types, GET|POST /api/types/{id}/metadata, GET /api/users,
 * POST /api/documents, GET /api/documents/{id}/pages/{page}.
 */
public class DMSService implements IDMSService {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Volatile so a config set on one thread is seen by calls on others; request copies it into a
     * local once, so a single request uses one config even if it is replaced meanwhile.
     */
    private volatile DMSConfig dmsConfig;

    @Override
    public void initDMSConfig(DMSConfig p0) {
        this.dmsConfig = p0;
    }

    @Override
    public boolean checkConnexion() {
        try {
            // A missing config, an unreachable host and a non-2xx status all reach this catch as
            // IOException.
            request("GET", "/ping", null);
            return true;
        } catch (IOException e) {
            Logger.warn("DMS connection failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public List<DMSType> getDMSTypes() {
        List<DMSType> types = new ArrayList<>();
        try {
            for (JsonNode type : json(request("GET", "/types", null))) {
                types.add(new DMSType(type.get("id").asText(), type.get("name").asText(), null));
            }
        } catch (IOException e) {
            Logger.error("Can not read the DMS types", e);
        }
        return types;
    }

    @Override
    public List<CaptureToDMS> getMetadatas(String idType, DocumentType documentType) {
        try {
            List<CaptureToDMS> metadatas = new ArrayList<>();
            // The type id becomes a path segment, so it is URL-encoded; each metadata is mapped
            // with no capture field yet.
            for (JsonNode metadata : json(request("GET", "/types/" + encode(idType) + "/metadata", null))) {
                metadatas.add(captureToDMS(null, metadata, documentType));
            }
            return metadatas;
        } catch (IOException e) {
            Logger.error("Can not read the metadata of DMS type " + idType, e);
            return null;
        }
    }

    @Override
    public String createType(String name) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", name);
        try {
            return json(request("POST", "/types", form)).get("id").asText();
        } catch (IOException e) {
            Logger.error("Can not create the DMS type " + name, e);
            return null;
        }
    }

    @Override
    public List<CaptureToDMS> pushMetadata(List<DocIndexExtractor> p0, DocumentType p1) {
        // Checked before any request, so nothing is created in the DMS when the document type has
        // no bound DMS type.
        DMSType type = getType(p1);
        if (type == null) {
            throw new IllegalStateException("No DMS type configured for " + p1);
        }
        List<CaptureToDMS> captureToDMSes = new ArrayList<>();
        for (DocIndexExtractor extractor : p0) {
            Map<String, String> form = new LinkedHashMap<>();
            // Each index becomes a metadata named after the extractor id and typed with its
            // DocIndexType constant name, which captureToDMS reads back with valueOf.
            form.put("name", extractor.getId());
            form.put("type", extractor.getDocIndexType().name());
            try {
                JsonNode metadata = json(request("POST", "/types/" + encode(type.getId()) + "/metadata", form));
                captureToDMSes.add(captureToDMS(extractor.getId(), metadata, p1));
            } catch (IOException e) {
                // A failure stops the loop: metadata already created for earlier extractors stay
                // in the DMS, and the mappings built so far are dropped.
                throw new IllegalStateException("Can not create the DMS metadata " + extractor.getId() + ": " + e.getMessage(), e);
            }
        }
        return captureToDMSes;
    }

    @Override
    public Iterable<User> getDMSUsers() {
        List<User> users = new ArrayList<>();
        try {
            for (JsonNode dmsUser : json(request("GET", "/users", null))) {
                User user = new User();
                user.setLogin(dmsUser.get("login").asText());
                user.setUserType(User.USER_TYPE.DMS);
                users.add(user);
            }
        } catch (IOException e) {
            Logger.error("Can not read the DMS users", e);
        }
        return users;
    }

    @Override
    public boolean sendFileToDMS(File p0, DocumentBean p1, LinkedHashMap<String, String> p2) {
        // Both a null file and a missing type end the same way: a FAILED output with no DMS id on
        // the bean, and false.
        DMSType type = getType(p1.getDocumentType());
        if (p0 == null || type == null) {
            Logger.error("Can not send document " + p1.getId() + " to the DMS: " + (p0 == null ? "no file" : "no DMS type for " + p1.getDocumentType()));
            p1.setOutput(new DocumentOutputDMS(null, DocumentOutput.STATE.FAILED));
            return false;
        }
        try {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("type", type.getId());
            form.put("filename", p1.getFilename());
            // The whole file is read into memory and sent Base64-encoded in the form, so a 3 MB
            // PDF becomes about 4 MB of text before URL encoding.
            form.put("content", Base64.getEncoder().encodeToString(Files.readAllBytes(p0.toPath())));
            for (Map.Entry<String, String> metadata : p2.entrySet()) {
                // Each metadata is its own field prefixed with meta., e.g. key total with value
                // 12.50 becomes meta.total=12.50, in the map's insertion order.
                form.put("meta." + metadata.getKey(), metadata.getValue());
            }
            String id = json(request("POST", "/documents", form)).get("id").asText();
            // The DMS document id kept here is what getPageImg later needs to fetch page images.
            p1.setOutput(new DocumentOutputDMS(id, DocumentOutput.STATE.SENT));
            return true;
        } catch (IOException e) {
            Logger.error("Can not send document " + p1.getId() + " to the DMS", e);
            p1.setOutput(new DocumentOutputDMS(null, DocumentOutput.STATE.FAILED));
            return false;
        }
    }

    @Override
    public DocumentFile getPageImg(DocumentBean p0, String page) {
        if (p0.getDMSOutput() == null || p0.getDMSOutput().getIdDMSDocument() == null) {
            return null;
        }
        try {
            byte[] png = request("GET", "/documents/" + encode(p0.getDMSOutput().getIdDMSDocument()) + "/pages/" + encode(page), null);
            DocumentFile file = new DocumentFile();
            // For bean id abc and page 0 the name is abc_0.png; the body is labelled image/png
            // without being checked.
            file.setFilename(p0.getId() + "_" + page + ".png");
            file.setContentType("image/png");
            file.setContent(new ByteArrayInputStream(png));
            return file;
        } catch (IOException e) {
            Logger.error("Can not get page " + page + " of document " + p0.getId() + " from the DMS", e);
            return null;
        }
    }

    /** @return the DMS type configured for the document type, or null. */
    private DMSType getType(DocumentType documentType) {
        // The first configured type whose document type is the same (compared with ==) wins; null
        // when there is no config or no types.
        if (dmsConfig == null || dmsConfig.getDmsTypes() == null) {
            return null;
        }
        for (DMSType type : dmsConfig.getDmsTypes()) {
            if (type.getDocumentType() == documentType) {
                return type;
            }
        }
        return null;
    }

    private static CaptureToDMS captureToDMS(String idCaptureField, JsonNode metadata, DocumentType documentType) {
        CaptureToDMS captureToDMS = new CaptureToDMS();
        captureToDMS.setIdCaptureField(idCaptureField);
        captureToDMS.setIdDMSMetadata(metadata.get("id").asText());
        captureToDMS.setNameDMSMetadata(metadata.get("name").asText());
        // valueOf throws IllegalArgumentException when the DMS returns a type name that is not a
        // DocIndexType constant.
        captureToDMS.setType(DocIndexType.valueOf(metadata.get("type").asText()));
        captureToDMS.setDocumentType(documentType);
        return captureToDMS;
    }

    private static JsonNode json(byte[] body) throws IOException {
        return MAPPER.readTree(body);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Sends a request to the configured DMS.
     * @param form form fields of the body, or null for none
     * @return the body of the answer
     * @throws IOException when no DMS is configured, it can not be reached or it answers with an error
     */
    private byte[] request(String method, String path, Map<String, String> form) throws IOException {
        DMSConfig config = dmsConfig;
        if (config == null) {
            throw new IOException("No DMS configured");
        }
        // The protocol is placed directly before the address, so it must carry its own ://
        // separator; callers' paths already start with a slash.
        URL url = new URL(config.getProtocol() + config.getAddress() + ":" + config.getPort() + "/api" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting may take up to 5 seconds and each wait for data up to 60 seconds, so a
        // stalled DMS makes the call fail instead of blocking.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method);
        String credentials = config.getLogin() + ":" + config.getPassword();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        try {
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    // Fields are joined with &, keys and values URL-encoded and a null value sent
                    // as empty; e.g. name A B gives name=A+B.
                    body.append(body.length() == 0 ? "" : "&").append(encode(field.getKey())).append('=')
                            .append(encode(field.getValue() == null ? "" : field.getValue()));
                }
                // setDoOutput must precede getOutputStream; the GET calls here pass no form, so
                // they never send a body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Integer division keeps the first digit: 204 / 100 is 2 and is accepted, while 404 /
            // 100 is 4 and becomes an IOException naming status and path.
            if (status / 100 != 2) {
                throw new IOException("DMS answered " + status + " to " + method + " " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toByteArray(in);
            }
        } finally {
            // Runs even when the status check throws or reading fails, so the connection is
            // released in every case.
            connection.disconnect();
        }
    }
}
