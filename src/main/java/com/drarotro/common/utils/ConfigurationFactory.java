package com.drarotro.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import play.Environment;

/**
 * Builds the application settings from the properties file named by the Play setting
 * "app.settings.file", overlaid by the file of the same name suffixed with the Play mode
 * (e.g. capture-test.properties in test mode) when the classpath holds one.
 */
public class ConfigurationFactory {

    private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

    private play.Configuration playConfiguration;
    private Environment environment;
    private Configuration configuration;

    public static ConfigurationFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnvironnement(play.Configuration playConfiguration, Environment environment) {
        this.playConfiguration = playConfiguration;
        this.environment = environment;
        this.configuration = getConfWithEnv(playConfiguration.getString("app.settings.file", "capture.properties"));
    }

    public synchronized com.drarotro.common.utils.Configuration getConfiguration() {
        return configuration;
    }

    /** @return the classpath name of the output configuration file. */
    public String getOutputConfFileInClasspath() {
        return playConfiguration.getString("app.output.config.file", "output/output.properties");
    }

    /**
     * Loads a properties file of the classpath, overlaid by its variant for the current mode.
     * @param fileName name of the file in the classpath
     */
    public Configuration getConfWithEnv(String fileName) {
        Properties properties = new Properties();
        load(properties, fileName);
        if (environment != null) {
            int dot = fileName.lastIndexOf('.');
            String mode = environment.mode().name().toLowerCase();
            load(properties, dot < 0 ? fileName + "-" + mode : fileName.substring(0, dot) + "-" + mode + fileName.substring(dot));
        }
        return new Configuration(properties);
    }

    /** @return the folder holding the configuration files. */
    public File getBaseConfigPath() {
        return environment == null ? new File("conf") : environment.getFile("conf");
    }

    private void load(Properties properties, String fileName) {
        ClassLoader loader = environment == null ? getClass().getClassLoader() : environment.classLoader();
        try (InputStream in = loader.getResourceAsStream(fileName)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can not read " + fileName, e);
        }
    }
}
