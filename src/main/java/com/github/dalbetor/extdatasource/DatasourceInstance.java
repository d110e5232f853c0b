package com.github.dalbetor.extdatasource;

import com.github.dalbetor.extdatasource.provider.DefaultProvider;
import com.github.dalbetor.extdatasource.provider.Provider;
import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * The one provider of the application, behind the named datasources that {@link DbInstance} works on.
 */
public class DatasourceInstance {

    private static Supplier<DatasourceInstance> supplier = Suppliers.memoize(DatasourceInstance::new);

    private final Provider provider = DefaultProvider.create();

    public static DatasourceInstance get() {
        return supplier.get();
    }

    public DataSource getDataSource(String name) {
        return provider.getDataSource(name);
    }
}
