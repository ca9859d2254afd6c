/*
 * Rewrites each outgoing OkHttp request before passing it down the chain. intercept gives the user
 * agent to the request builder and rebuilds the URL from the fields of buildCommonFields. When a
 * sign helper is present, it signs text made from the cookie value, the rewritten URL path and the
 * body. It then passes on a non-empty hash value. Every helper is optional. Each one present is
 * cast to SignatureEncoder, ConfigAdapter or EnvAdapter, so any other implementation fails with
 * ClassCastException.
 */
package net.landevex;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.util7.AppContext;

import httpclient.HttpLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import net.telvirix.ConfigAdapter;
import net.telvirix.EnvAdapter;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import signing.CommonFieldsHelper;
import signing.HashHelper;
import signing.SignHelper;
import signing.SignatureEncoder;

public class CommonParamsInterceptor implements Interceptor {

    public final String userAgent;

    public final CommonFieldsHelper commonFieldsHelper;

    public final SignHelper signHelper;

    public final HashHelper hashHelper;

    public CommonParamsInterceptor(String ua, CommonFieldsHelper cfh, SignHelper sigh, HashHelper hsh) {
        this.userAgent = ua;
        this.commonFieldsHelper = cfh;
        this.signHelper = sigh;
        this.hashHelper = hsh;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder rb = chain.request().newBuilder();

        if (userAgent != null) {
            rb.e("User-Agent", userAgent);
        }

        HttpUrl httpUrl;
        // The fields are rebuilt on every request, so helper values reflect the moment of each
        // call.
        Map<String, String> fields = buildCommonFields();
        // A null map (no fields helper) or an empty one leaves the URL untouched.
        if (fields != null && fields.size() > 0) {
            HttpUrl.Builder builder = chain.request().url().newBuilder();
            // HashMap iteration order is unspecified, so the order of the added fields is not
            // fixed. The signature below reads this same built URL, so both agree.
            Iterator iterator = fields.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> fe = (Map.Entry) iterator.next();
                builder.a((String) fe.getKey(), (String) fe.getValue());
            }

            httpUrl = builder.build();
            rb.url(httpUrl);
        } else {
            httpUrl = chain.request().url();
        }

        // Read from the original request. A missing value becomes empty, so the signed text then
        // starts with a dot.
        String token = chain.request().header("bigo-cookie");
        if (null == token) {
            token = "";
        }

        if (null != this.signHelper) {
            // signed text: cookie, then "." + url path, then "." + body
            StringBuilder sb = new StringBuilder(128);
            sb.append(token);
            sb.append(".");
            String surl = httpUrl.toString();
            int i = surl.indexOf("://");

            // Everything from the first slash after the host is signed, query included. For a URL
            // whose rest is /v1/x?a=1 and the token abc, the text starts abc./v1/x?a=1. and then
            // the body follows. With no scheme separator or no slash, nothing is appended, giving
            // abc.. for an empty body.
            int pathStart = i >= 0 ? surl.indexOf('/', i + 3) : -1;
            if (pathStart >= 0) {
                sb.append(surl.substring(pathStart));
            }

            sb.append(".");
            RequestBody requestBody = chain.request().body();
            if (null != requestBody) {
                Buffer bodyBuffer = new Buffer();
                requestBody.writeTo(bodyBuffer);
                sb.append(new String(bodyBuffer.readByteArray()));
            }

            // The signature covers the URL after the common fields were added, so it must be
            // computed after that rewrite.
            String signature = ((SignatureEncoder) this.signHelper).signAndEncode(sb.toString());
            HttpLog.verbose("BigoRequestInterceptor", "signed request");
            rb.e("bigo-signature", signature);
        }

        if (this.hashHelper != null) {
            String bigohash = ((ConfigAdapter) this.hashHelper).getConfigValue();
            if (!TextUtils.isEmpty(bigohash)) {
                rb.e("bigo-hash", bigohash);
            }
        }

        return chain.proceed(rb.build());
    }

    /**
     * Returns null when no fields helper was given; otherwise it returns a fresh map of strings.
     * Each value is joined onto "", so a null getter result becomes the text null. For that reason
     * province, city and sessionId always hold that text.
     */
    public final Map<String, String> buildCommonFields() {
        if (this.commonFieldsHelper != null) {
            Map<String, String> fields = new HashMap();
            Context ctx = AppContext.getContext();
            ((EnvAdapter) this.commonFieldsHelper).clearNetworkState();
            // lng and lat are always the text 0.
            fields.put("lng", String.valueOf(0));
            ((EnvAdapter) this.commonFieldsHelper).getResultCode();
            fields.put("lat", String.valueOf(0));
            fields.put("country", "" + ((EnvAdapter) this.commonFieldsHelper).getNetworkOperator());
            ((EnvAdapter) this.commonFieldsHelper).getPlaceholder();
            String province = null;
            fields.put("province", "" + province);
            ((EnvAdapter) this.commonFieldsHelper).getCity();
            String city = null;
            fields.put("city", "" + city);
            // Gives whole hours of the raw offset, truncated toward zero and ignoring daylight
            // saving. For +5:30 the offset is 19800000 ms, giving 5, and -3:30 gives -3.
            String timezone = "" + TimeZone.getDefault().getRawOffset() / 3600000;
            fields.put("tz", timezone);
            String language = "" + ((EnvAdapter) this.commonFieldsHelper).getSubtype();
            fields.put("lan", language);
            String deviceId = "" + ((EnvAdapter) this.commonFieldsHelper).getOperator();
            fields.put("deviceId", deviceId);
            fields.put("os", "Android");
            fields.put("osVersion", "" + Build.VERSION.RELEASE);
            fields.put("vendor", "" + Build.MANUFACTURER);
            fields.put("model", "" + Build.MODEL);

            String dpi = "";
            String resolution = "";
            // Without an application context, dpi and resolution stay empty. Resolution is
            // width_height in pixels, for example 1080_2340.
            if (ctx != null) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                dpi = "" + dm.densityDpi;
                resolution = "" + dm.widthPixels + "_" + dm.heightPixels;
            }

            fields.put("dpi", dpi);
            fields.put("resolution", resolution);
            String versionCode = "" + ((EnvAdapter) this.commonFieldsHelper).getNetworkSubtypeId();
            fields.put("clientVersionCode", versionCode);
            String version = "" + ((EnvAdapter) this.commonFieldsHelper).getCountryCode();
            fields.put("clientVersion", version);
            String channelId = "" + ((EnvAdapter) this.commonFieldsHelper).getNetworkId();
            fields.put("channel", channelId);
            String net = "" + ((EnvAdapter) this.commonFieldsHelper).getNetworkTypeName();
            fields.put("net", net);

            String isp = "" + ((EnvAdapter) this.commonFieldsHelper).getLocale();
            fields.put("isp", isp);
            ((EnvAdapter) this.commonFieldsHelper).getDefaultValue();
            String sessionId = null;
            fields.put("sessionId", "" + sessionId);
            return fields;
        } else {
            return null;
        }
    }
}
