/*
 * Builds a Tomcat JDBC pool for a named source by filling a PoolProperties. Connection fields come
 * from the Source, connSpecs become the driver's dbProperties, and a fixed list of poolSpecs keys
 * is each copied to its matching setter. Keys outside that list are never read. Numeric and
 * boolean settings go through orDefault, so each is converted only when its key is present.
 */
package com.github.dalbetor.extdatasource.ds.tomcat;

import com.github.dalbetor.extcommons.lang3.StringObjectMap;
import com.github.dalbetor.extdatasource.configuration.Options;
import com.github.dalbetor.extdatasource.ds.AbstractDSFactory;

import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.PoolProperties;

public class TomcatDSFactory extends AbstractDSFactory {

    public TomcatDSFactory(final List<Options.Source> options) {
        super(options);
    }

    @Override
    protected DataSource createDatasource(String name) {
        final Options.Source options = getSourceOption(name);
        final PoolProperties poolProps = new PoolProperties();
        // Connection fields come only from the Source; none of the poolSpecs keys read below is
        // url, driverClassName, username or password, so such keys in poolSpecs have no effect.
        poolProps.setUrl(options.getUrl());
        poolProps.setDriverClassName(options.getDriver());
        poolProps.setUsername(options.getUserName());
        poolProps.setPassword(options.getPassword());
        final Properties connProps = new Properties();
        // connSpecs are copied into a new Properties and given to the pool as dbProperties,
        // separate from the poolSpecs handled below.
        connProps.putAll(options.getConnSpecs());
        poolProps.setDbProperties(connProps);
        // StringObjectMap wraps poolSpecs so that each key can be read as a string, int, long or
        // boolean.
        final StringObjectMap map = StringObjectMap.create(options.getPoolSpecs());

        // Each key matches its PoolProperties property name. For example, poolSpecs maxActive:
        // "20" reaches setMaxActive as 20. A number or flag left out keeps the PoolProperties default.
        poolProps.setAbandonWhenPercentageFull(orDefault(map, "abandonWhenPercentageFull", map::getAsInt, poolProps.getAbandonWhenPercentageFull()));
        poolProps.setFairQueue(orDefault(map, "fairQueue", map::getAsBoolean, poolProps.isFairQueue()));
        poolProps.setValidationQueryTimeout(orDefault(map, "validationQueryTimeout", map::getAsInt, poolProps.getValidationQueryTimeout()));
        // String settings bypass orDefault, so a missing key passes null to the setter instead of
        // keeping the PoolProperties value. The same holds for connectionProperties,
        // defaultCatalog, validationQuery, initSQL, jdbcInterceptors and dataSourceJNDI.
        poolProps.setValidatorClassName(map.getAsString("validatorClassName"));
        poolProps.setAccessToUnderlyingConnectionAllowed(orDefault(map, "accessToUnderlyingConnectionAllowed", map::getAsBoolean, poolProps.isAccessToUnderlyingConnectionAllowed()));
        poolProps.setConnectionProperties(map.getAsString("connectionProperties"));

        poolProps.setDefaultAutoCommit(orDefault(map, "defaultAutoCommit", map::getAsBoolean, poolProps.isDefaultAutoCommit()));
        poolProps.setDefaultCatalog(map.getAsString("defaultCatalog"));
        poolProps.setDefaultReadOnly(orDefault(map, "defaultReadOnly", map::getAsBoolean, poolProps.isDefaultReadOnly()));
        // Takes the int value of a java.sql.Connection isolation constant, for example 2 for
        // TRANSACTION_READ_COMMITTED.
        poolProps.setDefaultTransactionIsolation(orDefault(map, "defaultTransactionIsolation", map::getAsInt, poolProps.getDefaultTransactionIsolation()));

        poolProps.setInitialSize(orDefault(map, "initialSize", map::getAsInt, poolProps.getInitialSize()));

        poolProps.setLogAbandoned(orDefault(map, "logAbandoned", map::getAsBoolean, poolProps.isLogAbandoned()));

        poolProps.setMaxActive(orDefault(map, "maxActive", map::getAsInt, poolProps.getMaxActive()));
        poolProps.setMaxIdle(orDefault(map, "maxIdle", map::getAsInt, poolProps.getMaxIdle()));
        // Sizes and timeouts in this group are read as int, so maxWait "10000" reaches setMaxWait
        // as 10000.
        poolProps.setMaxWait(orDefault(map, "maxWait", map::getAsInt, poolProps.getMaxWait()));
        poolProps.setMinEvictableIdleTimeMillis(orDefault(map, "minEvictableIdleTimeMillis", map::getAsInt, poolProps.getMinEvictableIdleTimeMillis()));
        poolProps.setMinIdle(orDefault(map, "minIdle", map::getAsInt, poolProps.getMinIdle()));
        poolProps.setNumTestsPerEvictionRun(orDefault(map, "numTestsPerEvictionRun", map::getAsInt, poolProps.getNumTestsPerEvictionRun()));

        poolProps.setRemoveAbandoned(orDefault(map, "removeAbandoned", map::getAsBoolean, poolProps.isRemoveAbandoned()));
        poolProps.setRemoveAbandonedTimeout(orDefault(map, "removeAbandonedTimeout", map::getAsInt, poolProps.getRemoveAbandonedTimeout()));
        poolProps.setTestOnBorrow(orDefault(map, "testOnBorrow", map::getAsBoolean, poolProps.isTestOnBorrow()));
        poolProps.setTestWhileIdle(orDefault(map, "testWhileIdle", map::getAsBoolean, poolProps.isTestWhileIdle()));
        poolProps.setTestOnReturn(orDefault(map, "testOnReturn", map::getAsBoolean, poolProps.isTestOnReturn()));
        poolProps.setTimeBetweenEvictionRunsMillis(orDefault(map, "timeBetweenEvictionRunsMillis", map::getAsInt, poolProps.getTimeBetweenEvictionRunsMillis()));
        // validationInterval, and maxAge below, are read with getAsLong because those setters take
        // a long; for example, maxAge "3600000" becomes 3600000L.
        poolProps.setValidationInterval(orDefault(map, "validationInterval", map::getAsLong, poolProps.getValidationInterval()));

        // With no validationQuery key this becomes null, even when testOnBorrow, testWhileIdle or
        // testOnReturn were switched on above; unlike the Druid factory, nothing here turns those
        // flags back off.
        poolProps.setValidationQuery(map.getAsString("validationQuery"));
        poolProps.setInitSQL(map.getAsString("initSQL"));

        poolProps.setTestOnConnect(orDefault(map, "testOnConnect", map::getAsBoolean, poolProps.isTestOnConnect()));
        poolProps.setJdbcInterceptors(map.getAsString("jdbcInterceptors"));
        poolProps.setJmxEnabled(orDefault(map, "jmxEnabled", map::getAsBoolean, poolProps.isJmxEnabled()));
        poolProps.setSuspectTimeout(orDefault(map, "suspectTimeout", map::getAsInt, poolProps.getSuspectTimeout()));
        poolProps.setUseEquals(orDefault(map, "useEquals", map::getAsBoolean, poolProps.isUseEquals()));
        poolProps.setMaxAge(orDefault(map, "maxAge", map::getAsLong, poolProps.getMaxAge()));
        poolProps.setUseLock(orDefault(map, "useLock", map::getAsBoolean, poolProps.getUseLock()));

        poolProps.setDataSourceJNDI(map.getAsString("dataSourceJNDI"));

        poolProps.setAlternateUsernameAllowed(orDefault(map, "alternateUsernameAllowed", map::getAsBoolean, poolProps.isAlternateUsernameAllowed()));
        poolProps.setCommitOnReturn(orDefault(map, "commitOnReturn", map::getAsBoolean, poolProps.getCommitOnReturn()));
        poolProps.setRollbackOnReturn(orDefault(map, "rollbackOnReturn", map::getAsBoolean, poolProps.getRollbackOnReturn()));
        poolProps.setUseDisposableConnectionFacade(orDefault(map, "useDisposableConnectionFacade", map::getAsBoolean, poolProps.getUseDisposableConnectionFacade()));
        poolProps.setLogValidationErrors(orDefault(map, "logValidationErrors", map::getAsBoolean, poolProps.getLogValidationErrors()));
        poolProps.setPropagateInterruptState(orDefault(map, "propagateInterruptState", map::getAsBoolean, poolProps.getPropagateInterruptState()));
        poolProps.setIgnoreExceptionOnPreLoad(orDefault(map, "ignoreExceptionOnPreLoad", map::getAsBoolean, poolProps.isIgnoreExceptionOnPreLoad()));
        poolProps.setUseStatementFacade(orDefault(map, "useStatementFacade", map::getAsBoolean, poolProps.getUseStatementFacade()));
        // The name is fully qualified because javax.sql.DataSource already holds the simple name
        // DataSource in this file.
        return new org.apache.tomcat.jdbc.pool.DataSource(poolProps);
    }

    /**
     * Presence is tested through getAsString, so read converts a key only when it has a value. A
     * null return counts as absent and yields defaultValue, which every caller passes as the
     * current PoolProperties value.
     */
    private static <T> T orDefault(final StringObjectMap map, final String key, final Function<String, T> read, final T defaultValue) {
        return null == map.getAsString(key) ? defaultValue : read.apply(key);
    }
}
