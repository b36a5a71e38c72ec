package com.drarotro.common.utils;

import java.util.Properties;

/**
 * Application settings: a flat key/value set, so that a key may also be the prefix of another key
 * (e.g. "tools.ocr.keepOutput" and "tools.ocr.keepOutput.dir").
 */
public class Configuration {

    private final Properties properties;

    public Configuration(Properties properties) {
        this.properties = properties;
    }

    /** @return the value of the key, or null when the key is absent. */
    public String getString(String key) {
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }

    /** @return the value of the key, or the default value when the key is absent. */
    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    /** @return the comma separated values of the key, or null when the key is absent. */
    public String[] getStringArray(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    /** @throws IllegalStateException when the key is absent. */
    public int getInt(String key) {
        String value = getString(key);
        if (value == null) {
            throw new IllegalStateException("Missing setting " + key);
        }
        return Integer.parseInt(value);
    }

    /** @return the value of the key, or the default value when the key is absent. */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /** @return true when the key is set to "true" (ignoring case), false otherwise. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
