/*
 * Maps JDBC driver class names to a database family, so a configured driver class can be turned
 * into a kind. Each constant holds one to three driver names. from() scans the constants in
 * declaration order and returns the first whose list contains the name.
 */
package com.github.dalbetor.extdatasource.common;

import com.github.dalbetor.base.commonj.utils.CollectionHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum DatabaseKind {
    MYSQL(
            "com.mysql.cj.jdbc.Driver",
            "com.mysql.jdbc.Driver",
            "org.mariadb.jdbc.Driver"
    ),

    ORACLE(
            "oracle.jdbc.OracleDriver",
            "oracle.jdbc.driver.OracleDriver"
    ),

    POSTGRESQL("org.postgresql.Driver"),
    SQLLITE3("org.sqlite.JDBC"),
    SQLSERVER("com.microsoft.sqlserver.jdbc.SQLServerDriver"),

    HIVE(
            "org.apache.hive.jdbc.HiveDriver",
            "org.apache.hadoop.hive.jdbc.HiveDriver"
    ),

    H2("org.h2.Driver"),
    DERBY("org.apache.derby.jdbc.AutoloadedDriver"),
    HSQLDB("org.hsqldb.jdbc.JDBCDriver"),
    DM7("dm.jdbc.driver.DmDriver"),
    KINGBASE8("com.kingbase8.Driver"),
    IGNITE_THIN("org.apache.ignite.IgniteJdbcThinDriver"),
    CLICK_HOUSE("ru.yandex.clickhouse.ClickHouseDriver"),

    HIGHGO("com.highgo.jdbc.Driver"),
    DB2("com.ibm.db2.jdbc.app.DB2Driver"),
    XUGU("com.xugu.cloudjdbc.Driver"),
    PHOENIX("org.apache.phoenix.jdbc.PhoenixDriver"),
    GAUSS("com.huawei.gauss.jdbc.ZenithDriver"),
    GBASE("com.gbase.jdbc.Driver"),
    OSCAR("com.oscar.Driver"),
    SYBASE("com.sybase.jdbc4.jdbc.SybDriver"),
    /**
     * Its list is empty, so from() never returns UNKNOWN.
     */
    UNKNOWN(Collections.emptyList());

    private List<String> drivers;

    /**
     * The one- to three-name constructors wrap their arguments with CollectionHelper.listOf and
     * delegate to the list constructor, which stores that list itself.
     */
    DatabaseKind(String driver) {
        this(CollectionHelper.listOf(driver));
    }

    DatabaseKind(String driver1, String driver2) {
        this(CollectionHelper.listOf(driver1, driver2));
    }

    DatabaseKind(String driver1, String driver2, String driver3) {
        this(CollectionHelper.listOf(driver1, driver2, driver3));
    }

    DatabaseKind(List<String> drivers) {
        this.drivers = drivers;
    }

    /**
     * Matching is exact and case-sensitive; for example, "org.mariadb.jdbc.Driver" gives MYSQL. A
     * name in no list throws IllegalArgumentException.
     */
    public static DatabaseKind from(String driver) {
        return Arrays.stream(DatabaseKind.values())
                .filter(s -> s.getDrivers().contains(driver))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("Illegal name for DatabaseKind"));
    }

    /**
     * Returns the stored list, so every caller sees the same object.
     */
    public List<String> getDrivers() {
        return drivers;
    }
}
