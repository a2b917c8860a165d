package com.ms.monetize.ads.mediation;

import com.ms.monetize.model.mediation.app.ProviderAppConfig;

import java.util.List;
import java.util.Map;

/**
 * The sources an ad may come from, in order, and the extras reported with its request.
 */
public class AdRequest {

    /**
     * Both are kept as given, not copied. Sources are tried in list order by
     * AdLoadTaskFactory.createAdapter.
     */
    private final List<ProviderAppConfig> sources;
    private final Map<String, String> extras;

    public AdRequest(List<ProviderAppConfig> sources, Map<String, String> extras) {
        this.sources = sources;
        this.extras = extras;
    }

    public List<ProviderAppConfig> getSources() {
        return sources;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
