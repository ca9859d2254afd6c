/*
 * Converts a SecurityException raised during the request into an IOException only when its message
 * names the missing INTERNET permission. Any other SecurityException is printed and rethrown
 * unchanged.
 */
package net.landevex;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SecurityExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (SecurityException e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // a missing INTERNET permission is reported to callers as a network failure
            if (!TextUtils.isEmpty(msg) && msg.contains("Permission denied (missing INTERNET permission?)")) {
                throw new IOException(msg);
            } else {
                throw e;
            }
        }
    }
}
