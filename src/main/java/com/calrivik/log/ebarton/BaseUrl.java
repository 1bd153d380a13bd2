package com.calrivik.log.ebarton;

/**
 * Upload hosts; each base URL ends with "/" because AnalyticsMessages appends its path directly.
 * The system property "ga.server.url", when set, takes the place of either.
 */
public enum BaseUrl {
    INTERNAL("https://ga.example/"),
    INTERNATIONAL("https://ga-global.example/");

    private final String baseUrl;

    BaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        // Read on every call, so setting the property changes the host for every later init.
        return System.getProperty("ga.server.url", baseUrl);
    }
}
