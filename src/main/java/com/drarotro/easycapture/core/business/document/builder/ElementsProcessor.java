package com.drarotro.easycapture.core.business.document.builder;

/**
 * A processing step an extractor may list for the elements it reads, stored and sent with the
 * extractor as JSON; the capture applies none (templates do not define any), so only its name is kept.
 */
public class ElementsProcessor {
    private String name;

    public ElementsProcessor() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
