/*
 * Rewrites image URLs on a fixed set of hosts so that the server returns a resized copy.
 * getSuitableUrl rounds the wanted width up to the nearest known size, and appendResizeParams adds
 * resize=1 and dw query parameters. A URL that is empty, is on another host, is not http(s), or
 * needs a width outside the known sizes comes back unchanged.
 */
package image.url;

import android.net.Uri;
import android.text.TextUtils;

import app.log.LogFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ImageUrlUtils {
    public static Set<String> hosts = new HashSet();
    /**
     * The -1 entry is never chosen by findSuitableSize, which accepts only sizes at least as large
     * as the positive requested width.
     */
    public static final Set<Integer> sizes = new HashSet();

    static {
        hosts.add("img-one.example");
        hosts.add("img-two.example");
        hosts.add("img-three.example");
        hosts.add("img-four.example");
        hosts.add("img-five.example");
        hosts.add("img-six.example");
        sizes.addAll(Arrays.asList(new Integer[]{-1, 1920, 1440, 1080, 720, 640, 480, 320, 240, 160, 80, 40}));
    }

    public static final String getSuitableUrl(String url, int width) {
        if (TextUtils.isEmpty(url)) {
            LogFacade.info("HelloImageUrlUtils", "getSuitableImgUrl url cant be null!");
            return url;
        } else if (!isAllowedHost(url)) {
            return url;
        } else {
            boolean isHttpUrl = url.startsWith("https") || url.startsWith("http");
            if (!isHttpUrl) {
                return url;
            }
            // A non-positive width is only logged here; findSuitableSize then returns -1 and the
            // url is returned as is.
            if (width <= 0) {
                LogFacade.info("HelloImageUrlUtils", "getSuitableImgUrl return width <=0");
            }
            int suitableWidth = findSuitableSize(width);
            if (suitableWidth != -1) {
                return getResizedUrl(url, suitableWidth);
            }
            return url;
        }
    }

    public static final boolean isAllowedHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return hosts.contains(host);
    }

    // Smallest known size that is at least the requested width, or -1.
    public static final int findSuitableSize(int picWidth) {
        if (picWidth <= 0) {
            return -1;
        }
        int minDiff = Integer.MAX_VALUE;
        int suitableSize = -1;
        for (Integer size : sizes) {
            int diff = Math.abs(size.intValue() - picWidth);
            // Example: for 700, 720 (diff 20) beats 1080 and larger, so 720 wins; 2000 exceeds
            // 1920 and leaves -1. Set iteration order does not matter, since the sizes are
            // distinct.
            if (diff < minDiff && size.intValue() >= picWidth) {
                minDiff = diff;
                suitableSize = size.intValue();
            }
        }
        return suitableSize;
    }

    public static final String getResizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return appendResizeParams(url, size);
    }

    public static String appendResizeParams(String url, int width) {
        // An existing resize=1 returns the url untouched, even if dw is absent.
        if (url.contains("resize=1")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        try {
            sb.append(URLEncoder.encode("resize", "UTF-8"));
            sb.append("=1");
            sb.append("&");
            // An existing dw is kept. Example: a.jpg with 720 becomes a.jpg?resize=1&dw=720, while
            // a.jpg?dw=300 becomes a.jpg?dw=300&resize=1 once the trailing & is removed.
            if (!url.contains("dw=")) {
                sb.append(URLEncoder.encode("dw", "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(width + "", "UTF-8"));
            }
            if (sb.toString().endsWith("&")) {
                sb.delete(sb.toString().lastIndexOf("&"), sb.toString().length());
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }
}
