/*
 * Collects the OS release, device model and build id from DeviceInfo, plus the package name from a
 * Context, and returns them as four string params. fill must run before toParams.
 */
package com.ms.monetize.base.env;

import android.content.Context;

import com.ms.monetize.base.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the startup learns of the device and the app.
 */
public class EnvironmentInfo {

    private String osVersion;
    private String model;
    private String buildId;
    private String packageName;

    public void fill(Context context) {
        osVersion = DeviceInfo.getOsVersion();
        model = DeviceInfo.getModel();
        buildId = DeviceInfo.getBuildId();
        packageName = context.getPackageName();
    }

    public Map<String, String> toParams() {
        // HashMap allows null values, so calling toParams before fill still returns all four keys,
        // each mapped to null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("os_version", osVersion);
        params.put("model", model);
        params.put("build_id", buildId);
        params.put("package", packageName);
        return params;
    }
}
