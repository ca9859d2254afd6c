package app.push.downstream;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Push dispatcher, delivers downstream messages to the registered callbacks.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PushDispatcher {
    /**
     * register push callback
     *
     * @param key      key of the messages the callback accepts
     * @param callback callback invoked to notify the push message
     */
    void register(CallbackKey key, PushCallback callback);

    /**
     * deliver downstream message to the recipient
     *
     * @param msg message to deliver
     */
    void deliver(@NonNull PushMessageBase msg,
                 boolean fromUiProcess, boolean fromLocalProcess);
}
