/*
 * Inserts an HttpLinkdChannelInterceptor into the running chain's own interceptor list, which it
 * reads by reflection from RealInterceptorChain's private interceptors field. The new entry goes
 * at the index of the okhttp3.internal.connection.a_2 entry, so the chain reaches it just before
 * that entry, and the call then continues with chain.proceed.
 */
package app.linkd2;

import quavonex.client.ConfigHolder;
import app.httpclient.HttpLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.n_2;
import okhttp3.u_2;

public class LinkdChannelHookInterceptor implements n_2 {
    private static final String TAG = "LinkdChannelHookInterceptor";

    public final LinkdChannel linkdChannel;

    public final boolean enableToken;

    public LinkdChannelHookInterceptor(LinkdChannel linkdChannel, boolean enableToken) {
        this.linkdChannel = linkdChannel;
        this.enableToken = enableToken;
    }

    @Override
    public u_2 a(n_2.a_2 chain) throws IOException {
        List<Interceptor> interceptors = null;
        try {
            Class clazz = RealInterceptorChain.class;
            Field field = clazz.getDeclaredField("interceptors");
            field.setAccessible(true);
            Object value = field.get(chain);
            interceptors = (List<Interceptor>) value;
        } catch (Exception e) {
            if (ConfigHolder.isProductionMode()) {
                HttpLog.debug(TAG, "hook interceptors fail:" + e);
                return chain.proceed(chain.request());
            } else {
                throw new RuntimeException("hook okhttp interceptors fail! " + e);
            }
        }
        int connectInterceptorIndex = -1;
        int index = -1;
        boolean hadHooked = false;
        // One pass records the last index holding an a_2 entry and whether a linkd interceptor is
        // already present.
        for (n_2 interceptor : (List<n_2>) (List) interceptors) {
            ++index;
            if (interceptor instanceof okhttp3.internal.connection.a_2) {
                connectInterceptorIndex = index;
            } else if (interceptor instanceof HttpLinkdChannelInterceptor) {
                // don`t allow repeat add
                hadHooked = true;
            }
        }
        // Nothing is inserted when no a_2 entry exists or one was already added, so a list reused
        // across calls gains at most one.
        if (!hadHooked && connectInterceptorIndex >= 0) {
            // insert ahead of the connect interceptor
            HttpLog.verbose(TAG, "add linkd interceptor index:" + connectInterceptorIndex);
            ((List) interceptors).add(connectInterceptorIndex,
                    new HttpLinkdChannelInterceptor(linkdChannel, enableToken));
        }
        return chain.proceed(chain.request());
    }
}
