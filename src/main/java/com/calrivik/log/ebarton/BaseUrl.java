package com.calrivik.log.ebarton;

/**
 * Upload hosts; each base URL ends with "/" because AnalyticsMessages appends its path directly.
 */
public enum BaseUrl {
    INTERNAL("https://ga.example/"),
    INTERNATIONAL("https://ga-global.example/");

    private final String baseUrl;

    BaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
