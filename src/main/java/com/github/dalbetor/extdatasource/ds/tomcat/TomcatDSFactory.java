package com.github.dalbetor.extdatasource.ds.tomcat;

import com.github.dalbetor.extcommons.lang3.StringObjectMap;
import com.github.dalbetor.extdatasource.configuration.Options;
import com.github.dalbetor.extdatasource.ds.AbstractDSFactory;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.PoolProperties;

public class TomcatDSFactory extends AbstractDSFactory {

    public TomcatDSFactory(final List<Options.Source> options) {
        super(options);
    }

    @Override
    protected DataSource createDatasource(String name) {
        final Options.Source options = getSourceOption(name);
        // Connection identity comes from the source options, never from poolSpecs.
        final PoolProperties poolProps = new PoolProperties();
        poolProps.setUrl(options.getUrl());
        poolProps.setDriverClassName(options.getDriver());
        poolProps.setUsername(options.getUserName());
        poolProps.setPassword(options.getPassword());
        final Properties connProps = new Properties();
        connProps.putAll(options.getConnSpecs());
        // connSpecs go to the driver as dbProperties. The connectionProperties pool spec below is
        // a separate string setting.
        poolProps.setDbProperties(connProps);
        // Only the keys read below are applied. Any other poolSpecs key is ignored, unlike the
        // Druid and Hikari factories, which pass every key through.
        final StringObjectMap map = StringObjectMap.create(options.getPoolSpecs());

        // Each key matches its PoolProperties property name. For example, poolSpecs maxActive:
        // "20" reaches setMaxActive as 20.
        poolProps.setAbandonWhenPercentageFull(map.getAsInt("abandonWhenPercentageFull"));
        poolProps.setFairQueue(map.getAsBoolean("fairQueue"));
        poolProps.setValidationQueryTimeout(map.getAsInt("validationQueryTimeout"));
        poolProps.setValidatorClassName(map.getAsString("validatorClassName"));
        poolProps.setAccessToUnderlyingConnectionAllowed(map.getAsBoolean("accessToUnderlyingConnectionAllowed"));
        poolProps.setConnectionProperties(map.getAsString("connectionProperties"));

        poolProps.setDefaultAutoCommit(map.getAsBoolean("defaultAutoCommit"));
        poolProps.setDefaultCatalog(map.getAsString("defaultCatalog"));
        poolProps.setDefaultReadOnly(map.getAsBoolean("defaultReadOnly"));
        poolProps.setDefaultTransactionIsolation(map.getAsInt("defaultTransactionIsolation"));

        poolProps.setInitialSize(map.getAsInt("initialSize"));

        poolProps.setLogAbandoned(map.getAsBoolean("logAbandoned"));

        poolProps.setMaxActive(map.getAsInt("maxActive"));
        poolProps.setMaxIdle(map.getAsInt("maxIdle"));
        poolProps.setMaxWait(map.getAsInt("maxWait"));
        poolProps.setMinEvictableIdleTimeMillis(map.getAsInt("minEvictableIdleTimeMillis"));
        poolProps.setMinIdle(map.getAsInt("minIdle"));
        poolProps.setNumTestsPerEvictionRun(map.getAsInt("numTestsPerEvictionRun"));

        poolProps.setRemoveAbandoned(map.getAsBoolean("removeAbandoned"));
        poolProps.setRemoveAbandonedTimeout(map.getAsInt("removeAbandonedTimeout"));
        poolProps.setTestOnBorrow(map.getAsBoolean("testOnBorrow"));
        poolProps.setTestWhileIdle(map.getAsBoolean("testWhileIdle"));
        poolProps.setTestOnReturn(map.getAsBoolean("testOnReturn"));
        poolProps.setTimeBetweenEvictionRunsMillis(map.getAsInt("timeBetweenEvictionRunsMillis"));
        // validationInterval and maxAge are read as long to match their setters. The other numeric
        // settings are read as int.
        poolProps.setValidationInterval(map.getAsLong("validationInterval"));

        poolProps.setValidationQuery(map.getAsString("validationQuery"));
        poolProps.setInitSQL(map.getAsString("initSQL"));

        poolProps.setTestOnConnect(map.getAsBoolean("testOnConnect"));
        poolProps.setJdbcInterceptors(map.getAsString("jdbcInterceptors"));
        poolProps.setJmxEnabled(map.getAsBoolean("jmxEnabled"));
        poolProps.setSuspectTimeout(map.getAsInt("suspectTimeout"));
        poolProps.setUseEquals(map.getAsBoolean("useEquals"));
        poolProps.setMaxAge(map.getAsLong("maxAge"));
        poolProps.setUseLock(map.getAsBoolean("useLock"));

        poolProps.setDataSourceJNDI(map.getAsString("dataSourceJNDI"));

        poolProps.setAlternateUsernameAllowed(map.getAsBoolean("alternateUsernameAllowed"));
        poolProps.setCommitOnReturn(map.getAsBoolean("commitOnReturn"));
        poolProps.setRollbackOnReturn(map.getAsBoolean("rollbackOnReturn"));
        poolProps.setUseDisposableConnectionFacade(map.getAsBoolean("useDisposableConnectionFacade"));
        poolProps.setLogValidationErrors(map.getAsBoolean("logValidationErrors"));
        poolProps.setPropagateInterruptState(map.getAsBoolean("propagateInterruptState"));
        poolProps.setIgnoreExceptionOnPreLoad(map.getAsBoolean("ignoreExceptionOnPreLoad"));
        poolProps.setUseStatementFacade(map.getAsBoolean("useStatementFacade"));
        return new org.apache.tomcat.jdbc.pool.DataSource(poolProps);
    }
}
