package com.drarotro.easycapture.core.model.general;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.drarotro.common.utils.Configuration;
import com.drarotro.easycapture.core.model.output.ForbiddenCharProcess;
import com.drarotro.easycapture.core.model.output.StandardOutput;

/**
 * The application settings kept in the database (one record): the standard outputs, the characters
 * the outputs replace, and the authentication / keep-connection switches of the web client.
 */
public class AppInformation {

    /** The stages after which documents are sent to the outputs. */
    public enum OUTPUT {
        AFTER_EXPORT, AFTER_VIDEOCODAGE, AFTER_ACCOUNTS_ENTRY;
    }

    /** Setting listing the output methods of the installation (FOLDER, DMS). */
    public static final String OUTPUT_SETTING = "tools.output";

    @MongoObjectId
    @MongoId
    private String id;
    private List<StandardOutput> standardOutput = new ArrayList<>();
    private ForbiddenCharProcess forbiddenCharProcess = new ForbiddenCharProcess();
    private boolean checkAuthentification = true;
    private boolean enableKeepConnexion;

    public AppInformation() {
    }

    /** @return a new list of the outputs configured for the stage */
    public List<StandardOutput> getStandardOutputFromUsage(AppInformation.OUTPUT usage) {
        return standardOutput.stream().filter(o -> o.getUsage() == usage).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Keeps the outputs whose method is still listed in setting tools.output, drops the others, and
     * adds an output after video-coding for each listed method that has none.
     */
    public void reInitStandardOutput(Configuration conf) {
        String[] methods = conf.getStringArray(OUTPUT_SETTING);
        List<StandardOutput.OUTPUT_TYPE> types = new ArrayList<>();
        for (String method : methods == null ? new String[0] : methods) {
            types.add(StandardOutput.OUTPUT_TYPE.valueOf(method.toUpperCase()));
        }
        List<StandardOutput> outputs = standardOutput.stream().filter(o -> types.contains(o.getOutputType()))
            .collect(Collectors.toCollection(ArrayList::new));
        for (StandardOutput.OUTPUT_TYPE type : types) {
            if (outputs.stream().noneMatch(o -> o.getOutputType() == type)) {
                outputs.add(new StandardOutput(type, OUTPUT.AFTER_VIDEOCODAGE));
            }
        }
        standardOutput = outputs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<StandardOutput> getStandardOutput() {
        return standardOutput;
    }

    public void setStandardOutput(List<StandardOutput> standardOutput) {
        this.standardOutput = standardOutput == null ? new ArrayList<>() : standardOutput;
    }

    public ForbiddenCharProcess getForbiddenCharProcess() {
        return forbiddenCharProcess;
    }

    public void setForbiddenCharProcess(ForbiddenCharProcess forbiddenCharProcess) {
        this.forbiddenCharProcess = forbiddenCharProcess;
    }

    public boolean getCheckAuthentification() {
        return checkAuthentification;
    }

    public void setCheckAuthentification(boolean checkAuthentification) {
        this.checkAuthentification = checkAuthentification;
    }

    public boolean getEnableKeepConnexion() {
        return enableKeepConnexion;
    }

    public void setEnableKeepConnexion(boolean enableKeepConnexion) {
        this.enableKeepConnexion = enableKeepConnexion;
    }
}
