/*
 * Stand-in for an ad network: no real network is reached here. It fills at once when its source
 * carries an app key and answers no fill when not; show, click and close stand for the user
 * seeing, tapping and closing the ad.
 */
package com.ms.monetize.stubs;

import android.content.Context;
import android.text.TextUtils;

import com.ms.monetize.ads.mediation.adapter.AdAdapter;
import com.ms.monetize.model.mediation.app.ProviderAppConfig;

public class StandInAdAdapter extends AdAdapter {

    public StandInAdAdapter(Context context, ProviderAppConfig config) {
        super(context, config);
    }

    @Override
    public void load() {
        if (TextUtils.isEmpty(getPlacementId())) {
            notifyLoadFailed(1001, "No fill");
        } else {
            notifyLoaded();
        }
    }

    public void show() {
        postEvent(1002);
    }

    public void click() {
        postEvent(1004);
    }

    public void close() {
        postEvent(1003);
    }
}
