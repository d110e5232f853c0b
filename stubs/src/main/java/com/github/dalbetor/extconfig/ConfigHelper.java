// Stand-in for the maker's extconfig library (not published here): only the members this project calls.
package com.github.dalbetor.extconfig;

import io.helidon.config.Config;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * The node under key of the default configuration: application.yaml on the classpath or in the
     * working folder, system properties and environment variables.
     */
    public static Config resolve(String key) {
        return Config.create().get(key);
    }
}
