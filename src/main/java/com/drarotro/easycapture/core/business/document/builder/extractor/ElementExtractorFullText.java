package com.drarotro.easycapture.core.business.document.builder.extractor;

import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Value extractor taking the whole text: of a zone, or of the document (getFullText), e.g. to weigh
 * a buyer's keywords against it.
 */
public class ElementExtractorFullText implements ElementExtractor {

    private final String name;

    @JsonCreator
    public ElementExtractorFullText(@JsonProperty("name") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String extract(String text) {
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    /** The text of every line of every page, one line per text line; null when the document has no page. */
    public String getFullText(RDocument document) {
        if (document == null || document.getElement() == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (RPage page : document.getElement()) {
            if (page != null && page.getLines() != null) {
                for (RLine line : page.getLines()) {
                    text.append(line.text()).append('\n');
                }
            }
        }
        return text.toString();
    }
}
