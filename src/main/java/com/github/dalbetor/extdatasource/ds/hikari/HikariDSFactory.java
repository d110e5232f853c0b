/*
 * Builds a Hikari pool for a named source by flattening poolSpecs and the Source's connection
 * fields into one Properties set for HikariConfig. connSpecs are passed separately as data source
 * properties.
 */
package com.github.dalbetor.extdatasource.ds.hikari;

import com.github.dalbetor.extdatasource.configuration.Options;
import com.github.dalbetor.extdatasource.ds.AbstractDSFactory;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

public class HikariDSFactory extends AbstractDSFactory {
    public HikariDSFactory(List<Options.Source> options) {
        super(options);
    }

    @Override
    protected DataSource createDatasource(String name) {
        final Options.Source options = getSourceOption(name);
        final Properties connProps = new Properties();
        connProps.putAll(options.getConnSpecs());

        final Properties config = new Properties();
        config.putAll(options.getPoolSpecs());
        // These puts come after poolSpecs, so they override any poolSpecs keys with the same
        // names. Properties rejects null values, so url, driver, user name and password must all
        // be set.
        config.put("jdbcUrl", options.getUrl());
        config.put("driverClassName", options.getDriver());
        config.put("username", options.getUserName());
        config.put("password", options.getPassword());

        // creating HikariConfig instance using properties
        HikariConfig hikariConfig = new HikariConfig(config);
        hikariConfig.setDataSourceProperties(connProps);
        // taking the dataSource from HikariDataSource class
        return new HikariDataSource(hikariConfig);
    }
}
