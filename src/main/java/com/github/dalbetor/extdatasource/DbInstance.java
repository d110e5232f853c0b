/*
 * Runs caller code against a JDBC connection taken from a named data source, through one shared
 * instance. Each call gets a connection from DatasourceInstance, hands it to a callback and closes
 * it afterwards. The tx variants turn off auto-commit, commit on success, roll back on any
 * exception, and restore the original auto-commit setting before closing. The handle variants
 * apply no transaction control. Every failure is logged and swallowed, so callers get an empty
 * Optional or simply a return.
 */
package com.github.dalbetor.extdatasource;

import com.github.dalbetor.base.commonj.utils.LoggerHelper;
import com.github.dalbetor.extdatasource.common.ConsumerCallback;
import com.github.dalbetor.extdatasource.common.FunctionCallback;
import com.google.common.base.Suppliers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Optional;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;

public class DbInstance {

    /**
     * Guava's memoize builds the instance lazily on the first get() and returns that same object
     * on every later call.
     */
    private static Supplier<DbInstance> supplier = Suppliers.memoize(DbInstance::new);

    public static DbInstance get() {
        return supplier.get();
    }

    private Connection getConnection(String dsName) throws SQLException {
        DataSource dataSource = DatasourceInstance.get().getDataSource(dsName);
        return dataSource.getConnection();
    }

    /**
     * The connection is null when getConnection threw before assignment. A failed rollback is only
     * logged, so the caller's error path still finishes.
     */
    private void rollback(Connection connection) {
        try {
            if (connection != null) {
                connection.rollback();
            }
        } catch (SQLException ex) {
            LoggerHelper.warn(getClass(), ex, "rollback is error");
        }
    }

    /**
     * A null autoCommit means the original setting was never read, so there is nothing to restore.
     */
    private void restoreAutoCommit(Connection connection, Boolean autoCommit) {
        try {
            if (autoCommit != null) {
                connection.setAutoCommit(autoCommit);
            }
        } catch (SQLException ex) {
            LoggerHelper.warn(getClass(), ex, "restoreAutoCommit is error");
        }
    }

    public <T> Optional<T> tx(FunctionCallback<T> callback) {
        return tx(null, callback);
    }

    /**
     * A null callback result rolls back and yields empty, so a callback can cancel its work by
     * returning null. An empty result therefore does not tell a failure apart from a deliberate
     * rollback.
     */
    public <T> Optional<T> tx(String dsName, FunctionCallback<T> callback) {
        Connection connection = null;
        Boolean autoCommit = null;
        try {
            connection = getConnection(dsName);
            // The original mode is saved so the finally block can put it back before the
            // connection is closed.
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);

            T result = callback.apply(connection);
            // a null result rolls the transaction back
            if (result == null) {
                connection.rollback();
                return Optional.empty();
            }
            connection.commit();
            return Optional.of(result);
        } catch (Exception e) {
            // This also catches a failing commit, which is then followed by a rollback attempt.
            LoggerHelper.warn(getClass(), e, "tx is error");
            rollback(connection);
            return Optional.empty();
        } finally {
            if (connection != null) {
                restoreAutoCommit(connection, autoCommit);
                DbUtils.closeQuietly(connection);
            }
        }
    }

    public void tx(ConsumerCallback callback) {
        tx(null, callback);
    }

    /**
     * Commits whenever the callback returns normally. Any exception, including one from commit, is
     * logged and rolled back.
     */
    public void tx(String dsName, ConsumerCallback callback) {
        Connection connection = null;
        Boolean autoCommit = null;
        try {
            connection = getConnection(dsName);
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            callback.accept(connection);
            connection.commit();
        } catch (Exception e) {
            LoggerHelper.warn(getClass(), e, "tx is error");
            rollback(connection);
        } finally {
            if (connection != null) {
                restoreAutoCommit(connection, autoCommit);
                DbUtils.closeQuietly(connection);
            }
        }
    }

    public <T> Optional<T> handle(FunctionCallback<T> callback) {
        return handle(null, callback);
    }

    /**
     * The connection keeps whatever auto-commit mode it came with, and try-with-resources closes
     * it. A null result and a failure both give empty.
     */
    public <T> Optional<T> handle(String dsName, FunctionCallback<T> callback) {
        try (Connection connection = getConnection(dsName)) {
            return Optional.ofNullable(callback.apply(connection));
        } catch (Exception e) {
            LoggerHelper.warn(getClass(), e, "handle is error");
        }
        return Optional.empty();
    }

    public void handle(ConsumerCallback callback) {
        handle(null, callback);
    }

    public void handle(String dsName, ConsumerCallback callback) {
        try (Connection connection = getConnection(dsName)) {
            callback.accept(connection);
        } catch (Exception e) {
            LoggerHelper.warn(getClass(), e, "handle is error");
        }
    }
}
