/*
 * Holds the datasource configuration as a plain mutable bean: one pool kind and a list of named
 * sources, each with connection details and two free-form string maps. Nothing is checked here,
 * and the getters return the live list and maps, so a change made through them changes these
 * options directly.
 */
package com.github.dalbetor.extdatasource.configuration;

import com.github.dalbetor.extdatasource.common.DsKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "datasource" configuration: the pool kind and the named sources.
 */
public class Options {
    /**
     * Stays null until setKind is called; no default kind is chosen in this class.
     */
    private DsKind kind;
    /**
     * Starts as an empty list, but setSources stores whatever it is given, null included.
     */
    private List<Source> sources = new ArrayList<>();

    public DsKind getKind() {
        return kind;
    }

    public void setKind(DsKind kind) {
        this.kind = kind;
    }

    public List<Source> getSources() {
        return sources;
    }

    public void setSources(List<Source> sources) {
        this.sources = sources;
    }

    /**
     * One named source; every field but the two maps starts null, and the tests reach sources by
     * names such as "other".
     */
    public static class Source {
        private String name;
        private String url;
        private String userName;
        private String password;
        private String driver;
        /**
         * Settings for the pool itself, keyed as the chosen pool names them: DSFactoryTest sets
         * maxActive for Druid and Tomcat and maximumPoolSize for Hikari.
         */
        private Map<String, String> poolSpecs = new HashMap<>();
        /**
         * Settings for the connections rather than the pool; in DSFactoryTest they put the "other"
         * H2 source into MySQL mode.
         */
        private Map<String, String> connSpecs = new HashMap<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public Map<String, String> getPoolSpecs() {
            return poolSpecs;
        }

        public void setPoolSpecs(Map<String, String> poolSpecs) {
            this.poolSpecs = poolSpecs;
        }

        public Map<String, String> getConnSpecs() {
            return connSpecs;
        }

        public void setConnSpecs(Map<String, String> connSpecs) {
            this.connSpecs = connSpecs;
        }
    }
}
