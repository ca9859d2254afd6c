/*
 * Checks connectivity before network actions and shows a toast on failure: first device
 * connectivity via NetworkUtils, then the SDK link state.
 */
package app.resources;

import android.content.Context;

import app.util7.NetworkUtils;

import titan.TitanSdk;

import sg.bigo.fire.R;

public class NetworkUtil {
    public static boolean checkNetwork(Context context) {
        // With no context both checks are skipped and true is returned.
        if (context == null) {
            return true;
        }

        boolean c = NetworkUtils.isConnected();
        if (!c) {
            ToastUtil.showToastRes(R.string.cv);
            return false;
        }

        return isLinkConnected();
    }

    public static boolean isLinkConnected() {
        // Only link state 1 counts as connected.
        boolean c = TitanSdk.getInstance().getLbsLinkd().getLinkdState() == 1;
        if (!c) {
            ToastUtil.showToastRes(R.string.cv);
        }

        return c;
    }
}
