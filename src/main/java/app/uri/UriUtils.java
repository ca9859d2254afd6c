/*
 * Builds URIs from scheme, authority and path parts, and reads a numeric value back out of a URI
 * path. buildPathUri appends the uid as an unsigned number, so getPathParameter with the key "uid"
 * can read it back as a long.
 */
package app.uri;

import android.net.Uri;
import android.text.TextUtils;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import java.util.List;

public class UriUtils {
    private static final String TAG = "imsdk-db";

    public static Uri.Builder buildBaseUri(String scheme, String authority) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        return uriBuilder;
    }

    /**
     * uri格式=scheme://authority/pathSegment/uid
     */
    public static Uri.Builder buildPathUri(String scheme, String authority, String pathSegment, int uid) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.appendPath(pathSegment);

        // Masking with 0xFFFFFFFFL turns a negative int into its unsigned value; e.g. -1 becomes
        // 4294967295.
        uriBuilder.appendPath(String.valueOf(uid & 0xFFFFFFFFL));

        return uriBuilder;
    }

    public static long getPathParameter(Uri uri, String key) {
        if (uri == null) {
            LogFacadeLite.error(TAG, "UriUtils#getPathParameter, error, uri is null.");
            return 0;
        }

        if (TextUtils.isEmpty(key)) {
            LogFacadeLite.error(TAG, "UriUtils#getPathParameter, error, key is null.");
            return 0;
        }

        List<String> paths = uri.getPathSegments();

        String valueStr = null;

        // The "uid" key always reads the second segment, matching buildPathUri's layout; e.g. path
        // "/user/42" gives 42. Other keys take the segment right after the first segment equal to
        // the key.
        if (key.equals("uid") && paths.size() >= 2) {
            valueStr = paths.get(1);
        } else {
            for (int i = 0; i < paths.size(); i++) {
                if (key.equals(paths.get(i)) && i + 1 < paths.size()) {
                    valueStr = paths.get(i + 1);
                    break;
                }
            }
        }

        // A digit-only string too large for a long makes Long.valueOf throw, so value stays 0;
        // missing or non-digit values also return 0.
        if (!TextUtils.isEmpty(valueStr) && TextUtils.isDigitsOnly(valueStr)) {
            long value = 0;

            try {
                value = Long.valueOf(valueStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            LogFacade.debug(TAG, "UriUtils#getPathParameter, " + key + "=" + value + ".");

            return value;
        } else {
            return 0;
        }
    }
}
