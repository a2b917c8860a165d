/*
 * Reads the OS release string, device model and build id straight from the static fields of
 * android.os.Build.
 */
package com.ms.monetize.base.util;

import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
        // no instance
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBuildId() {
        return Build.ID;
    }
}
