/*
 * Catches NullPointerExceptions raised while the request proceeds. Outside production mode each is
 * wrapped in a RuntimeException naming the URL. In production, those whose message matches known
 * patterns become IOExceptions, and the rest are rethrown unchanged.
 */
package net.landevex;

import android.text.TextUtils;

import quavonex.client.ConfigHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class NpeInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (!ConfigHolder.isProductionMode()) {
                throw new RuntimeException("NPE when req: " + chain.request().url(), e);
            } else {
                // known NPEs from inside the HTTP stack are reported as network failures
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    // Covers both wordings of the null Proxy.type() message, with and without
                    // quotes around the method signature.
                    if (!msg.contains("Attempt to invoke virtual method java.net.Proxy$Type java.net.Proxy.type() on a null object reference") && !msg.contains("Attempt to invoke virtual method 'java.net.Proxy$Type java.net.Proxy.type()' on a null object reference")) {
                        if (msg.contains("Attempt to invoke a virtual method on a null object reference")) {
                            StackTraceElement st = e.getStackTrace()[0];
                            if (st != null && "RetryAndFollowUpInterceptor.java".equals(st.getFileName()) && 1282 == st.getLineNumber()) {
                                throw new IOException(msg);
                            }
                        }
                    } else {
                        throw new IOException(msg);
                    }
                }

                // Reached for an empty message or one that matches no pattern.
                throw e;
            }
        }
    }
}
