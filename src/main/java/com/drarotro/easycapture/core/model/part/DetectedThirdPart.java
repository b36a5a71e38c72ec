package com.drarotro.easycapture.core.model.part;

import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the capture read on a document about its third part: one detected value per identifier
 * extractor of the third-part template.
 */
public class DetectedThirdPart extends AThirdPart {
    private String id;
    private List<DetectedValueInfo> values = new ArrayList<>();

    public DetectedThirdPart() {
    }

    public DetectedThirdPart(String id, String name, AThirdPart.THIRD_PART_TYPE type, List<DetectedValueInfo> values) {
        this.id = id;
        setName(name);
        setType(type);
        this.values = values;
    }

    @Override
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public List<DetectedValueInfo> getValues() { return values; }
    public void setValues(List<DetectedValueInfo> values) { this.values = values; }
}
