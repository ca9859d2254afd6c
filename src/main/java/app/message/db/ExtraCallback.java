package app.message.db;

import android.content.Context;

import app.log.LogFacadeLite;
import sg.bigo.sdk.message.service.ServiceCommonProvider;

/**
 * Hooks of the message service around the account's clock.
 */
public final class ExtraCallback {

    /**
     * A server timestamp from a send ack re-anchored the send clock: observers of the send time
     * served by ServiceCommonProvider are told to read it again.
     */
    public static void onServerTimeSaved(Context context, long uid, Object accountExtra) {
        LogFacadeLite.info("imsdk-message", "ExtraCallback#onServerTimeSaved uid=" + uid + ", extra=" + accountExtra);
        context.getContentResolver().notifyChange(ServiceCommonProvider.buildUri(2), null);
    }
}
