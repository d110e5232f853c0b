/*
 * Builds the condition text of a SQL WHERE clause from string fragments joined by " AND " or " OR
 * ". The comparison helpers write the value inline and quote strings. and() and or() wrap the
 * current conditions in parentheses as the first entry of a new builder with the chosen joiner,
 * and they leave this builder unchanged.
 */
package com.github.dalbetor.extdatasource.common;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MetaWhere {
    private static final String AND = " AND ";
    private static final String OR = " OR ";

    private final List<String> wheres;
    private final String joiner;

    public static MetaWhere create() {
        return new MetaWhere(AND);
    }

    public static MetaWhere createOr() {
        return new MetaWhere(OR);
    }

    /**
     * The joiner is placed verbatim between conditions, so it should carry its own spaces.
     */
    public MetaWhere(String joiner) {
        this(null, joiner);
    }

    public MetaWhere(String where, String joiner) {
        this.wheres = new ArrayList<>();
        this.joiner = joiner;
        if (where != null) {
            this.wheres.add(where);
        }
    }

    /**
     * For example, after eq("a",1).eq("b",2) with OR, this gives a new builder whose first entry
     * is "(a=1 OR b=2)". Adding eq("c",3) to it then renders "(a=1 OR b=2) AND c=3". An empty
     * builder returns a fresh one instead of "()".
     */
    public MetaWhere and() {
        if (this.wheres.isEmpty()) {
            return new MetaWhere(AND);
        }
        return new MetaWhere(this.wheres.stream().collect(Collectors.joining(this.joiner, "(", ")")), AND);
    }

    public MetaWhere or() {
        if (this.wheres.isEmpty()) {
            return new MetaWhere(OR);
        }
        return new MetaWhere(this.wheres.stream().collect(Collectors.joining(this.joiner, "(", ")")), OR);
    }

    public MetaWhere add(String where) {
        this.wheres.add(where);
        return this;
    }

    public MetaWhere eq(String left, Object right) {
        return add(left + "=" + wrap(right));
    }

    public MetaWhere lt(String left, Object right) {
        return add(left + "<" + wrap(right));
    }

    public MetaWhere le(String left, Object right) {
        return add(left + "<=" + wrap(right));
    }

    public MetaWhere gt(String left, Object right) {
        return add(left + ">" + wrap(right));
    }

    public MetaWhere ge(String left, Object right) {
        return add(left + ">=" + wrap(right));
    }

    /**
     * Values that are not strings are written with toString, so 5 becomes 5. A null value throws
     * NullPointerException.
     */
    private String wrap(Object right) {
        if (right instanceof String) {
            // single quotes are doubled so the value stays a literal
            return "'" + ((String) right).replace("'", "''") + "'";
        }
        return right.toString();
    }

    /**
     * Gives no WHERE keyword, and an empty string when there are no conditions.
     */
    public String getWheres() {
        return this.wheres.stream().collect(Collectors.joining(this.joiner));
    }

    public boolean isEmpty() {
        return wheres == null || wheres.isEmpty();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }
}
