package com.drarotro.easycapture.core.business.flatDetections;

import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One flat index of a captured document, as shown, edited and exported: its id, its occurrence
 * number (idUnit, the VAT line for amounts), its name, the 1-based page it was read on (-1 when none),
 * its marker and value, its type and where the value comes from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexInfo {
    private String id;
    private int idUnit;
    private String name;
    private int numPage;
    private DetectionUnit marker;
    private DetectionUnit value;
    private DocIndexType docIndexType;
    private INDEX_INFO_SOURCE source;

    public IndexInfo() {
    }

    public IndexInfo(String id, int idUnit, String name, int numPage, DetectionUnit marker, DetectionUnit value, DocIndexType docIndexType, INDEX_INFO_SOURCE source) {
        this.id = id;
        this.idUnit = idUnit;
        this.name = name;
        this.numPage = numPage;
        this.marker = marker;
        this.value = value;
        this.docIndexType = docIndexType;
        this.source = source;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getIdUnit() { return idUnit; }
    public void setIdUnit(int idUnit) { this.idUnit = idUnit; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNumPage() { return numPage; }
    public void setNumPage(int numPage) { this.numPage = numPage; }
    public DetectionUnit getMarker() { return marker; }
    public void setMarker(DetectionUnit marker) { this.marker = marker; }
    public DetectionUnit getValue() { return value; }
    public void setValue(DetectionUnit value) { this.value = value; }
    public DocIndexType getDocIndexType() { return docIndexType; }
    public void setDocIndexType(DocIndexType docIndexType) { this.docIndexType = docIndexType; }
    public INDEX_INFO_SOURCE getSource() { return source; }
    public void setSource(INDEX_INFO_SOURCE source) { this.source = source; }
}
