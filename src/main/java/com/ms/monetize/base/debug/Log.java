/*
 * Forwards messages to android.util.Log at five levels, building each message with String.format
 * first.
 */
package com.ms.monetize.base.debug;

/**
 * android.util.Log with String.format arguments.
 */
public final class Log {

    private Log() {
        // no instance
    }

    public static void verbose(String tag, String format, Object... args) {
        // The message is formatted even when the level is filtered out. A format with a stray % or
        // too few arguments throws IllegalFormatException here instead of logging, which is why
        // Assert passes its message through "%s".
        android.util.Log.v(tag, String.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        android.util.Log.d(tag, String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        android.util.Log.i(tag, String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        android.util.Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args));
    }
}
