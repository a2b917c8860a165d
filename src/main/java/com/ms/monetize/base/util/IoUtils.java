/*
 * Closes a Closeable and ignores any IOException. A null argument is skipped.
 */
package com.ms.monetize.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
        // no instance
    }

    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            // Only IOException is swallowed; a RuntimeException thrown by close still propagates.
            closeable.close();
        } catch (IOException ignore) { }
    }
}
