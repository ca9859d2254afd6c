package app.http;

import java.util.Map;

import okhttp3.Headers;

public class HeaderUtils {
    /** A Headers.Builder holding each entry of the map; null gives an empty builder. */
    public static Headers.Builder toHeadersBuilder(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        return builder;
    }
}
