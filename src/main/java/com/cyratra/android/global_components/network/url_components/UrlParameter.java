package com.cyratra.android.global_components.network.url_components;

/**
 * One key and value of a URL query.
 */
public class UrlParameter {

    public String key;
    public String value;

    public UrlParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
