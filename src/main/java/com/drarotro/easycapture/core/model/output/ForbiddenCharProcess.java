package com.drarotro.easycapture.core.model.output;

/**
 * Which characters the outputs replace in the values they write: one set for Windows file names and
 * XML values (folder output), one for DMS metadata. Each forbidden character becomes the
 * replacement text.
 */
public class ForbiddenCharProcess {

    private static final String DEFAULT_FORBIDDEN = "\\/:*?\"<>|";

    private String forbiddenCharsWindows = DEFAULT_FORBIDDEN;
    private String forbiddenCharsDMS = DEFAULT_FORBIDDEN;
    private String replacement = "_";

    public ForbiddenCharProcess() {
    }

    /** @return the value with its DMS-forbidden characters replaced ("" for null) */
    public String replaceForbiddenCharDMS(String value) {
        return replace(value, forbiddenCharsDMS);
    }

    /** @return the value with its Windows-forbidden characters replaced ("" for null) */
    public String replaceForbiddenCharWindows(String value) {
        return replace(value, forbiddenCharsWindows);
    }

    private String replace(String value, String forbidden) {
        if (value == null) {
            return "";
        }
        if (forbidden == null || forbidden.isEmpty()) {
            return value;
        }
        String with = replacement == null ? "" : replacement;
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (forbidden.indexOf(c) >= 0) {
                result.append(with);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public String getForbiddenCharsWindows() {
        return forbiddenCharsWindows;
    }

    public void setForbiddenCharsWindows(String forbiddenCharsWindows) {
        this.forbiddenCharsWindows = forbiddenCharsWindows;
    }

    public String getForbiddenCharsDMS() {
        return forbiddenCharsDMS;
    }

    public void setForbiddenCharsDMS(String forbiddenCharsDMS) {
        this.forbiddenCharsDMS = forbiddenCharsDMS;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }
}
