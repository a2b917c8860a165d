/*
 * Builds a browser-style User-Agent string from the OS version, the current locale's language and
 * country, the device model and the build id, plus a fixed SDK tag, and caches it in a static
 * field.
 */
package com.ms.monetize.net.http;

import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.base.util.DeviceInfo;

import java.util.Locale;

public class UserAgent {

    private static String userAgent = null;
    
    public static String getUserAgent() {
		// Built on the first call only, so a locale change after that does not alter the returned
		// string.
		if (userAgent == null) {
			Locale locale = AppContext.getConfiguration().locale;
			userAgent =
			  String.format(
			    "Mozilla/5.0 (Linux; Android %s; %s-%s; %s Build/%s)"
			    + " AppleWebKit/537.16 (KHTML, like Gecko)"
			    + " Version/4.0 Mobile Safari/537.36"
			    + " MsAds/%s",
			    DeviceInfo.getOsVersion(), locale.getLanguage(), locale.getCountry(),
			    DeviceInfo.getModel(), DeviceInfo.getBuildId(), "2.1.9.19");
		}
        return userAgent;
    }
}
