package com.oblera.scm.nextgenapp.backend.managers;

import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Prefetch;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Keeps the config the API sent.
 */
public class ConfigManager {

    private static ConfigApiModel sConfig;

    static void setConfig(ConfigApiModel config) {
        sConfig = config;
    }

    /**
     * True for the config itself and for the paths the config names as prefetches: these are
     * cached by ETag.
     */
    public static boolean mustUseEtagCaching(String path, Map<String, List<String>> parameters) {
        if (ApiEndpoint.CONFIG.getPath().equals(path)) {
            return true;
        }
        ConfigApiModel config = sConfig;
        if (config == null) {
            return false;
        }
        String url = Utils.getUrl(path, parameters);
        Map<String, Prefetch> prefetches = config.getMapOfPrefetches(ConfigContainer.getConfig().getApplicationLanguage());
        if (prefetches != null) {
            for (Prefetch prefetch : prefetches.values()) {
                if (prefetch.path != null && url.equals(Utils.getUrl(prefetch.path, null))) {
                    return true;
                }
            }
        }
        return false;
    }
}
