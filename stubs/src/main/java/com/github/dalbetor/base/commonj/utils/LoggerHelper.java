// Stand-in for the maker's commonj library (not published here): only the members this project calls.
package com.github.dalbetor.base.commonj.utils;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerHelper {
    private static final Logger LOGGER = Logger.getLogger(LoggerHelper.class.getName());

    private LoggerHelper() {
    }

    public static void warn(Class<?> type, Throwable error, String message) {
        Logger.getLogger(type.getName()).log(Level.WARNING, message, error);
    }

    public static void infov(String pattern, Object... args) {
        LOGGER.info(MessageFormat.format(pattern, args));
    }

    public static void warnv(String pattern, Object... args) {
        LOGGER.warning(MessageFormat.format(pattern, args));
    }
}
