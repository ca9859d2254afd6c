/*
 * Runs HTTP requests against a URL and its alternative hosts and returns the first non-empty
 * response. fetchWithRetry takes candidate hosts from HostManager's HostRecord when asked, always
 * includes the given URL, and tries each host in order through a RequestStrategy. GetRequest turns
 * parameters into a query string. For each attempt, the elapsed time and an estimated traffic size
 * are reported to the HostRecord as a success or a failure. The estimate functions approximate
 * bytes on the wire from URL, parameter and body lengths, with mode 1 selecting the GET formula
 * and mode 2 the POST one.
 */
package gc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NetworkRequests {

    /**
     * A mode 1 strategy: a null list uses the URL as given, otherwise each parameter is appended
     * as an encoded query parameter through Uri.Builder.
     */
    public static class GetRequest extends RequestStrategy {
        public GetRequest() {
            super(1);
        }

        @Override
        public String fetch(Context context, String url, List<RequestParam> list) throws MalformedURLException {
            URL requestUrl;
            if (list == null) {
                requestUrl = new URL(url);
            } else {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (RequestParam requestParam : list) {
                    builder.appendQueryParameter(requestParam.getName(), requestParam.getValue());
                }
                requestUrl = new URL(builder.toString());
            }
            return NetworkUtils.fetchUrl(context, requestUrl);
        }
    }

    /**
     * Adds fixed amounts of 276 and 804, plus 132 for each whole 1448 in body+243. Example: url 20
     * and body 1300 give (1543/1448)*132 = 132, so the total is 1300+20+276+132+804 = 2532.
     */
    public static int estimateGetSize(int urlLength, int bodyLength) {
        int overhead = ((bodyLength + 243) / 1448) * 132;
        return bodyLength + urlLength + 276 + overhead + 804;
    }

    /**
     * Same shape with fixed amounts of 179 and 832; the parameter length is added directly and
     * also feeds the per-1448 term. Example: url 20, params 100, body 50 give (300/1448)*132 = 0,
     * so the total is 50+20+179+100+832 = 1181.
     */
    public static int estimatePostSize(int urlLength, int paramsLength, int bodyLength) {
        int overhead = ((paramsLength + 200) / 1448) * 132;
        return bodyLength + urlLength + 179 + overhead + paramsLength + 832;
    }

    /**
     * The body length is the response's UTF-8 byte count, and any mode other than 1 or 2 gives -1.
     * Mode 2 needs a non-null list, because sumParamLengths iterates over it.
     */
    public static int estimateSize(RequestStrategy requestStrategy, String url, List<RequestParam> list, String response) {
        int bodyLength = utf8Length(response);
        return requestStrategy.getMode() == 1 ? estimateGetSize(url.length(), bodyLength) : requestStrategy.getMode() == 2 ? estimatePostSize(url.length(), sumParamLengths(list), bodyLength) : -1;
    }

    /**
     * Sums the character counts of names and values, skipping empty ones, then doubles the total;
     * e.g. name "id" with value "42" gives 8.
     */
    public static int sumParamLengths(List<RequestParam> list) {
        int length = 0;
        for (RequestParam requestParam : list) {
            if (!TextUtils.isEmpty(requestParam.getName())) {
                length += requestParam.getName().length();
            }
            if (!TextUtils.isEmpty(requestParam.getValue())) {
                length += requestParam.getValue().length();
            }
        }
        return length * 2;
    }

    public static String fetchWithDefaults(Context context, String url, List<RequestParam> list) {
        return fetchWithRetry(context, url, list, new GetRequest(), true);
    }

    /**
     * Returns null when no network is available. Otherwise it returns the first non-empty
     * response, or, if every host fails, the last value fetched, which is empty or null.
     */
    public static String fetchWithRetry(Context context, String url, List<RequestParam> list, RequestStrategy requestStrategy, boolean useHostList) {
        HostRecord hostRecord;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        try {
            String result = null;
            ArrayList<String> hosts = new ArrayList<>();
            // With the host list on, the candidates and the success and failure records come from
            // the URL's HostRecord. With it off, only the URL itself is tried and nothing is
            // recorded.
            if (useHostList) {
                hostRecord = HostManager.getInstance().getHostRecord(url);
                hosts = hostRecord.getHosts(url);
            } else {
                hostRecord = null;
            }
            // The given URL is appended if it is absent, so it is always among the hosts tried,
            // after the HostRecord's candidates.
            if (!hosts.contains(url)) {
                hosts.add(url);
            }
            Iterator<String> it = hosts.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Each attempt gets a fresh copy of the parameters, so a strategy that changes its
                // list cannot affect later hosts.
                ArrayList<RequestParam> params = list != null ? new ArrayList<>(list) : null;
                long startTime = System.currentTimeMillis();
                try {
                    requestStrategy.shouldRetry();
                    result = requestStrategy.fetch(context, next, params);
                    if (!TextUtils.isEmpty(result)) {
                        if (hostRecord != null) {
                            hostRecord.recordSuccess(next, System.currentTimeMillis() - startTime, estimateSize(requestStrategy, next, params, result));
                        }
                        return result;
                    }
                    // An empty response counts as a failure with no exception, and the loop moves
                    // on to the next host.
                    if (hostRecord != null) {
                        hostRecord.recordFailure(next, System.currentTimeMillis() - startTime, estimateSize(requestStrategy, next, params, result), null);
                    }
                } catch (IOException e) {
                    if (hostRecord != null) {
                        hostRecord.recordFailure(next, System.currentTimeMillis() - startTime, estimateSize(requestStrategy, next, params, result), e);
                    }
                    e.printStackTrace();
                }
            }
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts UTF-8 bytes rather than characters, so "é" counts 2; null or empty text counts 0.
     */
    public static int utf8Length(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return text.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
}
