package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import sg.bigo.sdk.push.UidWrapper;

/**
 * Implementations must not return null, because PushDeviceInfo hands results straight back to
 * callers.
 */
public interface PushUidDelegate {
    /**
     * Get the uid.
     * @param ctx Context.
     * @return Uid.
     */
    @NonNull
    UidWrapper getUid(Context ctx);

    /**
     * Get the anonymous uid.
     * @return Uid
     */
    @NonNull
    UidWrapper getAnonymousUid(Context ctx);
}
