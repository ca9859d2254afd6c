/*
 * Cuts a URL down to the part before any query and fragment, then drops one trailing slash.
 */
package url;

import app.log.LogFacade;

public class UrlUtils {
    public static String stripUrl(String url) {
        try {
            int paramPosition = url.indexOf("?");
            String strippedUrl = url.substring(0, paramPosition == -1 ? url.length() : paramPosition);
            // The query is cut first, then the fragment: "a/b/?x=1#c" becomes "a/b/" and then
            // "a/b", while only one slash is removed, so "a//" gives "a/".
            int routerParamPosition = strippedUrl.indexOf("#");
            strippedUrl = strippedUrl.substring(0, routerParamPosition == -1 ? strippedUrl.length() : routerParamPosition);

            if (strippedUrl.endsWith("/")) {
                strippedUrl = strippedUrl.substring(0, strippedUrl.length() - 1);
            }

            return strippedUrl;
        } catch (Exception e) {
            LogFacade.error("UrlUtils", e.toString());
        }

        return url;
    }
}
