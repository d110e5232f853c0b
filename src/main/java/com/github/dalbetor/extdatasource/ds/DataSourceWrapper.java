/*
 * Decorates a pooled DataSource with a driver name and a close method. Every DataSource call is
 * forwarded to the wrapped pool, and close shuts it down whichever pool type it is, logging a
 * failure instead of throwing it. unwrap and isWrapperFor test the wrapped pool itself first, so
 * callers can reach the concrete Druid, Hikari or Tomcat class through the wrapper, as
 * DSFactoryTest does.
 */
package com.github.dalbetor.extdatasource.ds;

import com.github.dalbetor.base.commonj.utils.LoggerHelper;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Wraps the pool a factory built, handing every call on to it, and closes it for any of the three kinds.
 */
public class DataSourceWrapper implements DataSource {
    private final DataSource dataSource;
    /**
     * Used only to name the source in the warning logged when closing fails.
     */
    private final String driver;

    /**
     * Private, so instances come only from wrap.
     */
    private DataSourceWrapper(DataSource dataSource, String driver) {
        this.dataSource = dataSource;
        this.driver = driver;
    }

    public static DataSourceWrapper wrap(DataSource dataSource, String driver) {
        return new DataSourceWrapper(dataSource, driver);
    }

    /**
     * Closes the wrapped pool. Druid's and Hikari's pools are Closeable; Tomcat's has close() but is not.
     */
    public void close() {
        // The AutoCloseable test comes first, so a pool matching both branches is closed once,
        // through that path; a pool matching neither is left as it is and nothing is logged.
        try {
            if (dataSource instanceof AutoCloseable) {
                ((AutoCloseable) dataSource).close();
            } else if (dataSource instanceof org.apache.tomcat.jdbc.pool.DataSource) {
                ((org.apache.tomcat.jdbc.pool.DataSource) dataSource).close();
            }
        } catch (Exception ex) {
            // Any exception, checked or not, is logged and swallowed, so close never throws to its
            // caller.
            LoggerHelper.warn(getClass(), ex, "close is error for " + driver);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return dataSource.getConnection(username, password);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return dataSource.getParentLogger();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns the wrapped pool itself when it has the asked type and otherwise defers to the
        // pool's own unwrap; for example, unwrap(HikariDataSource.class) on a wrapped Hikari pool
        // gives that pool, not the wrapper.
        return iface.isInstance(dataSource) ? iface.cast(dataSource) : dataSource.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Agrees with unwrap: true for the pool's own type or for anything the pool reports
        // wrapping.
        return iface.isInstance(dataSource) || dataSource.isWrapperFor(iface);
    }
}
