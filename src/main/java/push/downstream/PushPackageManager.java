/*
 * Tracks in-progress PushPackages, keyed by type, subtype and message id. receiveRemoteMessage
 * finds or creates the package for a message under a shared lock. A message that would start a new
 * package is dropped if its expiry time has already passed. The message is then fed to its package
 * outside the lock. Packages call back onPackageComplete, which removes the entry and passes any
 * assembled message to the PushDispatcher, or onPackageTimeout, which only removes it.
 * PackageOptions supplies a per-type check interval and retry count, falling back to three minutes
 * and two retries.
 */
package push.downstream;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.downstream.BaseMessage;
import app.push.downstream.DownstreamMessage;
import app.push.PushSdk2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 一个下传消息包对应一个 PushDownstreamPackage
 * 一个下传消息包可能有很多分片
 */
public class PushPackageManager implements PushPackage.PackageCallback {

    /**
     * 下行推送逻辑
     */
    public interface PushCallback {
    }

    /**
     * Equality compares all three fields, and hashCode hashes the toString form, so equal keys
     * produce equal hashes.
     */
    public static class PackageKey {

        public final int type;
        public final int subType;
        public final long msgId;

        public PackageKey(@NonNull BaseMessage msg) {
            this.type = msg.getType();
            this.subType = msg.getSubType();
            // The key uses getMsgId2, while the expiry check in receiveRemoteMessage uses
            // getMsgId.
            this.msgId = msg.getMsgId2();
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public long getMsgId() {
            return msgId;
        }

        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }

        @Override
        public String toString() {
            return "type_" + type + "_sub_" + subType + "_msgId_" + msgId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PackageKey)) {
                return false;
            }
            PackageKey other = ((PackageKey) obj);
            return this.type == other.type
                && this.subType == other.subType
                && this.msgId == other.msgId;
        }
    }

    public static class PackageOptions {
        public static final long defaultDuration = TimeUnit.MINUTES.toMillis(3);
        /**
         * Maps a message type to a pair of (interval in ms, retry count). Either half may be null,
         * which selects its default. A new instance starts with no entries.
         */
        public SparseArray<Pair<Long, Integer>> durations;

        static {
            TimeUnit.SECONDS.toMillis(5L);
        }

        public PackageOptions() {
            this.durations = new SparseArray<>();
        }

        /**
         * For a type mapped to (10000L, null), this returns 10000 ms and getRetryTimes returns the
         * default of 2.
         */
        public final long getDuration(int type) {
            Pair<Long, Integer> options = durations.get(type);
            if (options != null) {
                Long duration = options.first;
                if (duration != null) {
                    return duration;
                }
            }
            return defaultDuration;
        }

        public final int getRetryTimes(int type) {
            Pair<Long, Integer> options = durations.get(type);
            if (options != null) {
                Integer duration = options.second;
                if (duration != null) {
                    return duration;
                }
            }
            return 2;
        }
    }

    public static final PackageOptions defaultOptions = new PackageOptions();

    public final Map<PackageKey, PushPackage> packages;
    public final Object lock = new Object();
    // push delivery callback.
    @NonNull
    public final PushCallback callback;

    public PushPackageManager(@NonNull PushCallback callback) {
        // A concurrent map lets packages.size() be read for logging outside the lock. Lookup and
        // insertion still happen under the lock, so two first slices of one package cannot create
        // two packages.
        this.packages = new ConcurrentHashMap<PackageKey, PushPackage>();
        this.callback = callback;
    }

    /**
     * receive each remote message and package
     */
    public void receiveRemoteMessage(@NonNull BaseMessage msg) {
        PackageKey tag = new PackageKey(msg);
        PushPackage pack;
        synchronized (lock) {
            pack = packages.get(tag);
            if (pack == null) {
                final long duration = defaultOptions.getDuration(msg.getType());
                final int retryTimes = defaultOptions.getRetryTimes(msg.getType());
                // getMsgId is compared with the current time in ms. With the defaults the window
                // is 3 min × (2 + 1) = 9 min, so a message arriving more than 9 minutes after that
                // value is dropped. Only messages that would start a new package are checked;
                // later slices join the existing one.
                final long expiryTime = msg.getMsgId() + (duration * (retryTimes + 1));
                final long current = System.currentTimeMillis();
                if (expiryTime < current) {
                    PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, "
                        + "package timeout. msg=" + msg);
                } else {
                    try {
                        // The constructor throws for an unsupported message type or a slice count
                        // of zero or less; such messages are logged and dropped.
                        pack = new PushPackage(tag, msg,
                            this, duration, retryTimes);
                        packages.put(tag, pack);
                    } catch (Exception e) {
                        PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, "
                            + "invalid package." + e);
                    }
                }
            }
        }
        if (pack != null) {
            // Called outside the manager lock; the package takes its own lock while storing the
            // message.
            pack.receiveMessage(msg);
        }
        // 消息收发日志
        Log.v("acme-push", "[receive] >> PushDownstreamPackageManager:package size --> "
            + packages.size());
    }

    /**
     * {@link PushPackage#onPackageComplete()}
     *
     * @param msg {@link PushPackage#genRemoteMessage()}
     * @param tag {@link PushPackage#tag}
     */
    public void onPackageComplete(@Nullable DownstreamMessage msg, @NonNull PackageKey tag) {
        PushSdk2.logDebug("acme-push", "[receive] >> PushDownstreamPackageManager#packageComplete, msg=" + msg);
        synchronized (lock) {
            // The entry is removed before dispatch, so a slice with the same key that arrives
            // afterwards starts a new package.
            packages.remove(tag);
        }

        // dispatch the complete message packages.
        if (msg != null) {
            ((PushDispatcher) callback).dispatchComplete(msg);
        } else {
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackageManager#packageComplete "
                + "error msg=null");
        }
    }

    public void onPackageTimeout(@NonNull PackageKey tag) {
        PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackageManager#packageTimeOut tag=" + tag);
        synchronized (lock) {
            // Only removes the entry; the collected slices are discarded and nothing is
            // dispatched.
            packages.remove(tag);
        }
    }
}
