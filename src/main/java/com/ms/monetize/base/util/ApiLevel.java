package com.ms.monetize.base.util;

public final class ApiLevel {
    /**
     * Check if the specified API level is lower than or equal to 19.
     * @param apiLevel API level
     * @return true if satisfies
     */
    public static boolean isAtMost(int apiLevel) {
        // The argument is ignored as a threshold: this is true whenever apiLevel is 19 or less,
        // e.g. isAtMost(9) is always true.
        return 19 >= apiLevel;
    }
}
