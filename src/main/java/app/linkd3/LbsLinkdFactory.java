/*
 * Chooses the LbsLinkd implementation by process type, and keeps process-wide client IP state with
 * one weakly held listener.
 */
package app.linkd3;

import android.content.Context;

import java.lang.ref.WeakReference;

import titan.ModuleDispatcher;

public class LbsLinkdFactory {

    /**
     * A weak reference, so registering a listener does not keep it alive; a listener that has been
     * collected is skipped.
     */
    public static WeakReference<ClientIpListener> listenerRef;

    public static int clientIp;

    public static LbsLinkd create(Context context, ModuleDispatcher titanSDK, LbsLinkdConfig lbsLinkdConfig,
                                  int processType) {
        // Process type 2 gets the IPC proxy and ignores the config. Every other type runs EvneRel
        // in this process and needs a non-null config.
        if (processType == 2) {
            return new LbsLinkdIpc(context);
        } else {
            if (lbsLinkdConfig == null) {
                throw new RuntimeException("newLbsLinkd error, lbsLinkdConfig is null");
            }

            return new EvneRelLbsLinkd(context, titanSDK, lbsLinkdConfig, processType);
        }
    }

    public static void preload(int processState) {
        // Process types 3 and 1 force the native libraries to load early; other types load nothing
        // here.
        if (processState == 3 || processState == 1) {
            EvneRelLbsLinkd.init();
        }
    }

    /**
     * The stored IP is always updated. The listener is told only when needInformListener is true
     * and the listener has not been collected.
     */
    public static void setClientIp(int ip, boolean needInformListener) {
        clientIp = ip;
        if (listenerRef != null && needInformListener) {
            ClientIpListener listener = listenerRef.get();
            if (listener != null) {
                listener.onClientIpChanged(ip);
            }
        }
    }

    public static int getClientIp() {
        return clientIp;
    }

    public static void setClientIpListener(ClientIpListener listener) {
        // Replaces any earlier listener, so only one is held at a time.
        listenerRef = new WeakReference<>(listener);
    }

    public interface ClientIpListener {

        void onClientIpChanged(int ip);
    }
}
