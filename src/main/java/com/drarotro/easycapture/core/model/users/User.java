package com.drarotro.easycapture.core.model.users;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.drarotro.easycapture.core.model.users.Rights.PageRight;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user of the application with the groups that give its rights. The password is stored hashed
 * (PBKDF2, salted): {@link #changePassword(String)} hashes a plain password, {@link #setPassword(String)}
 * stores a value as it is (an already hashed one). The client posts users with the keys the web
 * service writes (Id, Login, UserType, System, Groups) plus Password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /** Where the user comes from. */
    public enum USER_TYPE {
        LOCAL, DMS;
    }

    private static final String HASH_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String HASH_PREFIX = "PBKDF2";
    private static final int HASH_ITERATIONS = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    @MongoObjectId
    @MongoId
    @JsonAlias({"Id", "id"})
    private String id;
    @JsonAlias("Login")
    private String login;
    @JsonAlias("Password")
    private String password;
    @JsonAlias("UserType")
    private USER_TYPE userType = USER_TYPE.LOCAL;
    @JsonAlias("System")
    private boolean system;
    @JsonAlias("Groups")
    private List<Group> groups = new ArrayList<>();

    public User() {
    }

    /** @return true when one of the user's groups gives access to the buyer */
    public boolean canAccessBuyer(String buyerId) {
        return groups != null && groups.stream().anyMatch(g -> g.canAccessBuyer(buyerId));
    }

    /** @return true when one of the user's groups gives access to the page */
    public boolean canAccessPage(PageRight.PAGE_RIGHT page) {
        return groups != null && groups.stream().anyMatch(g -> g.canAccessPage(page));
    }

    public void removeGroupById(String groupId) {
        if (groups != null) {
            groups.removeIf(g -> groupId.equals(g.getId()));
        }
    }

    public void addGroup(Group group) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.add(group);
    }

    /** @return false when no password is set (e.g. a posted user without password) */
    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }

    /** Hashes the plain password and stores it; null or empty removes the password. */
    public void changePassword(String plainPassword) {
        if (plainPassword == null || plainPassword.isEmpty()) {
            password = null;
            return;
        }
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        Base64.Encoder b64 = Base64.getEncoder();
        password = HASH_PREFIX + "$" + HASH_ITERATIONS + "$" + b64.encodeToString(salt) + "$"
            + b64.encodeToString(hash(plainPassword, salt, HASH_ITERATIONS));
    }

    /** @return true when the plain password matches the stored hash */
    public boolean checkPassword(String plainPassword) {
        if (plainPassword == null || !hasPassword()) {
            return false;
        }
        String[] parts = password.split("\\$");
        if (parts.length != 4 || !HASH_PREFIX.equals(parts[0])) {
            return false;
        }
        Base64.Decoder b64 = Base64.getDecoder();
        byte[] expected = b64.decode(parts[3]);
        byte[] actual = hash(plainPassword, b64.decode(parts[2]), Integer.parseInt(parts[1]));
        return MessageDigest.isEqual(expected, actual);
    }

    private static byte[] hash(String plainPassword, byte[] salt, int iterations) {
        try {
            PBEKeySpec spec = new PBEKeySpec(plainPassword.toCharArray(), salt, iterations, 256);
            return SecretKeyFactory.getInstance(HASH_ALGORITHM).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Can't hash password", e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /** @return the stored value: hashed once saved, plain in a posted user */
    public String getPassword() {
        return password;
    }

    /** Stores the value as it is (no hashing). */
    public void setPassword(String password) {
        this.password = password;
    }

    public USER_TYPE getUserType() {
        return userType;
    }

    public void setUserType(USER_TYPE userType) {
        this.userType = userType;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
