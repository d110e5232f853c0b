// Stand-in for the maker's commonj library (not published here): only the members this project calls.
package com.github.dalbetor.base.commonj.components;

public interface ComponentLifecycle {

    String getName();

    void initialize();

    void destroy();

    int getShutdownPriority();
}
