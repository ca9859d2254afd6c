package app.push.downstream;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Push callback interface
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PushCallback {
    /**
     * receive push message
     *
     * @param msg content body of push message
     */
    void onPush(boolean fromUiProcess, boolean fromLocalProcess,
                @NonNull CallbackKey senderKey, @NonNull DownstreamMessage msg);

    /**
     * receive pulled push messages
     *
     * @param msg content body of the pulled messages
     */
    void onPull(boolean fromUiProcess, boolean fromLocalProcess,
                @NonNull CallbackKey senderKey, @NonNull MessageCollection msg);

    /**
     * finish the pulling process to fetch messages
     *
     * @param msg result of this pulling process
     */
    void onFinish(boolean fromUiProcess, boolean fromLocalProcess,
                  @NonNull CallbackKey senderKey, @NonNull FinishMessage msg);
}
