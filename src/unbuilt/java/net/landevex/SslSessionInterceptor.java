/*
 * Turns a NullPointerException whose lowercased message fully matches ssl_session...null into an
 * IOException, and rethrows other NPEs unchanged.
 */
package net.landevex;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SslSessionInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (NullPointerException e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // a null SSL session is reported to callers as a network failure
            if (!TextUtils.isEmpty(msg) && msg.toLowerCase().matches("ssl_session.*null")) {
                throw new IOException(msg);
            } else {
                throw e;
            }
        }
    }
}
