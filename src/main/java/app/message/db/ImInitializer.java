package app.message.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.chatlist.MessageInitializer;

/**
 * Start-up of the message SDK engine, and the per-account sequence store: the send sequence
 * reserved so far and the server sequence of the last synced message, kept in preferences per uid
 * and service type so they survive restarts.
 */
public final class ImInitializer {

    /**
     * Runs once, when ChatManager is created: hooks the group chat manager into the chat cache.
     */
    public static void init() {
        MessageInitializer.init();
    }

    public static SeqStore getSeqStore(Context context, long uid, byte serviceType) {
        return new SeqStore(context.getSharedPreferences("imsdk_seq_" + uid + "_" + serviceType, Context.MODE_PRIVATE));
    }

    public static final class SeqStore {
        public final SharedPreferences prefs;

        public SeqStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public long getStoredSeq() {
            return prefs.getLong("stored_send_seq", 0L);
        }

        public void saveStoredSeq(long seq) {
            prefs.edit().putLong("stored_send_seq", seq).apply();
        }

        public long getLastSeq() {
            return prefs.getLong("last_msg_seq", 0L);
        }

        public void setLastSeq(long seq, long time) {
            prefs.edit().putLong("last_msg_seq", seq).putLong("last_msg_time", time).apply();
        }
    }
}
