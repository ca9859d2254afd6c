/*
 * Holds a bounded LRU of GroupInfo keyed by group id, whose entries also expire timeoutMillis
 * after their latest put. Each put schedules a per-id ExpireTimer on the IM thread. Each removal
 * from the LruCache, whether by capacity, expiry or replacement, goes through notifyEvicted, which
 * hands the old value to the EvictionListener and cancels that id's timer.
 */
package groupchat;

import android.util.LruCache;

import androidx.collection.LongSparseArray;

import app.chat.database.ImThreads;
import app.log.LogFacadeLite;

import sg.bigo.sdk.groupchat.datatype.GroupInfo;

public class LruGroupInfoCache {

    /**
     * 内部的LRU缓存
     */
    private LruCache<Long, GroupInfo> cache;

    /**
     * 对应控制器
     */
    private LongSparseArray<ExpireTimer> timers;

    private final long timeoutMillis;
    private final int maxSize;

    private EvictionListener listener;

    public LruGroupInfoCache(int cacheSize, long timeoutMillis, EvictionListener listener) {
        this.maxSize = cacheSize;
        this.timeoutMillis = timeoutMillis;
        // LruCache calls entryRemoved for evictions, explicit removes and replacements, so every
        // value that leaves the cache reaches notifyEvicted.
        this.cache = new LruCache<Long, GroupInfo>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, Long key, GroupInfo oldValue, GroupInfo newValue) {
                notifyEvicted(key, oldValue);
            }
        };
        this.timers = new LongSparseArray<>();
        this.listener = listener;
    }

    /**
     * Timers are cancelled before the swap so none fires against the new cache. The old LruCache
     * is dropped without evictAll, so its entries cause no onEvict calls.
     */
    void resetCache() {
        cancelAllTimers();
        timers = new LongSparseArray<>();
        cache = new LruCache<Long, GroupInfo>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, Long key, GroupInfo oldValue, GroupInfo newValue) {
                notifyEvicted(key, oldValue);
            }
        };
    }

    private void cancelAllTimers() {
        for (int i = 0; i < timers.size(); i++) {
            ExpireTimer timer = timers.valueAt(i);
            ImThreads.removeImTask(timer);
        }
        timers.clear();
    }

    GroupInfo getGroupInfo(long gId) {
        return cache.get(gId);
    }

    /**
     * The order is put, then timer. Replacing an existing key fires entryRemoved, whose
     * removeTimer cancels the old timer, and addOrUpdateTimer then creates a new one. In the
     * reverse order, that removal would cancel the timer just scheduled and the entry would never
     * expire. Example: putting id 7 twice, three minutes apart, makes it expire timeoutMillis
     * after the second put.
     */
    void putGroupInfo(long gId, GroupInfo gInfo) {
        if (gId == 0 || gInfo == null) {
            LogFacadeLite.error("imsdk-message", "LruGroupInfoCache#put error, gId is 0 or gInfo is null.");
        } else {
            // step1 缓存替换的回调在外部 外部决定是否加入缓存或者其他处理 否则会有无效的多余计时任务
            cache.put(gId, gInfo);
            //   step2 添加超时控制任务
            addOrUpdateTimer(gId);
        }
    }

    /**
     * 被lru的条目移除触发
     * @param gId 群ID
     * @param groupInfo 群信息
     */
    private void notifyEvicted(Long gId, GroupInfo groupInfo) {
        if (listener != null) {
            listener.onEvict(gId, groupInfo);
        }
        removeTimer(gId);
    }

    /**
     * An existing timer is unposted and reposted, so the countdown restarts from the latest put.
     */
    private void addOrUpdateTimer(long gId) {
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "LruGroupInfoCache#addOrUpdateTimer error, gId is 0.");
            return;
        }
        ExpireTimer timer = timers.get(gId);
        if (timer == null) {
            timer = new ExpireTimer(gId);
            timers.put(gId, timer);
        } else {
            ImThreads.removeImTask(timer);
        }
        // 倒计时 到时间过后从缓存中移除
        ImThreads.postToImThreadDelayed(timer, timeoutMillis);
    }

    private ExpireTimer removeTimer(long gId) {
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "LruGroupInfoCache#removeTimer error, gId is 0.");
            return null;
        }
        ExpireTimer timer = timers.get(gId);
        if (timer != null) {
            timers.remove(gId);
            ImThreads.removeImTask(timer);
        }
        return timer;
    }

    private class ExpireTimer implements Runnable {

        private final long groupId;

        ExpireTimer(long gId) {
            this.groupId = gId;
        }

        @Override
        public void run() {
            // Dropping the timer first makes the removeTimer inside notifyEvicted find nothing;
            // cache.remove then hands the expired value to the listener.
            removeTimer(this.groupId);
            cache.remove(groupId);
        }
    }

    /**
     * Receives the old value on every removal, including replacement by a newer value for the same
     * id.
     */
    public interface EvictionListener {
        /**
         * 在此需要决定是否将缓存数据保存在新的缓存中
         * @param gId 群ID
         * @param groupInfo 群信息
         */
        void onEvict(long gId, GroupInfo groupInfo);
    }
}
