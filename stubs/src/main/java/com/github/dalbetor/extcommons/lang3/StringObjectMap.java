// Stand-in for the maker's extcommons library (not published here): only the members this project calls.
package com.github.dalbetor.extcommons.lang3;

import java.util.Map;

public final class StringObjectMap {
    private final Map<String, String> values;

    private StringObjectMap(Map<String, String> values) {
        this.values = values;
    }

    public static StringObjectMap create(Map<String, String> values) {
        return new StringObjectMap(values);
    }

    public String getAsString(String key) {
        return values.get(key);
    }

    /** 0 when the key is absent or blank. */
    public int getAsInt(String key) {
        String value = getAsString(key);
        return value == null || value.isBlank() ? 0 : Integer.parseInt(value.trim());
    }

    /** 0 when the key is absent or blank. */
    public long getAsLong(String key) {
        String value = getAsString(key);
        return value == null || value.isBlank() ? 0L : Long.parseLong(value.trim());
    }

    /** true only for "true" in any case; absent is false. */
    public boolean getAsBoolean(String key) {
        return Boolean.parseBoolean(getAsString(key));
    }
}
