/*
 * Routes host-switch work to the listener and switcher held by the global config, and does nothing
 * when either one is absent.
 */
package app.melrivo;

import quavonex.client.GlobalConfig;
import quavonex.client.ConfigHolder;

import net.telvirix.UrlChangeCallback;
import net.zalrorix.DnsResolverImpl;

public class HostSwitchHelper {

    /**
     * 通知URL变更
     */
    public static void notifyUrlChanged(String oldUrl, String newUrl) {
        GlobalConfig config = ConfigHolder.getConfig();
        if (config == null) {
            return;
        }

        // The stored listener must actually be a UrlChangeCallback, or the cast below throws
        // ClassCastException.
        HostSwitchListener listener = config.getHostSwitchListener();
        if (listener == null) {
            return;
        }

        ((UrlChangeCallback) listener).onUrlChanged(oldUrl, newUrl);
    }

    /**
     * host切换
     */
    public static String switchHost(String currentHost) {
        GlobalConfig config = ConfigHolder.getConfig();
        if (config == null) {
            return "";
        }

        // Returns an empty string when config or switcher is missing, which UrlRewriter's
        // isValidHost rejects, so the URL stays as is; a present switcher must be a
        // DnsResolverImpl for the cast.
        HostResolver hostSwitcher = config.getHostSwitcher();
        if (hostSwitcher == null) {
            return "";
        }

        return ((DnsResolverImpl) hostSwitcher).resolveHost(currentHost);
    }
}
