/*
 * Work run on a borrowed JDBC connection with no result; it may throw.
 */
package com.github.dalbetor.extdatasource.common;

import java.sql.Connection;

@FunctionalInterface
public interface ConsumerCallback {

    void accept(Connection connection) throws Exception;
}
