package com.drarotro.easycapture.core.business.document.builder.extractor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Value extractor matching a regular expression (case-insensitive): amounts, rates, invoice numbers,
 * identifiers such as SIRET, intra-EU VAT number or IBAN. The value is the first match (group 1 when
 * the expression has a group), trimmed.
 */
public class ElementExtractorPattern implements ElementExtractor {

    private final String name;
    private final String pattern;
    private transient Pattern compiled;

    @JsonCreator
    public ElementExtractorPattern(@JsonProperty("name") String name, @JsonProperty("pattern") String pattern) {
        this.name = name;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    /** The Java regular expression the value must match. */
    public String getPattern() {
        return pattern;
    }

    public String extract(String text) {
        if (text == null || pattern == null) {
            return null;
        }
        if (compiled == null) {
            compiled = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
        Matcher m = compiled.matcher(text);
        if (!m.find()) {
            return null;
        }
        String value = m.groupCount() > 0 && m.group(1) != null ? m.group(1) : m.group();
        return value.trim();
    }
}
