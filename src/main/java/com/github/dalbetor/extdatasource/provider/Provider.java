package com.github.dalbetor.extdatasource.provider;

import com.github.dalbetor.base.commonj.components.ComponentLifecycle;
import com.github.dalbetor.base.commonj.components.LazyComponent;
import com.github.dalbetor.extdatasource.common.DatabaseKind;

import javax.sql.DataSource;

/**
 * Provider is designed to provide the stuff like {@link DataSource}.
 *
 * It is a lazy component, started on first use.
 */
public interface Provider extends ComponentLifecycle, LazyComponent {

    /**
     * Get a {@link DataSource} from provider, it is the default datasource actually
     *
     * @return {@link DataSource} return nullable
     * @see Provider#getDataSource(String) getDataSource(name) for multi-datasource case
     */
    default DataSource getDataSource() {
        // Passes null rather than a name, so the implementation's empty-name rule picks the
        // default datasource.
        return getDataSource(null);
    }

    /**
     * Get a {@link DataSource} from provider by name, the default datasource if name is empty
     *
     * @param name datasource name, nullable
     * @return {@link DataSource} for actual implement
     * @see Provider#getDataSource() for single-datasource case
     */
    DataSource getDataSource(String name);

    /**
     * Return the database kind of the default datasource
     * @return the {@link DatabaseKind}
     */
    default DatabaseKind getDatabaseName() {
        // Passes null, so the implementation chooses the default name; this method adds no lookup
        // of its own.
        return getDatabaseName(null);
    }

    /**
     * Return the database kind of the named datasource
     * @param name datasource name, nullable
     * @return the {@link DatabaseKind}
     */
    DatabaseKind getDatabaseName(String name);

}
