package com.drarotro.common.tools.ocr.abbyy;

/**
 * Settings of the ABBYY recognition engine.
 */
public interface AbbyyConfiguration {

    /** How the engine is loaded: inside this process, or in a separate worker process. */
    enum EnumLoadMethod {
        IN_PROC, OUT_PROC
    }

    EnumLoadMethod getLoadMethod();

    /** @return the folder of the engine's libraries */
    String getEnginePath();

    /** @return the customer project id given with the licence */
    String getProjectId();

    /** @return the licence file, or null for a licence installed on the machine */
    String getLicensePath();

    String getLicensePassword();
}
