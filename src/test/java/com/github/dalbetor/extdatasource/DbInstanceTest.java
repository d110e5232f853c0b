/*
 * Exercises DbInstance on the configured databases. tx runs a callback in a transaction on the
 * default source and returns its result as an Optional, committing only a non-null result, while
 * handle runs a callback on a connection and turns any failure into an empty Optional. The tests
 * share one table created once, and each test uses its own ids, so their order does not matter.
 */
package com.github.dalbetor.extdatasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dalbetor.extdatasource.common.ConsumerCallback;
import com.github.dalbetor.extdatasource.common.FunctionCallback;

import java.sql.ResultSet;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbInstanceTest {
    /**
     * Fetched once for the whole class; every test and helper goes through it.
     */
    private static final DbInstance DB = DbInstance.get();

    /**
     * Must run before any test because each one inserts into or counts tx_row; BeforeAll requires
     * the method to be static.
     */
    @BeforeAll
    static void createTable() {
        DB.handle(c -> {
            c.createStatement().execute("CREATE TABLE tx_row (id INT PRIMARY KEY)");
        });
    }

    /**
     * The callback's result is the update count, so a successful insert yields Optional.of(1) from
     * tx.
     */
    private static FunctionCallback<Integer> insert(int id) {
        return c -> c.createStatement().executeUpdate("INSERT INTO tx_row VALUES (" + id + ")");
    }

    /**
     * Runs only after the tx under test has finished, so a row counts only if it was committed;
     * orElseThrow fails the test if the query itself fails.
     */
    private static boolean exists(int id) {
        return DB.handle(c -> {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tx_row WHERE id = " + id);
            rs.next();
            return rs.getInt(1) == 1;
        }).orElseThrow();
    }

    @Test
    void txCommitsTheResultOnTheDefaultSource() {
        assertEquals(Optional.of(1), DB.tx(insert(1)));
        assertTrue(exists(1));
    }

    @Test
    void txRollsBackOnNullResultOrException() {
        // A null result is handled like a failure: the insert of id 2 is rolled back and tx
        // returns empty.
        assertEquals(Optional.empty(), DB.tx(c -> {
            insert(2).apply(c);
            return null;
        }));
        // The cast picks the result-returning overload, because a lambda that only throws fits
        // both callback types.
        assertEquals(Optional.empty(), DB.tx((FunctionCallback<Integer>) c -> {
            insert(3).apply(c);
            throw new IllegalStateException("boom");
        }));
        assertFalse(exists(2));
        assertFalse(exists(3));
        // the pooled connection is handed back with auto-commit restored
        assertEquals(Optional.of(true), DB.handle(c -> {
            return c.getAutoCommit();
        }));
    }

    @Test
    void txWithoutResultCommitsOrRollsBack() {
        DB.tx(c -> {
            insert(4).apply(c);
        });
        // Cast the other way, so the void overload runs; its exception does not escape, and the
        // insert of id 5 is rolled back.
        DB.tx((ConsumerCallback) c -> {
            insert(5).apply(c);
            throw new IllegalStateException("boom");
        });
        assertTrue(exists(4));
        assertFalse(exists(5));
    }

    @Test
    void handleWorksOnNamedSourcesAndGivesEmptyOnFailure() {
        DB.handle("other", c -> {
            c.createStatement().execute("CREATE TABLE handled (id INT)");
        });
        // Optional.of(0) shows that the earlier handle created the table on "other" and that the
        // table is still empty.
        assertEquals(Optional.of(0), DB.handle("other", c -> {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM handled");
            rs.next();
            return rs.getInt(1);
        }));
        // An unknown source name gives empty instead of throwing, as does the SQL error on the
        // default source below.
        assertEquals(Optional.empty(), DB.handle("missing", c -> 1));
        assertEquals(Optional.empty(), DB.handle(c -> {
            return c.createStatement().executeQuery("SELECT * FROM no_table");
        }));
    }
}
