/*
 * Caches group data for the IM thread in two tiers. addGroupInfo puts GroupInfo into a ten-entry
 * LRU whose entries expire after their last put. The LRU's eviction listener copies each departing
 * entry into the unbounded groupInfos map, so getGroupInfo tries the LRU first and falls back to
 * that map. List pages gather in tempList and replace cachedList only when the last page arrives.
 * It also keeps per-group validity stamps and a set of group ids, which clear empties along with
 * the LRU, groupInfos and cachedList.
 */
package groupchat;

import android.os.SystemClock;
import android.util.Pair;

import androidx.collection.LongSparseArray;

import app.chat.database.ImThreads;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import java.util.HashSet;

import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.groupchat.datatype.GroupInfo;
import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;

public class GroupChatCache {

    /**
     * Passed to the LRU as its idle lifetime; each put restarts a ten-minute countdown, after
     * which the entry moves to groupInfos.
     */
    private static final long GROUP_TIMEOUT;
    private static final long TEMP_TIMEOUT;

    static {
        // 设置缓存的过期时间
        // 10分钟无访问，
        GROUP_TIMEOUT = TimeUnit.MINUTES.toMillis(10);
        TimeUnit.MINUTES.toMillis(30);
        TimeUnit.MINUTES.toMillis(30);
        // 群列表，半小时没刷新，缓存丢弃
        TEMP_TIMEOUT = TimeUnit.MINUTES.toMillis(30);
        TimeUnit.SECONDS.toMillis(8);
    }

    private LruGroupInfoCache lruCache;

    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            groupInfos.clear();
        }
    };
    private boolean enabled = true;
    /**
     * Both maps hold, per group id, true plus the elapsedRealtime at which it was marked valid;
     * marking invalid removes the key, so absence means not valid.
     */
    private final LongSparseArray<Pair<Boolean, Long>> groupValid = new LongSparseArray<>();
    private final LongSparseArray<Pair<Boolean, Long>> memberValid = new LongSparseArray<>();

    /**
     * The published group list; addPage replaces the whole object when a paging round ends.
     */
    private GroupInfoList cachedList = new GroupInfoList(TEMP_TIMEOUT);
    private GroupInfoList tempList;

    /**
     * 全部缓存的群信息
     * 这里不能用LRU缓存 否则不能保证数据的完整性
     */
    private final LongSparseArray<GroupInfo> groupInfos = new LongSparseArray<>();

    // TODO: groupInfos和temp需要整合，否则存储的东西越来越多
    private final HashSet<Long> groupIds = new HashSet<>();

    GroupChatCache() {
        initialize();
    }

    private void initialize() {
        LogFacade.info("imsdk-group", "GroupChatCache#GroupChatCache: init");
        // Capacity 10 counts entries, since LruCache weighs each entry as one by default. The
        // listener runs for every removal, including expiry and replacement on put, and skips gId
        // 0.
        lruCache = new LruGroupInfoCache(10, GROUP_TIMEOUT,
                new LruGroupInfoCache.EvictionListener() {
                    @Override
                    public void onEvict(long gId, GroupInfo groupInfo) {
                        if (gId != 0 && enabled) {
                            // 此处的数据会默认失效，转移到不失效缓存中
                            groupInfos.put(gId, groupInfo);
                        }
                    }
                });
    }

    /**
     * 清理缓存数据
     */
    void clear() {
        ImThreads.checkImThread();
        enabled = true;
        groupValid.clear();
        memberValid.clear();
        // resetCache swaps in a fresh LRU without evicting, so entries dropped here are not copied
        // into groupInfos.
        lruCache.resetCache();
        cachedList.clear();
        groupInfos.clear();
        groupIds.clear();

        ImThreads.removeImTask(clearTask);
    }

    void addGroupId(long gId) {
        ImThreads.checkImThread();
        groupIds.add(gId);
    }
    void removeGroupId(long gId) {
        ImThreads.checkImThread();
        groupIds.remove(gId);
    }

    void updateTempGroup(SimpleGroupInfo gInfo) {
        ImThreads.checkImThread();
        cachedList.updateInfo(gInfo);
    }

    void clearTempGroups() {
        cachedList.release();
    }

    /**
     * Example: pages A, B and C arriving with isLastPage false, false, true leave the old
     * cachedList in place until C arrives. At that point one list holding A, B and C, merged in
     * sorted order, is published.
     */
    void addPage(List<SimpleGroupInfo> data, boolean isLastPage) {
        ImThreads.checkImThread();
        if (tempList == null) {
            tempList = new GroupInfoList(TEMP_TIMEOUT);
        }
        tempList.addList(data);
        if (isLastPage) {
            cachedList = tempList;
            tempList = null;
        }
    }
    /**
     * 丢弃最近的群事件变化到达的包，不会修改通知的状态
     */
    void discardTempList() {
        ImThreads.checkImThread();
        if (tempList != null) {
            tempList = null;
        }
    }

    /**
     * 所有通知的群信息，都需要放入此缓存
     * 无论是查询到的，还是通知到的
     */
    void addGroupInfo(long gId, GroupInfo groupInfo) {
        ImThreads.checkImThread();
        // gId 0 and null info are only logged, so neither reaches the LRU.
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "GroupChatCache#addGroupInfo error, gId is 0.");
        } else if (groupInfo == null) {
            LogFacadeLite.error("imsdk-message", "GroupChatCache#addGroupInfo error, groupInfo is null.");
        } else {
            lruCache.putGroupInfo(gId, groupInfo);
        }
    }

    /**
     * @param gId 指定的ID
     * @return 群信息
     */
    GroupInfo getGroupInfo(long gId) {
        ImThreads.checkImThread();
        GroupInfo res = null;
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "GroupChatCache#getGroupInfo error, gId is 0.");
        } else {
            // LruCache.get marks the entry most recently used but does not restart its expiry
            // timer; entries already evicted or expired are served from groupInfos.
            res = lruCache.getGroupInfo(gId);
            if (res == null) {
                res = groupInfos.get(gId);
            }
        }
        return res;
    }

    void setGroupInfoValid(long gId, boolean valid) {
        ImThreads.checkImThread();
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "GroupChatCache#setGroupInfoValid error, gId is 0.");
        } else {
            if (!valid) {
                groupValid.remove(gId);
            } else {
                groupValid.put(gId, new Pair<>(valid, SystemClock.elapsedRealtime()));
            }
        }
    }

    void setGroupMemberValid(long gId, boolean valid) {
        ImThreads.checkImThread();
        if (gId == 0) {
            LogFacadeLite.error("imsdk-message", "GroupChatCache#setGroupMemberValid error, gId is 0.");
        } else {
            if (!valid) {
                memberValid.remove(gId);
            } else {
                memberValid.put(gId, new Pair<Boolean, Long>(valid, SystemClock.elapsedRealtime()));
            }
        }
    }
}
