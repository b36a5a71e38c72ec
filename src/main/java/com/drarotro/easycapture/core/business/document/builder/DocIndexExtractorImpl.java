package com.drarotro.easycapture.core.business.document.builder;

import java.util.List;

import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The index extractor stored in templates (generic, buyer and third-party levels).
 * <ul>
 * <li>markerExtractor: the label keywords that introduce the value on the page ("total ht", "facture n°"),
 * matched case- and accent-insensitively; the value is read next to the label (after it on its line,
 * or below it). Empty: the value is looked for alone.</li>
 * <li>valueExtractor: reads the value out of a text (ElementExtractorSimpleDate, ElementExtractorPattern,
 * ElementExtractorFullText).</li>
 * <li>extractorZoneType PAGE: the whole page is searched; ZONE: only the search zone, a rectangle in
 * percent (0-100) of the page width and height from its top-left corner.</li>
 * <li>limitY / limitPosition: a cut of the page at limitY percent of its height; AFTER keeps what lies
 * below the cut, BEFORE what lies above it (limitY 0 with AFTER keeps the whole page).</li>
 * <li>state CUSTOMIZED: the zone was drawn by a user for a third party; reset brings back the buyer's.</li>
 * </ul>
 * Unknown JSON fields (e.g. the "type" tag of the web output) are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocIndexExtractorImpl implements DocIndexExtractor {

    public enum LIMIT_POSITION {
        BEFORE, AFTER;
    }

    public enum EXTRACTOR_ZONE_TYPE {
        PAGE, ZONE;
    }

    /** A rectangle in percent (0-100) of the page: x, y of the top-left corner, width, height. */
    public static class Zone {
        public double x;
        public double y;
        public double width;
        public double height;

        public Zone() {
        }

        public Zone(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private String id;
    private String docIndexName;
    private DocIndexType docIndexType;
    private boolean isSystem;
    private boolean isActivated = true;
    private boolean isCaptured = true;
    private boolean removeSpaces;
    private boolean isMandatory;
    private double limitY;
    private LIMIT_POSITION limitPosition = LIMIT_POSITION.AFTER;
    private List<String> markerExtractor;
    private ElementExtractor valueExtractor;
    private Object elementsMerger;
    private Object valueTranscoder;
    private Object elementsMergeRollBack;
    private List<ElementsProcessor> processors;
    private STATE state = STATE.GENERIC;
    private EXTRACTOR_ZONE_TYPE extractorZoneType = EXTRACTOR_ZONE_TYPE.PAGE;
    private Zone zone;

    public DocIndexExtractorImpl() { }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDocIndexName() { return docIndexName; }
    public void setDocIndexName(String docIndexName) { this.docIndexName = docIndexName; }
    public DocIndexType getDocIndexType() { return docIndexType; }
    public void setDocIndexType(DocIndexType docIndexType) { this.docIndexType = docIndexType; }
    public boolean getIsSystem() { return isSystem; }
    public void setIsSystem(boolean isSystem) { this.isSystem = isSystem; }
    public boolean getIsActivated() { return isActivated; }
    public void setIsActivated(boolean isActivated) { this.isActivated = isActivated; }
    public boolean getIsCaptured() { return isCaptured; }
    public void setIsCaptured(boolean isCaptured) { this.isCaptured = isCaptured; }
    public boolean getRemoveSpaces() { return removeSpaces; }
    public void setRemoveSpaces(boolean removeSpaces) { this.removeSpaces = removeSpaces; }
    public boolean getIsMandatory() { return isMandatory; }
    public void setIsMandatory(boolean isMandatory) { this.isMandatory = isMandatory; }
    public double getLimitY() { return limitY; }
    public void setLimitY(double limitY) { this.limitY = limitY; }
    public LIMIT_POSITION getLimitPosition() { return limitPosition; }
    public void setLimitPosition(LIMIT_POSITION limitPosition) { this.limitPosition = limitPosition; }
    /** The label keywords of the index. */
    public List<String> getMarkerExtractor() { return markerExtractor; }
    public void setMarkerExtractor(List<String> markerExtractor) { this.markerExtractor = markerExtractor; }
    public ElementExtractor getValueExtractor() { return valueExtractor; }
    public void setValueExtractor(ElementExtractor valueExtractor) { this.valueExtractor = valueExtractor; }
    public Object getElementsMerger() { return elementsMerger; }
    public void setElementsMerger(Object elementsMerger) { this.elementsMerger = elementsMerger; }
    public Object getValueTranscoder() { return valueTranscoder; }
    public void setValueTranscoder(Object valueTranscoder) { this.valueTranscoder = valueTranscoder; }
    public List<ElementsProcessor> getProcessors() { return processors; }
    public void setProcessors(List<ElementsProcessor> processors) { this.processors = processors; }
    public STATE getState() { return state; }
    public void setState(STATE state) { this.state = state; }
    public EXTRACTOR_ZONE_TYPE getExtractorZoneType() { return extractorZoneType; }
    public void setExtractorZoneType(EXTRACTOR_ZONE_TYPE extractorZoneType) { this.extractorZoneType = extractorZoneType; }
    public Object getElementsMergeRollBack() { return elementsMergeRollBack; }
    public void setElementsMergeRollBack(Object elementsMergeRollBack) { this.elementsMergeRollBack = elementsMergeRollBack; }
    /** The search zone (used when extractorZoneType is ZONE); null when none was set. */
    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }

    public boolean IsSystem() { return isSystem; }
    public boolean IsActivated() { return isActivated; }
    public boolean IsCaptured() { return isCaptured; }
}
