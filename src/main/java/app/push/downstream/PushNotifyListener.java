/*
 * Adds per-uid callbacks for a page of pulled messages and for the pull's finish.
 */
package app.push.downstream;

import androidx.annotation.NonNull;

import sg.bigo.sdk.push.UidWrapper;

public interface PushNotifyListener extends MessageCallback {
    void onPullMessage(UidWrapper uid, @NonNull MessageCollection messages);

    void onFinishMessage(UidWrapper uid, @NonNull FinishMessage message);
}
