/*
 * Demonstrates DbInstance from a main method. It creates a person table, runs four transactions
 * with different outcomes, then lists and counts the rows that were kept and prints the database
 * kind. Only ids 1 and 2 remain, because tx rolls back both the insert whose callback returns null
 * and the one that throws.
 */
package com.github.dalbetor.extdatasource.example;

import com.github.dalbetor.extdatasource.DbInstance;
import com.github.dalbetor.extdatasource.common.FunctionCallback;
import com.github.dalbetor.extdatasource.provider.DefaultProvider;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Runs a few transactions on the "default" source of application.yaml and prints what they left.
 */
public class Example {

    public static void main(String[] args) {
        DbInstance db = DbInstance.get();
        // handle is enough for the DDL; if person already exists, the CREATE fails and handle
        // turns that into an empty result instead of an exception.
        db.handle(c -> {
            c.createStatement().execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(32))");
        });

        // Each committed insert prints Optional[1], the update count for one row.
        System.out.println("committed: " + db.tx(insert(1, "Ada")) + " " + db.tx(insert(2, "Linus")));
        System.out.println("null result: " + db.tx(c -> {
            insert(3, "Null").apply(c);
            return null;
        }));
        // Without the cast, a lambda that only throws would fit both tx overloads; the cast
        // chooses the one that returns a result.
        System.out.println("exception: " + db.tx((FunctionCallback<Integer>) c -> {
            insert(4, "Boom").apply(c);
            throw new IllegalStateException("rolled back");
        }));

        db.handle(c -> {
            ResultSet rs = c.createStatement().executeQuery("SELECT id, name FROM person ORDER BY id");
            while (rs.next()) {
                System.out.println("row: " + rs.getInt(1) + " " + rs.getString(2));
            }
        });
        System.out.println("rows: " + db.handle(c -> {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM person");
            rs.next();
            return rs.getInt(1);
        }).orElse(-1));
        // A provider separate from the one behind DbInstance, destroyed right after use so its
        // pools are released.
        DefaultProvider provider = DefaultProvider.create();
        System.out.println("database: " + provider.getDatabaseName());
        provider.destroy();
    }

    private static FunctionCallback<Integer> insert(int id, String name) {
        return c -> {
            // Bound parameters instead of SQL built by concatenation, so a name containing a quote
            // needs no escaping.
            PreparedStatement ps = c.prepareStatement("INSERT INTO person (id, name) VALUES (?, ?)");
            ps.setInt(1, id);
            ps.setString(2, name);
            return ps.executeUpdate();
        };
    }
}
