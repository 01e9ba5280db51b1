// Stand-in for the Kontakt.io beacon SDK, which is not served: keeps the API key the SDK is initialized with.
package com.kontakt.sdk.android.common;

public final class KontaktSDK {

    private static KontaktSDK instance;

    private final String apiKey;

    private KontaktSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized KontaktSDK initialize(String apiKey) {
        instance = new KontaktSDK(apiKey);
        return instance;
    }

    public static synchronized KontaktSDK getInstance() {
        return instance;
    }

    public String getApiKey() {
        return apiKey;
    }
}
