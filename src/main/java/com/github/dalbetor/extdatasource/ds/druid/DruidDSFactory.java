/*
 * Builds a Druid pool for a named source. Connection settings come straight from the Source,
 * connSpecs become driver connection properties, and poolSpecs are applied through Druid's
 * property-based configuration.
 */
package com.github.dalbetor.extdatasource.ds.druid;

import com.alibaba.druid.pool.DruidDataSource;
import com.github.dalbetor.base.commonj.utils.StringHelper;
import com.github.dalbetor.extdatasource.configuration.Options;
import com.github.dalbetor.extdatasource.ds.AbstractDSFactory;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

public class DruidDSFactory extends AbstractDSFactory {
    public DruidDSFactory(List<Options.Source> options) {
        super(options);
    }
    @Override
    protected DataSource createDatasource(String name) {
        Options.Source options = getSourceOption(name);
        DruidDataSource ds = new DruidDataSource();
        ds.setUrl(options.getUrl());
        ds.setDriverClassName(options.getDriver());
        ds.setUsername(options.getUserName());
        ds.setPassword(options.getPassword());
        options.getConnSpecs().forEach((k, v) -> ds.addConnectionProperty(k, v));
        final Properties druidProps = new Properties();
        // configFromPropety reads druid.-prefixed keys, so the poolSpecs key maxActive becomes
        // druid.maxActive.
        options.getPoolSpecs().forEach((key, value) -> druidProps.put(StringHelper.builder().append("druid.").append(key).toString(), value));
        ds.configFromPropety(druidProps);

        // Unless poolSpecs supplied a validationQuery, the three connection tests are turned off,
        // whatever poolSpecs said about them.
        if (null == ds.getValidationQuery()) {
            ds.setTestOnBorrow(false);
            ds.setTestOnReturn(false);
            ds.setTestWhileIdle(false);
        }

        return ds;
    }
}
