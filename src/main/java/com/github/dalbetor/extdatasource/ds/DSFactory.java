package com.github.dalbetor.extdatasource.ds;

import java.io.Closeable;

import javax.sql.DataSource;

public interface DSFactory extends Closeable {

    /**
     * 按照默认（name="default"）关闭数据源
     */
    @Override
    default void close() {
        // This closes only the "default" pool. Use destroy to close every pool.
        this.close("default");
    }

    /**
     * 按照默认（name="default"）获取数据源
     * @return 返回{@link DataSourceWrapper}
     */
    default DataSource getDataSource() {
        // The no-argument methods need a source configured under the name "default".
        return getDataSource("default");
    }

    /**
     * 按照name获取数据源
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     * @return 返回{@link DataSourceWrapper}
     */
    DataSource getDataSource(String name);

    /**
     * 按照name关闭数据源
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     */
    void close(String name);

    /**
     * 释放所有的数据源
     */
    void destroy();

    /**
     * 按照默认（name="default"）获取驱动
     * @return 驱动类的全称
     */
    default String getDriver() {
        return getDriver("default");
    }

    /**
     * 按照配置获取驱动类的全称
     * @param name 数据源的名称，对应于配置中的数据源配置别名
     * @return 驱动类的全称
     */
    String getDriver(String name);
}
