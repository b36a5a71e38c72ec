package com.drarotro.easycapture.core.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An index shown in the document list of a generic template, at a given position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexToDisplay {
    /** Id of the extractor of the index. */
    private String id;
    private String name;
    private int order;

    public IndexToDisplay() {
    }

    public IndexToDisplay(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
}
