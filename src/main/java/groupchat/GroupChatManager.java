/*
 * Turns group events, such as info updates, status changes, member syncs, list pages and signal
 * messages, into updates of one GroupChatCache and callbacks through GroupChatListenerManager. The
 * event methods wrap their work in a Runnable for ImThreads.runOnImThread, so the cache,
 * sessionIds and the reset flags are touched from that thread, matching the thread checks inside
 * the cache. List paging runs as a series of addTempGroupList calls ending with isLastPage true,
 * while deleteTempGroupList abandons an unfinished round.
 */
package groupchat;

import androidx.annotation.NonNull;

import app.chat.database.ImThreads;
import app.chatlist.GroupMessageInterceptor;
import app.chatlist.MessageTag;
import app.log.LogFacade;
import im.groupchat.GroupChatListenerManager;

import java.util.HashSet;
import java.util.List;

import sg.bigo.sdk.groupchat.datatype.GroupInfo;
import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;
import sg.bigo.sdk.message.datatype.BigoMessage;

public class GroupChatManager implements MessageTag{
    /**
     * Class initialization of the holder creates the instance once, on the first getInstance call.
     */
    static class InstanceHolder {
        private static final GroupChatManager INSTANCE = new GroupChatManager();
        static GroupChatManager getInstance() {
            return INSTANCE;
        }
    }
    public static GroupChatManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private GroupChatCache cache;

    private HashSet<Long> sessionIds;

    private final GroupMessageInterceptor syncHelper;
    private GroupChatManager() {
        cache = new GroupChatCache();
        sessionIds = new HashSet<>();
        syncHelper = new GroupMessageInterceptor();
    }

    /**
     * Resets the cache, session ids, interceptor and flags inside one posted task rather than
     * separately.
     */
    public void clearAll() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.clear();
                sessionIds.clear();
                syncHelper.onStart();
                resetFlagOne = false;
                resetFlagTwo = false;
                resetFlagThree = false;
            }
        });
    }

    public void setGroupInfoValidFlag(final long sessionId, final boolean valid) {
        LogFacade.info("imsdk-group", "GroupChatManager#setGroupInfoValidFlag: session = " + sessionId + ", valid = " + valid);
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.setGroupInfoValid(sessionId, valid);
            }
        });
    }

    public void setGroupMemberValidFlag(final long sessionId, final boolean valid) {
        LogFacade.info("imsdk-group", "GroupChatManager#setGroupMemberValidFlag: session = " + sessionId + ", valid = " + valid);
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.setGroupMemberValid(sessionId, valid);
            }
        });
    }

    public void setGroupListInvalid() {
        LogFacade.info("imsdk-group", "GroupChatManager#setGroupListInValid: ");
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                cache.clearTempGroups();
            }
        });
    }

    /**
     * Marks members valid and group info invalid before telling listeners of the member change;
     * each flag setter posts its own IM-thread task in turn.
     */
    public void performGroupMemberSyncComplete(final long sessionId) {
        LogFacade.info("imsdk-group", "GroupChatManager#performGroupMemberSyncComplete: ");
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                setGroupMemberValidFlag(sessionId, true);
                setGroupInfoValidFlag(sessionId, false);
                GroupChatListenerManager.getInstance().onGroupMemberChanged(sessionId);
            }
        });
    }

    /**
     * 收到单步的群信息更新 群ID加入缓存
     * @param gId the group id.
     * @param groupInfo the sync result
     */
    public void performUpdateGroupInfo(final long gId, @NonNull final GroupInfo groupInfo) {
        LogFacade.info("imsdk-group", "GroupChatManager#performUpdateGroupInfo: sessionId = " + gId);
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (sessionIds.contains(gId)) {
                    sessionIds.remove(gId);
                }
                // If gId is already in the LRU, the replaced value moves to groupInfos through the
                // eviction listener and the new value gets a fresh expiry timer.
                cache.addGroupInfo(gId, groupInfo);
                setGroupInfoValidFlag(gId, true);
                // groupIds follows the latest status: nonzero adds the id, 0 removes it.
                if (groupInfo.groupStatus != 0) {
                    cache.addGroupId(gId);
                } else {
                    cache.removeGroupId(gId);
                }
                GroupChatListenerManager.getInstance().onGroupInfoChanged(gId);

                syncHelper.onStop();

                // 在拉取page或者same的时候，会进行信息的缓存，在群通知的时候，也需要 直接修改缓存中的参数值
                SimpleGroupInfo simpleInfo = new SimpleGroupInfo();
                // On true, only the name and image of the matching cachedList entry are patched
                // and listeners are told the list changed. On false, the whole list is marked
                // invalid instead.
                boolean handled = simpleInfo.copyFrom(groupInfo);
                if (handled) {
                    // The SDK's default converter keeps the entry as it is.
                    simpleInfo = SimpleGroupInfo.DEFAULT_CREATOR.convert(simpleInfo);
                    cache.updateTempGroup(simpleInfo);
                    GroupChatListenerManager.getInstance().onGroupListChanged();
                } else {
                    // 群列表需要刷新
                    setGroupListInvalid();
                }
            }
        });
    }

    /**
     * after gmc request
     * @param rcode the result code.
     */
    public void addTempGroupList(final List<SimpleGroupInfo> data, final boolean isLastPage,
                                 final int rcode) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LogFacade.info("imsdk-group", "GroupChatManager#addTempGroupList: isLastPage = " + isLastPage);
                // On the last page, addPage has already made the accumulated pages into
                // cachedList, so a non-200 rcode calls clearTempGroups on that new list. The rcode
                // of earlier pages is not checked. Example: pages with rcode 200 and 200, then a
                // last page with 500, still publish all three pages before clearTempGroups runs.
                cache.addPage(data, isLastPage);
                if (isLastPage) {
                    if (rcode != 200) {
                        cache.clearTempGroups();
                    }
                    // Listeners hear of the list once per round, after the final page.
                    GroupChatListenerManager.getInstance().onGroupListChanged();
                }
            }
        });
    }

    /**
     * 通知业务方群列表变更
     */
    public void deleteTempGroupList() {
        LogFacade.info("imsdk-group", "GroupChatManager#deleteTempGroupList: ");
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Only pending pages are dropped and cachedList is unchanged, yet listeners are
                // still told the list changed.
                cache.discardTempList();
                GroupChatListenerManager.getInstance().onGroupListChanged();
            }
        });
    }

    /**
     * @param gId the group id.
     * @param groupStatus the group status
     */
    public void performUpdateGroupStatus(final long gId, final int groupStatus) {
        LogFacade.info("imsdk-group", "GroupChatManager#performUpdateGroupStatus: sessionId = "
                + gId + ", groupStatus = " + groupStatus);
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The status is written into the cached GroupInfo instance itself, so every holder
                // of that instance sees it. If neither tier has the group, nothing is stored, but
                // groupIds and listeners are still updated.
                GroupInfo info = cache.getGroupInfo(gId);
                if (info != null) {
                    info.groupStatus = groupStatus;
                }
                if (groupStatus != 0) {
                    // 异常状态的检查需要使用到的ID
                    cache.addGroupId(gId);
                } else {
                    cache.removeGroupId(gId);
                }
                // 收到单个群的信息，直接通知群信息更新
                GroupChatListenerManager.getInstance().onGroupInfoChanged(gId);
            }
        });
    }

    /**
     * after receive uri-group signal message
     * @param gId the group id.
     * @param message the message
     */
    public void performOnReceiveGroupSignalMessage(final long gId, final BigoMessage message) {
        LogFacade.info("imsdk-group", "GroupChatManager#performOnReceiveGroupSignalMessage: sessionId = " + gId);
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Passes the message straight to listeners on the IM thread; the cache is not
                // touched.
                GroupChatListenerManager.getInstance().onReceiveSignalMessage(gId, message);
            }
        });
    }

    private boolean resetFlagOne = false;
    private boolean resetFlagTwo = false;
    private boolean resetFlagThree = false;
}
