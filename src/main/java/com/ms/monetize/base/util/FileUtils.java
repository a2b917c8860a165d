package com.ms.monetize.base.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
        // no instance
    }

    /**
     * Creates the folder with its parents if needed; true when it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. A plain file at path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
