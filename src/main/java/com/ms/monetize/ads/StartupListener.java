/*
 * Callback given to SDK startup, told either of success or of a failure with its AdError.
 */
package com.ms.monetize.ads;

public interface StartupListener {

    void onSuccess();

    void onFailed(AdError error);
}
