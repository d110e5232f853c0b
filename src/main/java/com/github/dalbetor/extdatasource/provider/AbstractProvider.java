/*
 * Supplies DataSource objects and their database kinds by delegating to a DSFactory taken from
 * OptionResolver in initialize. Both lookups call lazyReentrantStart before using the factory, and
 * destroy releases the factory after logging the component name.
 */
package com.github.dalbetor.extdatasource.provider;

import com.github.dalbetor.base.commonj.components.AbstractComponentLifecycle;
import com.github.dalbetor.base.commonj.components.ComponentShutdownPriority;
import com.github.dalbetor.base.commonj.utils.LoggerHelper;
import com.github.dalbetor.base.commonj.utils.StringHelper;
import com.github.dalbetor.extdatasource.common.DatabaseKind;
import com.github.dalbetor.extdatasource.configuration.OptionResolver;
import com.github.dalbetor.extdatasource.ds.DSFactory;
import com.google.common.base.Preconditions;

import javax.sql.DataSource;

/**
 * AbstractProvider is a simple implement of {@link Provider}, would return available {@link DataSource}
 */
public abstract class AbstractProvider extends AbstractComponentLifecycle implements Provider {

    /**
     * Null until initialize runs; read by both lookups and by destroy.
     */
    private DSFactory factory;

    public void initialize() {
        factory = OptionResolver.getInstance().getDsFactory();
    }

    public void destroy() {
        LoggerHelper.infov("{0} destroy", getName());
        // Guards a destroy that happens before initialize ever set the factory.
        if (factory != null) {
            factory.destroy();
        }
    }

    public int getShutdownPriority() {
        return ComponentShutdownPriority.LOWER.getValue();
    }

    @Override
    public DataSource getDataSource(String name) {
        lazyReentrantStart();
        // Throws IllegalArgumentException, with the name in the message, when no factory was set.
        Preconditions.checkArgument(factory != null, "DataSource can not null for "+name);
        if (factory != null) {
            // A null or empty name selects the factory's default datasource.
            if (StringHelper.isEmpty(name)) {
                return factory.getDataSource();
            } else {
                return factory.getDataSource(name);
            }
        } else {
            LoggerHelper.warnv("factory is null");
        }
        return null;
    }

    @Override
    public DatabaseKind getDatabaseName(String name) {
        lazyReentrantStart();
        Preconditions.checkArgument(factory != null, "DataSource can not null for "+name);
        // A null or blank name falls back to "default", so getDatabaseName() asks the factory for
        // the driver of "default".
        String actualName = StringHelper.hasText(name) ? name : "default";
        if (factory != null) {
            return DatabaseKind.from(factory.getDriver(actualName));
        }
        return DatabaseKind.UNKNOWN;
    }
}
