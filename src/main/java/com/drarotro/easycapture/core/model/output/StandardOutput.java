package com.drarotro.easycapture.core.model.output;

import com.drarotro.easycapture.core.model.general.AppInformation;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One configured output: where documents go (a folder or the DMS) and at which stage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StandardOutput {

    // NAME INVENTED (never named in the first commit): switched on with case FOLDER / case DMS.
    public enum OUTPUT_TYPE {
        FOLDER, DMS;
    }

    private OUTPUT_TYPE outputType;
    private AppInformation.OUTPUT usage;

    public StandardOutput() {
    }

    public StandardOutput(OUTPUT_TYPE outputType, AppInformation.OUTPUT usage) {
        this.outputType = outputType;
        this.usage = usage;
    }

    public OUTPUT_TYPE getOutputType() {
        return outputType;
    }

    public void setOutputType(OUTPUT_TYPE outputType) {
        this.outputType = outputType;
    }

    public AppInformation.OUTPUT getUsage() {
        return usage;
    }

    public void setUsage(AppInformation.OUTPUT usage) {
        this.usage = usage;
    }
}
