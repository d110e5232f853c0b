// Stand-in for the maker's commonj library (not published here): only the members this project calls.
package com.github.dalbetor.base.commonj.utils;

public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder builder() {
        return new StringBuilder();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean hasText(String value) {
        return value != null && !value.isBlank();
    }
}
