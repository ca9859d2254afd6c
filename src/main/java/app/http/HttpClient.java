package app.http;

import okhttp3.OkHttpClient;

/**
 * The HTTP client TitanSdk holds: one OkHttpClient that every caller shares.
 */
public class HttpClient {
    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
