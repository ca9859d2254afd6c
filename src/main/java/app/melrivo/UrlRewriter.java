/*
 * Swaps the host inside a URL string for the one HostSwitchHelper picks. It returns the input
 * unchanged when that input is empty, cannot be parsed, or the new host fails isValidHost.
 */
package app.melrivo;

import android.text.TextUtils;

import java.net.URI;

import android.util.Patterns;

public class UrlRewriter {

    /**
     * 切换Url
     */
    public static String rewriteUrl(String currentUrl) {
        try {
            if (!TextUtils.isEmpty(currentUrl)) {
                String currentHost = new URI(currentUrl).getHost();
                String newHost = HostSwitchHelper.switchHost(currentHost);
                if (!isValidHost(newHost)) {
                    return currentUrl;
                }
                // String.replace substitutes every occurrence of the old host text, so the same
                // text elsewhere in the URL changes too.
                return currentUrl.replace(currentHost, newHost);
            }
            return currentUrl;
        } catch (Exception ignored) {
            return currentUrl;
        }
    }

    public static boolean isValidHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            String tempHost = host;
            // Only the part before the first colon is matched, so a host with a port such as
            // h:8080 is checked as h.
            int port = tempHost.indexOf(":");
            if (port != -1) {
                tempHost = tempHost.substring(0, port);
            }
            return Patterns.DOMAIN_NAME.matcher(tempHost).matches();
        }
        return false;
    }
}
