/*
 * Names the supported connection-pool implementations and builds the factory for one of them from
 * a list of source options.
 */
package com.github.dalbetor.extdatasource.common;

import com.github.dalbetor.extdatasource.configuration.Options;
import com.github.dalbetor.extdatasource.ds.DSFactory;
import com.github.dalbetor.extdatasource.ds.druid.DruidDSFactory;
import com.github.dalbetor.extdatasource.ds.hikari.HikariDSFactory;
import com.github.dalbetor.extdatasource.ds.tomcat.TomcatDSFactory;

import java.util.Arrays;
import java.util.List;

public enum DsKind {
    TOMCAT,

    DRUID,

    HIKARI,

    SYSTEM;

    /**
     * SYSTEM has no case here, so it reaches the default branch and throws
     * IllegalArgumentException.
     */
    public DSFactory toFactory(List<Options.Source> options) {
        switch (this) {
            case DRUID: {
                return new DruidDSFactory(options);
            }
            case HIKARI: {
                return new HikariDSFactory(options);
            }
            case TOMCAT: {
                return new TomcatDSFactory(options);
            }
            default: {
                throw new IllegalArgumentException("Illegal factory name for DsKind");
            }
        }
    }

    /**
     * Comparison ignores case, so "hikari" gives HIKARI. An unknown name or null throws
     * IllegalArgumentException, since equalsIgnoreCase(null) is false.
     */
    public static DsKind from(String name) {
        return Arrays.stream(DsKind.values())
                .filter(s -> s.name().equalsIgnoreCase(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("Illegal name for DsKind"));
    }
}
