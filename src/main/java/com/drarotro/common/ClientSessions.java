package com.drarotro.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.drarotro.common.utils.MongoUtil;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.dao.licence.mongoImpl.LicencesInfoDAOmongoImpl;
import com.drarotro.easycapture.core.model.licence.ClientRegistred;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.users.User;

/**
 * The clients' session tokens (clientID) and licence seats, behind SharedVariables.
 * <p>
 * A clientID is "payload.signature": the payload (user id, login, context, and for UNIQUE_ID a date
 * and a random part) in Base64url, signed with HMAC-SHA256 under a key drawn at each start, so a
 * token only holds for the user it was made for and until the server restarts. In context
 * WEBSERVICE the token of a user is always the same, so a web-service client keeps one seat.
 * <p>
 * A seat is taken by a clientID on its first authenticated request and refreshed by the next ones;
 * a seat unused for {@link #SEAT_IDLE_MILLIS} is freed. The seats allowed are the clients of the
 * licences in force.
 */
final class ClientSessions {

    /** A seat not used for this long is freed. */
    static final long SEAT_IDLE_MILLIS = 60L * 60 * 1000;

    private static final String HMAC = "HmacSHA256";
    private static final String SEPARATOR = "\n";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<ClientRegistred> CLIENTS = new CopyOnWriteArrayList<>();

    private final byte[] key = new byte[32];
    private final Supplier<LicencesInfoDAO> licencesInfoDAO;
    private LicencesInfoDAO defaultDAO;

    /** Reads the licences through the application database. */
    ClientSessions() {
        RANDOM.nextBytes(key);
        this.licencesInfoDAO = this::applicationLicencesDAO;
    }

    /** Reads the licences through the given DAO. */
    ClientSessions(Supplier<LicencesInfoDAO> licencesInfoDAO) {
        RANDOM.nextBytes(key);
        this.licencesInfoDAO = licencesInfoDAO;
    }

    /** @return the registered clients (the live list) */
    static List<ClientRegistred> getClientsRegistered() {
        return CLIENTS;
    }

    /** @return a clientID for the user in that context, null when there is no user */
    String getGeneratedID(User user, OBContext context) {
        if (user == null || user.getId() == null) {
            return null;
        }
        String payload = user.getId() + SEPARATOR + user.getLogin() + SEPARATOR + context;
        if (context != OBContext.WEBSERVICE) {
            payload += SEPARATOR + System.currentTimeMillis() + SEPARATOR + RANDOM.nextLong();
        }
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        return b64.encodeToString(bytes) + "." + b64.encodeToString(sign(bytes));
    }

    /** @return the user (id and login) the clientID was made for, null when it was not made here */
    User decryptClientID(String clientID) {
        String[] fields = verifiedPayload(clientID);
        if (fields == null) {
            return null;
        }
        User user = new User();
        user.setId(fields[0]);
        user.setLogin(fields[1]);
        return user;
    }

    /** @return true when the clientID was made here for this user */
    boolean decryptAndVerifyClientID(String clientID, User user) {
        User owner = decryptClientID(clientID);
        return owner != null && user != null && owner.getId().equals(user.getId())
            && owner.getLogin().equals(user.getLogin());
    }

    /**
     * Takes or refreshes the client's seat.
     *
     * @return NO_LICENCE when no licence is stored, INVALID_LICENCE when none is in force,
     *     TOO_MANY_CONNECTION when every seat is taken, OK otherwise
     */
    synchronized LicenceResult increaseNbClient(String clientID, String consoleID) {
        long now = System.currentTimeMillis();
        CLIENTS.removeIf(c -> now - c.getLastAccess() > SEAT_IDLE_MILLIS);
        LicencesInfo info = licencesInfoDAO.get().getLicencesInfo();
        if (info == null || info.getLicences() == null || info.getLicences().isEmpty()) {
            return LicenceResult.NO_LICENCE;
        }
        List<LicenceInfo> inForce = info.licencesInForce(new Date(now));
        if (inForce.isEmpty()) {
            return LicenceResult.INVALID_LICENCE;
        }
        for (ClientRegistred client : CLIENTS) {
            if (client.getID().equals(clientID)) {
                client.refresh(consoleID, now);
                return LicenceResult.OK;
            }
        }
        if (CLIENTS.size() >= inForce.stream().mapToInt(LicenceInfo::getNbClients).sum()) {
            return LicenceResult.TOO_MANY_CONNECTION;
        }
        GregorianCalendar registerDate = new GregorianCalendar();
        registerDate.setTimeInMillis(now);
        CLIENTS.add(new ClientRegistred(clientID, registerDate, consoleID));
        return LicenceResult.OK;
    }

    /** Frees the client's seat. @return true when the client held one */
    boolean unregistredClient(String clientID) {
        return CLIENTS.removeIf(c -> c.getID().equals(clientID));
    }

    /** @return the payload fields of a token signed here, or null */
    private String[] verifiedPayload(String clientID) {
        if (clientID == null) {
            return null;
        }
        String[] parts = clientID.split("\\.");
        if (parts.length != 2) {
            return null;
        }
        try {
            Base64.Decoder b64 = Base64.getUrlDecoder();
            byte[] payload = b64.decode(parts[0]);
            if (!MessageDigest.isEqual(sign(payload), b64.decode(parts[1]))) {
                return null;
            }
            String[] fields = new String(payload, StandardCharsets.UTF_8).split(SEPARATOR);
            return fields.length >= 3 ? fields : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] sign(byte[] payload) {
        try {
            Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(key, HMAC));
            return mac.doFinal(payload);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized LicencesInfoDAO applicationLicencesDAO() {
        if (defaultDAO == null) {
            try {
                defaultDAO = new LicencesInfoDAOmongoImpl(MongoUtil.getAppMongoDatabase());
            } catch (java.net.UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }
        return defaultDAO;
    }
}
