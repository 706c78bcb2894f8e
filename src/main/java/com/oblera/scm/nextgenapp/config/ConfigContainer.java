package com.oblera.scm.nextgenapp.config;

/**
 * Holds the one SiteConfig of the app.
 */
public class ConfigContainer {

    private static final SiteConfig sConfig = new SiteConfig();

    public static SiteConfig getConfig() {
        return sConfig;
    }
}
