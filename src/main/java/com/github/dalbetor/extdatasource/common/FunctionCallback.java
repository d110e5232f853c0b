/*
 * Work run on a borrowed JDBC connection that produces a T; it may throw.
 */
package com.github.dalbetor.extdatasource.common;

import java.sql.Connection;

@FunctionalInterface
public interface FunctionCallback<T> {

    T apply(Connection connection) throws Exception;
}
