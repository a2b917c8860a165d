/*
 * Contract for a module that is set up with a Context and later let go through release.
 */
package com.ms.monetize.base.init;

import android.content.Context;

public interface ModuleInitializer {

    void initialize(Context context);

    void release();
}
