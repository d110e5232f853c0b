/*
 * Keeps one Source per configured name and builds each DataSource lazily on its first request,
 * caching it wrapped in a DataSourceWrapper until it is closed. Subclasses supply only
 * createDatasource, and the ones shown read their settings through getSourceOption. close and
 * destroy shut cached pools but keep the source settings, so a later getDataSource builds a fresh
 * pool.
 */
package com.github.dalbetor.extdatasource.ds;

import com.github.dalbetor.base.commonj.utils.CollectionHelper;
import com.github.dalbetor.extdatasource.configuration.Options;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public abstract class AbstractDSFactory implements DSFactory {
    private final Map<String, DataSourceWrapper> dsMap;
    private final Map<String, Options.Source> sourceOptionMap;

    public AbstractDSFactory(final List<Options.Source> options) {
        dsMap = new ConcurrentHashMap<>();
        // Collectors.toMap throws IllegalStateException when two sources share a name.
        sourceOptionMap = options.stream().collect(Collectors.toMap(s -> s.getName(), s -> s));
    }

    /**
     * 按照name获取数据源
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     * @return 返回{@link DataSourceWrapper}
     */
    @Override
    public DataSource getDataSource(String name) {
        // computeIfAbsent creates at most one wrapper per name, even under concurrent calls; if
        // creation throws, nothing is cached and the next call tries again.
        return  dsMap.computeIfAbsent(name, k -> this.loadDataSourceWrapper(k));
    }
    /**
     * 按照name关闭数据源
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     */
    @Override
    public void close(String name) {
        // An unknown name, or one already closed, makes this a no-op.
        DataSourceWrapper dsWrapper = dsMap.get(name);
        if (dsWrapper != null) {
            dsWrapper.close();
            dsMap.remove(name);
        }
    }

    /**
     * 释放所有的数据源
     */
    @Override
    public void destroy() {
        if (CollectionHelper.isEmpty(dsMap)) return;
        dsMap.values().forEach(ds -> ds.close());
        dsMap.clear();
    }

    /**
     * 按照配置获取驱动类的全称
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     * @return 驱动类的全称
     */
    @Override
    public String getDriver(String name) {
        // An unknown name gives null here, whereas getSourceOption throws.
        return Optional.ofNullable(sourceOptionMap.get(name))
                .map(Options.Source::getDriver)
                .orElse(null);
    }

    protected Options.Source getSourceOption(String name) {
        if (!sourceOptionMap.containsKey(name))
            throw new IllegalArgumentException("Illegal Option name for DSFactory");
        return sourceOptionMap.get(name);
    }

    private DataSourceWrapper loadDataSourceWrapper(String name) {
        return DataSourceWrapper.wrap(createDatasource(name), getDriver(name));
    }

    protected abstract DataSource createDatasource(String name);
}
