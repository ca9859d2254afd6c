/*
 * Callback that receives one DownstreamMessage together with a UidWrapper.
 */
package app.push.downstream;

import androidx.annotation.NonNull;

import sg.bigo.sdk.push.UidWrapper;

public interface MessageCallback {

    void onMessage(UidWrapper uid, @NonNull DownstreamMessage msg);
}
