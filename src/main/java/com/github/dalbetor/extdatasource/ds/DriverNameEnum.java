/*
 * Maps JDBC driver class names to a database family: each constant holds its accepted class names,
 * and from scans the constants in declaration order to resolve a name.
 */
package com.github.dalbetor.extdatasource.ds;

import com.github.dalbetor.base.commonj.utils.CollectionHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum DriverNameEnum {
    /**
     * The first name listed is the one getName returns.
     */
    MYSQL(Arrays.asList("com.mysql.cj.jdbc.Driver",
            "com.mysql.jdbc.Driver",
            "org.mariadb.jdbc.Driver"
    ));

    private final List<String> names;


    DriverNameEnum(String name) {
        this(Arrays.asList(name));
    }

    DriverNameEnum(List<String> names) {
        this.names = names;
    }

    public Set<String> getNames() {
        // A new set is built on every call, so callers cannot change the constant's list.
        return new HashSet<>(this.names);
    }

    public String getName() {
        return CollectionHelper.isEmpty(this.names) ? null : this.names.get(0);
    }

    public static DriverNameEnum from(String driver) {
        DriverNameEnum[] values = DriverNameEnum.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getNames().contains(driver)) {
                return values[i];
            }
        }
        // Matching is exact and case-sensitive, so a null or unlisted name lands here instead of
        // returning null.
        throw new IllegalArgumentException("Illegal name for DriverNameEnum");
    }

}
