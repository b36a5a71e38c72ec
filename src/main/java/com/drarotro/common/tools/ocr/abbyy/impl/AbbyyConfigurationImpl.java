/*
 * Implements AbbyyConfiguration as a fixed snapshot: the load method comes from the caller, and
 * the four other settings are read once from Configuration in the constructor, so the getters
 * return those values even if the settings change later.
 */
package com.drarotro.common.tools.ocr.abbyy.impl;

import com.drarotro.common.tools.ocr.abbyy.AbbyyConfiguration;
import com.drarotro.common.utils.Configuration;

/**
 * ABBYY settings read from the keys tools.ocr.abbyy.engine.path, tools.ocr.abbyy.project.id,
 * tools.ocr.abbyy.license.path and tools.ocr.abbyy.license.password.
 */
public class AbbyyConfigurationImpl implements AbbyyConfiguration {

    private final EnumLoadMethod loadMethod;
    private final String enginePath;
    private final String projectId;
    private final String licensePath;
    private final String licensePassword;

    public AbbyyConfigurationImpl(EnumLoadMethod loadMethod, Configuration conf) {
        this.loadMethod = loadMethod;
        // Configuration.getString trims each value and returns null for an absent key, so a
        // missing setting leaves its field null; a null licence path stands for a licence
        // installed on the machine.
        this.enginePath = conf.getString("tools.ocr.abbyy.engine.path");
        this.projectId = conf.getString("tools.ocr.abbyy.project.id");
        this.licensePath = conf.getString("tools.ocr.abbyy.license.path");
        this.licensePassword = conf.getString("tools.ocr.abbyy.license.password");
    }

    @Override
    public EnumLoadMethod getLoadMethod() {
        return loadMethod;
    }

    @Override
    public String getEnginePath() {
        return enginePath;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getLicensePath() {
        return licensePath;
    }

    @Override
    public String getLicensePassword() {
        return licensePassword;
    }
}
