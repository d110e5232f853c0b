/*
 * Builds DSFactory instances from the default configuration, with per-test overrides passed as
 * system properties, and checks each pool kind. The tests cover pools cached per source name,
 * poolSpecs reaching the pool, connSpecs reaching its connections, and close and destroy shutting
 * pools that are then built again on the next use. Pools are started by taking a connection
 * through mode before any closed state is checked.
 */
package com.github.dalbetor.extdatasource.ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.github.dalbetor.extdatasource.DatasourceInstance;
import com.github.dalbetor.extdatasource.common.DatabaseKind;
import com.github.dalbetor.extdatasource.configuration.OptionResolver;
import com.github.dalbetor.extdatasource.provider.DefaultProvider;
import com.github.dalbetor.extdatasource.provider.Provider;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.ConnectionPool;
import org.junit.jupiter.api.Test;

/**
 * The pools built from src/test/resources/application.yaml; another kind, and the poolSpecs it
 * needs, come from system properties read by a resolver of the test's own.
 */
class DSFactoryTest {

    /**
     * Sets the arguments as key and value pairs, so their count must be even:
     * factory("datasource.kind", "hikari") sets one property. The properties exist only while the
     * resolver runs, and the finally block clears them even when it throws, so one test's
     * overrides never leak into another.
     */
    private static DSFactory factory(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            System.setProperty(keyValues[i], keyValues[i + 1]);
        }
        try {
            // The overrides still apply to pools built after the properties are cleared, as the
            // assertions that follow each call show.
            return new OptionResolver().getDsFactory();
        } finally {
            for (int i = 0; i < keyValues.length; i += 2) {
                System.clearProperty(keyValues[i]);
            }
        }
    }

    /** The H2 compatibility mode of a connection: REGULAR, or MySQL where connSpecs set it. */
    private static String mode(DataSource dataSource) throws Exception {
        // try-with-resources hands the connection back, so repeated calls do not drain a small
        // pool such as one with maxActive 3.
        try (Connection connection = dataSource.getConnection()) {
            ResultSet rs = connection.createStatement()
                    .executeQuery("SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = 'MODE'");
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void druidPoolPerNameWithPoolSpecs() throws Exception {
        DSFactory factory = factory("datasource.sources.other.poolSpecs.maxActive", "3");
        // The same object both times: one pool per name, built once and then reused.
        assertSame(factory.getDataSource("other"), factory.getDataSource("other"));
        // unwrap reaches the Druid pool inside the wrapper, where the poolSpecs entry has become
        // maxActive 3.
        assertEquals(3, factory.getDataSource("other").unwrap(DruidDataSource.class).getMaxActive());
        assertEquals("MySQL", mode(factory.getDataSource("other")));
        assertEquals("REGULAR", mode(factory.getDataSource()));
        // Releases this factory's pools before the same sources are reached through a new
        // DefaultProvider and through DatasourceInstance.
        factory.destroy();

        assertEquals("REGULAR", mode(DefaultProvider.create().getDataSource()));
        DataSource named = DatasourceInstance.get().getDataSource("other");
        assertTrue(named.isWrapperFor(DruidDataSource.class));
        assertEquals("MySQL", mode(named));
    }

    @Test
    void hikariPoolWithPoolSpecsAndConnSpecs() throws Exception {
        DSFactory factory = factory("datasource.kind", "hikari",
                "datasource.sources.other.poolSpecs.maximumPoolSize", "3");
        HikariDataSource other = factory.getDataSource("other").unwrap(HikariDataSource.class);
        assertEquals(3, other.getMaximumPoolSize());
        assertEquals("MySQL", mode(other));
        assertEquals("REGULAR", mode(factory.getDataSource()));
        // Closing one name shuts that Hikari pool directly; destroy then deals with whatever is
        // left.
        factory.close("other");
        assertTrue(other.isClosed());
        factory.destroy();
    }

    @Test
    void tomcatPoolWithTheKeysItReadsAndDefaultsForTheRest() throws Exception {
        DSFactory factory = factory("datasource.kind", "tomcat",
                "datasource.sources.other.poolSpecs.maxActive", "3");
        org.apache.tomcat.jdbc.pool.DataSource other =
                factory.getDataSource("other").unwrap(org.apache.tomcat.jdbc.pool.DataSource.class);
        assertEquals(3, other.getMaxActive());
        try (Connection connection = other.getConnection()) {
            // Keys that are not given keep the pool's defaults; here auto-commit is still on.
            assertTrue(connection.getAutoCommit());
        }
        assertEquals("MySQL", mode(other));
        assertEquals("REGULAR", mode(factory.getDataSource()));
        // Taken before destroy because the inner pool's closed state is what shows the release.
        ConnectionPool pool = other.getPool();
        factory.destroy();
        assertTrue(pool.isClosed());
    }

    @Test
    void closeAndDestroyReleasePoolsThatAreBuiltAfresh() throws Exception {
        // a Druid pool reports closed once it has been started by a first connection
        DSFactory factory = factory();
        mode(factory.getDataSource());
        mode(factory.getDataSource("other"));
        DruidDataSource first = factory.getDataSource().unwrap(DruidDataSource.class);
        DruidDataSource other = factory.getDataSource("other").unwrap(DruidDataSource.class);
        factory.close();
        assertTrue(first.isClosed());
        // After close, getDataSource builds a new pool instead of reviving the closed one.
        assertNotSame(first, factory.getDataSource().unwrap(DruidDataSource.class));
        factory.close("other");
        assertTrue(other.isClosed());
        mode(factory.getDataSource());
        DruidDataSource second = factory.getDataSource().unwrap(DruidDataSource.class);
        factory.destroy();
        assertTrue(second.isClosed());

        // A provider behaves the same way: after destroy the closed pool is replaced and the next
        // getDataSource still works.
        Provider provider = DefaultProvider.create();
        mode(provider.getDataSource());
        DruidDataSource pooled = provider.getDataSource().unwrap(DruidDataSource.class);
        provider.destroy();
        assertTrue(pooled.isClosed());
        assertEquals("REGULAR", mode(provider.getDataSource()));
    }

    @Test
    void databaseNameOfASource() {
        Provider provider = DefaultProvider.create();
        assertEquals(DatabaseKind.H2, provider.getDatabaseName());
        assertEquals(DatabaseKind.H2, provider.getDatabaseName("other"));
        // An unknown name throws instead of falling back to some kind.
        assertThrows(IllegalArgumentException.class, () -> provider.getDatabaseName("missing"));
    }

    @Test
    void unknownNamesAreRefused() {
        DSFactory factory = factory();
        assertThrows(IllegalArgumentException.class, () -> factory.getDataSource("missing"));
        // Both bad kinds fail while the resolver builds the factory, not on first use, and factory
        // still clears the properties in that case.
        assertThrows(IllegalArgumentException.class, () -> factory("datasource.kind", "system"));
        assertThrows(IllegalArgumentException.class, () -> factory("datasource.kind", "nosuch"));
    }
}
