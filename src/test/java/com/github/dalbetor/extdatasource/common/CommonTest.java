/*
 * Checks the SQL text builders and the name lookups. MetaColumn and MetaWhere render column lists
 * and WHERE clauses, doubling single quotes inside string values. The driver, database and
 * pool-kind enums map names to constants and throw IllegalArgumentException for unknown names.
 */
package com.github.dalbetor.extdatasource.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.dalbetor.extdatasource.ds.DriverNameEnum;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommonTest {

    @Test
    void columnsAndConditions() {
        MetaColumn columns = MetaColumn.create().table("person").column("id").column("name", "n").key("id")
                .where(MetaWhere.create().eq("name", "O'Brien").gt("age", 3).or().eq("id", 1));
        assertEquals("id,name n", columns.queryColumns());
        // Conditions joined before or() are grouped in parentheses with AND, and the quote in
        // O'Brien is doubled.
        assertEquals("(name='O''Brien' AND age>3) OR id=1", columns.wheres());
        // With no columns given, the query selects every column.
        assertEquals("*", MetaColumn.create().queryColumns());
        assertEquals(List.of("*"), MetaColumn.create().getQueryColumns());
        // createOr starts with OR as the joiner, and and() closes that group and goes on with AND.
        assertEquals("(a<1 OR b<=2) AND c>=3",
                MetaWhere.createOr().lt("a", 1).le("b", 2).and().ge("c", 3).getWheres());
    }

    @Test
    void driverLookups() {
        assertEquals(DriverNameEnum.MYSQL, DriverNameEnum.from("org.mariadb.jdbc.Driver"));
        assertEquals("com.mysql.cj.jdbc.Driver", DriverNameEnum.MYSQL.getName());
        // Clearing the returned list leaves the enum's three names in place, so getNames hands out
        // a separate copy.
        DriverNameEnum.MYSQL.getNames().clear();
        assertEquals(3, DriverNameEnum.MYSQL.getNames().size());
        // The MariaDB driver counts as MySQL both as a driver name and as a database kind.
        assertEquals(DatabaseKind.MYSQL, DatabaseKind.from("org.mariadb.jdbc.Driver"));
        assertEquals(DatabaseKind.H2, DatabaseKind.from("org.h2.Driver"));
        // Kind names match without regard to case: "Hikari" finds HIKARI.
        assertEquals(DsKind.HIKARI, DsKind.from("Hikari"));

        // H2 has a database kind but no DriverNameEnum entry, so this lookup fails.
        assertThrows(IllegalArgumentException.class, () -> DriverNameEnum.from("org.h2.Driver"));
        assertThrows(IllegalArgumentException.class, () -> DatabaseKind.from("nosuch.Driver"));
        assertThrows(IllegalArgumentException.class, () -> DsKind.from("nosuch"));
    }
}
