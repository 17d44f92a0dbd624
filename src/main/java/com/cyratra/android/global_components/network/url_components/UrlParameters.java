package com.cyratra.android.global_components.network.url_components;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a URL query, kept in the order they were added.
 */
public class UrlParameters {

    protected List<UrlParameter> mParameters = new ArrayList<>();

    public void addParameter(String key, String value) {
        mParameters.add(new UrlParameter(key, value));
    }

    /**
     * @return the parameters as a URL query string, e.g. "k1=v1&k2=v2" (keys and values URL-encoded)
     */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (UrlParameter parameter : mParameters) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(Uri.encode(parameter.key)).append("=").append(Uri.encode(parameter.value));
        }
        return query.toString();
    }
}
