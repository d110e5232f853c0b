// Stand-in for the maker's commonj library (not published here): only the members this project calls.
package com.github.dalbetor.base.commonj.components;

public enum ComponentShutdownPriority {
    LOWER(1);

    private final int value;

    ComponentShutdownPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
