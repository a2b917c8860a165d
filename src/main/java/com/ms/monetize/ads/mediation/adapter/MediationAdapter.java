/*
 * Base for mediation adapters: it holds the context and provider config passed in, leaves load to
 * subclasses, and reports the config's app key as the placement id and its provider as the slot
 * id.
 */
package com.ms.monetize.ads.mediation.adapter;

import android.content.Context;

import com.ms.monetize.model.mediation.app.ProviderAppConfig;

/**
 * 类描述：广告聚合层代码(底层)
 */
public  abstract  class MediationAdapter {

    protected ProviderAppConfig config;


    protected Context context;

    public abstract void load();


    public MediationAdapter(Context context, ProviderAppConfig config ) {
        this.config = config;
        this.context = context;
    }

    public String getPlacementId() {

        // A null config yields an empty string rather than null, as getSlotId also does.
        return null!=config? config.getAppKey(): "";
    }

    public String getSlotId()  {

        return null!=config? config.getProvider(): "";
    }

    public String getAdapterName() {

        return this.getClass().getSimpleName();
    }

}
