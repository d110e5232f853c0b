/*
 * A fluent builder for the table name, selected columns, key columns and where clause of a
 * generated SQL statement. Column entries are kept as raw strings in insertion order and joined
 * with commas. A fresh instance starts with an empty AND-joined MetaWhere.
 */
package com.github.dalbetor.extdatasource.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MetaColumn {

    /**
     * This is the single shared fallback for builders with no columns, and it is mutable. Adding
     * to it changes the result for every empty builder.
     */
    public static MetaColumn ALL = MetaColumn.create().add("*");

    private String table;
    private final List<String> keys;
    private final List<String> names;
    private MetaWhere where;

    public static MetaColumn create() {
        return new MetaColumn();
    }

    private MetaColumn() {
        this.where = MetaWhere.create();
        this.keys = new ArrayList<>();
        this.names = new ArrayList<>();
    }

    public MetaColumn table(String name) {
        this.table = name;
        return this;
    }

    public MetaColumn add(String name) {
        this.names.add(name);
        return this;
    }

    /**
     * Entries are appended in the set's iteration order.
     */
    public MetaColumn add(Set<String> names) {
        this.names.addAll(names);
        return this;
    }

    public MetaColumn add(List<String> name) {
        this.names.addAll(name);
        return this;
    }

    /**
     * The alias follows after a space, so add("id", "uid") stores "id uid".
     */
    public MetaColumn add(String name, String alias) {
        this.names.add(name + " " + alias);
        return this;
    }

    public MetaColumn column(String name) {
        return add(name);
    }

    public MetaColumn column(String name, String alias) {
        return add(name, alias);
    }

    public MetaColumn key(String name) {
        this.keys.add(name);
        return this;
    }

    public MetaColumn where(MetaWhere where) {
        this.where = where;
        return this;
    }

    public String getTable() {
        return table;
    }

    /**
     * Entries are joined unquoted; an empty list gives an empty string.
     */
    public String columns() {
        return this.names.stream().collect(Collectors.joining(","));
    }

    /**
     * With no columns this falls back to ALL and returns "*"; otherwise it returns the same text
     * as columns().
     */
    public String queryColumns() {
        if (this.names == null || this.names.isEmpty()) {
            return ALL.columns();
        }
        return columns();
    }

    /**
     * Returns the live internal list, not a copy, so changes to it alter this builder.
     */
    public List<String> getQueryColumns() {
        if (this.names == null || this.names.isEmpty()) {
            return ALL.getColumns();
        }
        return this.names;
    }

    public List<String> getColumns() {
        return names;
    }

    public List<String> getKeys() {
        return keys;
    }

    public MetaWhere getWhere() {
        return where;
    }

    /**
     * Gives only the condition text, with no WHERE keyword. When no conditions were added, the
     * text is empty.
     */
    public String wheres() {
        return this.where.getWheres();
    }
}
