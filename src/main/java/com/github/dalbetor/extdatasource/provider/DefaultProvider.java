/*
 * Concrete provider that adds only a fixed name, which destroy logs, and a static creation method.
 */
package com.github.dalbetor.extdatasource.provider;

/**
 * Default provider, named "datasource[default]".
 */
public class DefaultProvider extends AbstractProvider {

    public static DefaultProvider create(){
        return new DefaultProvider();
    }

    @Override
    public String getName() {
        return "datasource[default]";
    }

}
