// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. Push goes through the vivo push service of a vivo phone's system; it is not on
// this device: push is unsupported, no regId is ever given, and turning push on answers state
// 101 ("system not supported").
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void checkManifest() throws VivoPushException {
        throw new VivoPushException("vivo push service is not on this device");
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }
}
