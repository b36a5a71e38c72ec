package com.drarotro.easycapture.core.services.General;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.drarotro.common.utils.Configuration;

/**
 * The application mode: "VIDEOCODAGE" (capture and validation) or "ACCOUNTING" (validation with
 * account entries), from setting app.application.mode.
 */
@Singleton
public class AppService {

    public static final String MODE_SETTING = "app.application.mode";
    public static final String DEFAULT_MODE = "VIDEOCODAGE";

    private final Configuration conf;

    @Inject
    public AppService(Configuration conf) {
        this.conf = conf;
    }

    /** @return the mode set, "VIDEOCODAGE" when unset */
    public String getApplicationMode() {
        return conf.getString(MODE_SETTING, DEFAULT_MODE);
    }
}
