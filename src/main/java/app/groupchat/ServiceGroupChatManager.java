/*
 * Keeps the local group-chat store in step with the server and forwards group edits to it over a
 * linkd connection. Each edit (create, attribute change, member operation, add or remove members,
 * dissolve) sends one request and reports the result code to an optional listener, with 408 on
 * timeout. With no listener, a successful edit other than dissolve queues a fresh sync instead.
 * Syncs of the group list, of one group's info and of one group's members go through FIFO queues
 * that hold at most two entries; the head is the request being worked on, and the queue advances
 * only after its last page is stored or it fails. The queues are read and written only inside
 * runnables handed to ImThreads. While linkd is down each queue is reset to hold just the newest
 * request, and onStateChange either resends unsent heads on reconnect or drops everything if the
 * uid changed.
 */
package app.groupchat;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import im.groupchat.CreateGroupListener;
import im.groupchat.GroupUpdateListener;

import sdk.SdkAccount;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.message.db.MessageManager;

import linkd.LinkdClient;
import linkd.LinkdConnectionListener;
import linkd.RequestCallback;

import app.chat.proto.CountryInfoRes;
import app.chat.proto.GroupCreate;
import app.chat.proto.GroupInfoRes;
import app.chat.proto.GroupMemberList;
import app.chat.proto.GroupTypesFetch;
import app.chat.proto.MemberInfo;
import app.chat.proto.MemberSync;
import app.chat.proto.SessionSync;
import app.chat.proto.SessionAck;
import app.chat.proto.SessionCodeAck;
import app.chat.proto.SessionCodeRes;
import app.chat.proto.SessionInfo;
import app.chat.proto.SessionInfoRes;
import app.chat.proto.SessionJoin;
import app.chat.proto.SessionListRes;
import app.chat.proto.SessionQuery;
import app.chat.proto.SessionResult;
import app.chat.proto.SessionStatusRes;

import sg.bigo.sdk.groupchat.datatype.GroupInfo;
import sg.bigo.sdk.groupchat.datatype.GroupMember;
import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;

import app.chat.database.ImThreads;

import app.util7.EmptyUtils;

/**
 * Implements the IGroupChatManager stub and listens for linkd connection changes. Every network
 * call goes through linkd.sendRequest with a callback that has onResponse and onTimeout.
 */
public class ServiceGroupChatManager extends IGroupChatManager.Stub implements LinkdConnectionListener {
    /**
     * Set by each constructor call, so it holds the most recently built manager and is null until
     * one exists.
     */
    public static ServiceGroupChatManager instance;
    public Context context;
    public MessageManager messageManager;
    public LinkdClient linkd;

    /**
     * Group-list sync queue. The head is the sync in progress or waiting to be sent, and at most
     * one more request waits behind it.
     */
    public final LinkedList<GroupTypeRequest> pendingSyncGroupList;
    /**
     * Per-session group-info queues keyed by session id. Each list holds at most two requests, and
     * performNextSyncGroupInfo removes a session's entry once its list drains.
     */
    public final LongSparseArray<LinkedList<GroupRequestState>> pendingGroupInfoRequests;
    /**
     * Per-session member-sync queues with the same two-entry cap and cleanup as the group-info
     * queues.
     */
    public final LongSparseArray<LinkedList<GroupSeqRequest>> pendingMemberRequests;

    /**
     * Uid seen on the last connect. It is zero before the first connect, which lets that connect
     * resume queued work instead of clearing it.
     */
    public long mPreUid;
    /**
     * When true, seqnum returns the same value again, so the next createGroup reuses the previous
     * fromSeqId. createGroup sets it after a timeout or a 201 result.
     */
    public boolean seqFixed = false;
    /**
     * Zero means not yet seeded; seqnum fills the upper 32 bits from the account's seq base on
     * first use.
     */
    public long sequence = 0L;

    public static ServiceGroupChatManager getInstance() {
        return instance;
    }

    public ServiceGroupChatManager(Context context, MessageManager messageManager, LinkdClient linkd) {
        instance = this;
        this.context = context;
        this.messageManager = messageManager;
        this.linkd = linkd;
        pendingSyncGroupList = new LinkedList<>();
        pendingGroupInfoRequests = new LongSparseArray<>();
        pendingMemberRequests = new LongSparseArray<>();
    }

    // Seq base in the upper 32 bits; the counter advances per call unless seqFixed holds it.
    public final long seqnum() {
        // Seeded lazily: only the low 32 bits of the base are kept and shifted into the upper
        // half. With a base of 5 the seed is 5 << 32 = 21474836480, and the first unfixed call
        // returns 21474836481.
        if (sequence == 0L) {
            sequence = (0xffffffffL & SdkAccount.getSeqBase()) << 32;
        }
        // The low half counts calls; while seqFixed is set, the current value is returned
        // unchanged.
        if (!seqFixed) {
            sequence += 1L;
        }
        return sequence;
    }

    /**
     * Flags the head of the group-list queue as already sent. performSyncGroupList calls this so
     * that resumePendingRequests will not send that head again. An empty queue is left as it is.
     */
    public final void markFirstSyncGroupListPending() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (pendingSyncGroupList.isEmpty()) {
                    return;
                }
                GroupTypeRequest state = pendingSyncGroupList.getFirst();
                if (state != null) {
                    state.responded = true;
                }
            }
        });
    }

    /**
     * Same flag for the head of one session's group-info queue; a missing or empty list for that
     * session is ignored.
     */
    public final void markFirstGroupInfoPending(final long sessionId) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LinkedList<GroupRequestState> pendingRequest = pendingGroupInfoRequests.get(sessionId);
                if (EmptyUtils.isEmpty(pendingRequest)) return;
                GroupRequestState state = pendingRequest.getFirst();
                if (state != null) {
                    state.responded = true;
                }
            }
        });
    }

    /**
     * Same flag for the head of one session's member queue; a missing or empty list is ignored.
     */
    public final void markFirstMemberPending(final long sessionId) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LinkedList<GroupSeqRequest> pendingRequest = pendingMemberRequests.get(sessionId);
                if (EmptyUtils.isEmpty(pendingRequest)) return;
                GroupSeqRequest state = pendingRequest.getFirst();
                if (state != null) {
                    state.responded = true;
                }
            }
        });
    }

    /**
     * Runs after linkd reconnects. Only the head of each queue is checked, and it is sent only if
     * no send has flagged it, which covers requests queued while offline. Entries behind a head
     * wait for performNext* to run once that head finishes.
     */
    public final void resumePendingRequests() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!pendingSyncGroupList.isEmpty()) {
                    final GroupTypeRequest state = pendingSyncGroupList.getFirst();
                    // For the group list the flag is read inside the posted task, so a send that
                    // flags the head before the task runs prevents the resend. Group-info and
                    // member heads are checked before posting.
                    ImThreads.postToImThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!state.responded) {
                                performSyncGroupList(0L, state.groupTypes);
                            }
                        }
                    });
                }

                for (int i = 0; i < pendingGroupInfoRequests.size(); i++) {
                    LinkedList<GroupRequestState> pendingList = pendingGroupInfoRequests.valueAt(i);
                    if (EmptyUtils.isEmpty(pendingList)) continue;
                    final GroupRequestState state = pendingList.getFirst();
                    if (state != null && !state.responded) {
                        ImThreads.postToImThread(new Runnable() {
                            @Override
                            public void run() {
                                performSyncGroupInfo(state.sessionId, state.groupType);
                            }
                        });
                    }
                }

                for (int i = 0; i < pendingMemberRequests.size(); i++) {
                    LinkedList<GroupSeqRequest> pendingList = pendingMemberRequests.valueAt(i);
                    if (EmptyUtils.isEmpty(pendingList)) continue;
                    final GroupSeqRequest state = pendingList.getFirst();
                    if (state != null && !state.responded) {
                        ImThreads.postToImThread(new Runnable() {
                            @Override
                            public void run() {
                                // A resumed member sync restarts paging: baseSeq 0 and table type
                                // -1 make the first reply choose between full and incremental
                                // update again.
                                performSyncGroupMember(state.sessionId, state.lastSeq, 0L, -1, state.groupType);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Drops every queued sync for all sessions, including heads whose requests are still in
     * flight. onStateChange calls this when the uid changes between connects.
     */
    public void clearPendingRequests() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                pendingSyncGroupList.clear();
                pendingGroupInfoRequests.clear();
                pendingMemberRequests.clear();
            }
        });
    }

    /**
     * Asks for group types 0 and 1 in one request; LinkedHashSet keeps them in insertion order.
     */
    public void syncAllGroupList() {
        Set<Integer> groupTypes = new LinkedHashSet<>();
        groupTypes.add(0);
        groupTypes.add(1);
        syncGroupList(groupTypes);
    }

    /**
     * Queues a group-list sync and sends it at once only if the queue was empty. Otherwise it
     * waits until performNextSyncGroupList runs after the head finishes.
     */
    public void syncGroupList(final Set<Integer> groupTypes) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    // Caps the queue at one running request and one waiting request. Further calls
                    // are dropped, even if they ask for other group types.
                    if (pendingSyncGroupList.size() >= 2) {
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupList: pending list size >= 2");
                        return;
                    }
                    pendingSyncGroupList.add(new GroupTypeRequest(groupTypes));
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupList: request pending");
                    // Size 1 means this request became the head, so nothing else is running and it
                    // is sent now.
                    if (pendingSyncGroupList.size() == 1) {
                        performSyncGroupList(0L, groupTypes);
                    }
                } else {
                    // Offline, the queue is reset to hold only this unflagged request, so
                    // resumePendingRequests sends it when linkd reports state 1.
                    pendingSyncGroupList.clear();
                    pendingSyncGroupList.add(new GroupTypeRequest(groupTypes));
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupList: Linkd not connected, clear and add");
                }
            }
        });
    }

    /**
     * Per-session form of syncGroupList. Each session id has its own queue, so syncs for different
     * groups run side by side while two for the same group run in order.
     */
    public void syncGroupInfo(final long sessionId, final int groupType) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    LinkedList<GroupRequestState> pendingRequest = pendingGroupInfoRequests.get(sessionId);
                    // Creates the session's list on first use; performNextSyncGroupInfo removes it
                    // again once it drains.
                    if (pendingRequest == null) {
                        pendingRequest = new LinkedList<GroupRequestState>();
                        pendingGroupInfoRequests.put(sessionId, pendingRequest);
                    }
                    // A third request for the same session while two are queued is dropped.
                    if (pendingRequest.size() >= 2) {
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupInfo: pending list size >= 2");
                        return;
                    }
                    pendingRequest.add(new GroupRequestState(sessionId, groupType));
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupInfo: request pending");
                    if (pendingRequest.size() == 1) {
                        performSyncGroupInfo(sessionId, groupType);
                    }
                } else {
                    // Offline, the queued info syncs for every session are discarded, not just
                    // this one, and only this request is left to be sent on reconnect.
                    pendingGroupInfoRequests.clear();
                    LinkedList<GroupRequestState> pendingRequest = new LinkedList<GroupRequestState>();
                    pendingRequest.add(new GroupRequestState(sessionId, groupType));
                    pendingGroupInfoRequests.put(sessionId, pendingRequest);
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupInfo: Linkd not connected, clear and add");
                }
            }
        });
    }

    /**
     * Like syncGroupInfo, but each queued member sync carries the lastSeq to start from. The first
     * page is requested with baseSeq 0 and table type -1.
     */
    public void syncGroupMember(final long sessionId, final long lastSeq, final int groupType) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    LinkedList<GroupSeqRequest> pendingRequest = pendingMemberRequests.get(sessionId);
                    if (pendingRequest == null) {
                        pendingRequest = new LinkedList<GroupSeqRequest>();
                        pendingMemberRequests.put(sessionId, pendingRequest);
                    }
                    if (pendingRequest.size() >= 2) {
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupMember: pending list size >= 2");
                        return;
                    }
                    pendingRequest.add(new GroupSeqRequest(sessionId, lastSeq, groupType));
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupMember: request pending");
                    if (pendingRequest.size() == 1) {
                        performSyncGroupMember(sessionId, lastSeq, 0L, -1, groupType);
                    }
                } else {
                    // As with group info, going offline keeps only this session's newest member
                    // request and drops the queues of all other sessions.
                    pendingMemberRequests.clear();
                    LinkedList<GroupSeqRequest> pendingRequest = new LinkedList<GroupSeqRequest>();
                    pendingRequest.add(new GroupSeqRequest(sessionId, lastSeq, groupType));
                    pendingMemberRequests.put(sessionId, pendingRequest);
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#syncGroupMember: Linkd not connected, clear and add");
                }
            }
        });
    }

    /**
     * Only state 1, the same value isConnected checks, does anything; other states leave the
     * queues as they are.
     */
    @Override
    public void onStateChange(int state) {
        if (state == 1) {
            LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#onLinkdConnStat: linkd connected, " +
                    "run pending reqs");
            // A nonzero previous uid that differs from the current one means the account's uid
            // changed since the last connect, so queued syncs are cleared instead of resumed. The
            // uids are masked so they log as unsigned 32-bit values.
            if (mPreUid != 0L && mPreUid != SdkAccount.getUid()) {
                LogFacade.info("imsdk-group", "ServiceGroupChatManager#onLinkdConnStat: linkd connected, mPreUid=" + (mPreUid & 0xFFFFFFFFL) +
                        ", uid=" + (SdkAccount.getUid() & 0xFFFFFFFFL));
                mPreUid = SdkAccount.getUid();
                clearPendingRequests();
                return;
            }
            // Records the uid so the next connect can detect a change, then resends unsent queue
            // heads.
            mPreUid = SdkAccount.getUid();
            resumePendingRequests();
        }
    }

    /**
     * Sends one create request owned by the current uid, with its fromSeqId taken from seqnum.
     * Codes 0, 200, 202 and 203 count as success. The listener gets the new session id, the
     * success flag, the account seq number and the raw code.
     */
    public void createGroup(final String name, final String groupImageUrl, final List members, final CreateGroupListener listener) {
        final GroupCreate req = new GroupCreate();
        req.appId = SdkAccount.getAppId();
        req.owner = SdkAccount.getUid();
        // Returns the previous id while seqFixed is set, so a create after a timeout or a 201
        // carries the same fromSeqId.
        req.fromSeqId = seqnum();
        req.name = name;
        req.image = groupImageUrl;
        req.members.addAll(members);
        SdkAccount.refresh();
        req.country = "";
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#createGroup: req send");
        linkd.sendRequest(req, new RequestCallback<SessionResult>() {

            @Override
            public void onResponse(SessionResult res) {

                if (res != null) {
                    LogFacade.info("imsdk-group", "ServiceGroupChatManager#createGroup onResponse--> " + res);
                    // Any non-null reply unfixes the sequence before 201 is checked. Only a 201
                    // seen in the listener branch fixes the id again for the next call.
                    seqFixed = false;
                } else {
                    LogFacade.error("imsdk-family", "PCS_CreateMsgGroupRes is null");
                    return;
                }
                if (listener != null) {
                    try {
                        boolean successful = res.resCode == 0 ||
                                res.resCode == 200 ||
                                res.resCode == 202 ||
                                res.resCode == 203;
                        // 201 is not in the success set: the listener is told of failure, and the
                        // same fromSeqId is kept for the next create.
                        if (res.resCode == 201) {
                            seqFixed = true;
                        }

                        listener.onCreateGroupResult(res.sessionId, successful, SdkAccount.getSeqNum(), res.resCode);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                } else {
                    // Without a listener, success triggers a sync of group types 0 and 1, and
                    // failure does nothing further.
                    boolean successful = res.resCode == 0 || res.resCode == 200 || res.resCode == 202 || res.resCode == 203;
                    if (successful) {
                        syncAllGroupList();
                    }
                }
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#createGroup timeout.");
                // A timeout fixes the sequence so the next create reuses this fromSeqId. The
                // listener sees session 0, failure and code 408.
                seqFixed = true;
                if (listener != null) {
                    try {
                        listener.onCreateGroupResult(0L, false, SdkAccount.getSeqNum(), 408);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#createGroup, " + req);
    }

    /**
     * Sends a map of group attributes for one session. handleUpdateGroupAttrRes judges the reply,
     * and a timeout reports failure with code 408 to the listener.
     */
    public void updateGroupAttr(final long sessionId, final Map updateAttr, final int groupType, final GroupUpdateListener listener) {
        final CountryInfoRes req = new CountryInfoRes();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        req.infos.putAll(updateAttr);
        SdkAccount.refresh();
        req.country = "";
        req.groupType = groupType;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#updateGroupAttr: req send");
        linkd.sendRequest(req, new RequestCallback<SessionCodeAck>() {

            @Override
            public void onResponse(SessionCodeAck res) {
                if (res != null) {
                    handleUpdateGroupAttrRes(res,groupType,listener);
                } else {
                    LogFacade.error("imsdk-family", "PCS_UpdateGroupAttrRes is null");
                    return;
                }
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#updateGroupAttr timeout.");
                if (listener != null) {
                    try {
                        listener.onGroupUpdate(false, SdkAccount.getSeqNum(), 408);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#updateGroupAttr, " + req);
    }

    /**
     * Sends an operation map for one session the same way updateGroupAttr does, with
     * handleMemberOperationRes judging the reply.
     */
    public void sendMemberOperation(final long sessionId, final Map operation, final int groupType, final GroupUpdateListener listener) {
        final SessionInfoRes req = new SessionInfoRes();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        req.infos.putAll(operation);
        req.groupType = groupType;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#sendMemberOperation: req send");
        linkd.sendRequest(req, new RequestCallback<SessionCodeRes>() {

            @Override
            public void onResponse(SessionCodeRes res) {
                if (res != null) {
                    handleMemberOperationRes(res,groupType,listener);
                } else {
                    LogFacade.error("imsdk-family", "PCS_MemberOperationRes is null");
                    return;
                }
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#sendMemberOperation err." + serial);

                if (listener != null) {
                    try {
                        listener.onGroupUpdate(false, SdkAccount.getSeqNum(), 408);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#sendMemberOperation, " + req);
    }

    /**
     * Request type 1 adds the listed uids; removeMembers sends type 0 through the same
     * performManageMember path.
     */
    public void addMembers(long sessionId, List members, int groupType, GroupUpdateListener listener) {
        performManageMember(sessionId, (byte) 1, members, groupType, listener);
    }

    public void removeMembers(long sessionId, List members, int groupType, GroupUpdateListener listener) {
        performManageMember(sessionId, (byte) 0, members, groupType, listener);
    }

    /**
     * Dissolves a group. Success here is 0, 200 or 202, so 203 counts as failure, unlike in
     * createGroup.
     */
    public void dissolveGroup(final long sessionId, final GroupUpdateListener listener) {
        final SessionQuery req = new SessionQuery();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#dissolveGroup: req send");
        linkd.sendRequest(req, new RequestCallback<SessionAck>() {

            @Override
            public void onResponse(SessionAck res) {
                if (res != null) {
                    LogFacade.info("imsdk-group", "ServiceGroupChatManager#dissolveGroup onResponse--> " + res);
                } else {
                    LogFacade.error("imsdk-family", "PCS_DismissMsgGroupRes is null");
                    return;
                }
                // The message cache is cleared after a non-null reply and after a timeout. A null
                // reply returns before this point.
                messageManager.clearCache();
                if (listener != null) {
                    try {
                        boolean successful = res.resCode == 0 || res.resCode == 200 || res.resCode == 202;
                        listener.onGroupUpdate(successful, SdkAccount.getSeqNum(), res.resCode);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#dissolveGroup timeout.");
                messageManager.clearCache();
                if (listener != null) {
                    try {
                        listener.onGroupUpdate(false, SdkAccount.getSeqNum(), 408);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#dissolveGroup, " + req);
    }

    /**
     * Called when the head sync has finished or failed. It drops the head and, if another request
     * waits and linkd is up, sends it. When offline the new head stays unflagged, so
     * resumePendingRequests picks it up.
     */
    public final void performNextSyncGroupList() {
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performNextSyncGroupList: next sync");
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (EmptyUtils.isEmpty(pendingSyncGroupList)) return;
                // The queue can be empty here if clearPendingRequests ran meanwhile; then there is
                // no head to drop.
                pendingSyncGroupList.removeFirst();
                if (EmptyUtils.isEmpty(pendingSyncGroupList)) return;
                if (!isConnected()) {
                    return;
                }
                GroupTypeRequest state = pendingSyncGroupList.getFirst();
                performSyncGroupList(0L, state.groupTypes);
            }
        });
    }

    /**
     * Fetches one page of up to 50 groups of the given types, starting after basetimeline (0 for
     * the first page). Paging and advancing the queue happen in handleSyncGroupListRes. A null
     * reply returns without advancing the queue.
     */
    public final void performSyncGroupList(final long basetimeline, final Set<Integer> groupTypes) {
        // The head is flagged on every page, so a reconnect during paging does not resend it from
        // the first page.
        markFirstSyncGroupListPending();
        final GroupTypesFetch req = new GroupTypesFetch();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.baseTimeline = basetimeline;
        // Page size 50 has to match the < 50 last-page test in handleSyncGroupListRes.
        req.count = 50;
        req.version = 0;
        req.groupTypes = groupTypes;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performSyncGroupList: req send");
        linkd.sendRequest(req, new RequestCallback<SessionListRes>() {

            @Override
            public void onResponse(SessionListRes res) {
                if (res != null) {
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#onResponse: res get");
                } else {
                    LogFacade.error("imsdk-family", "PCS_GetMsgGrouplistRes is null");
                    return;
                }
                handleSyncGroupListRes(res,groupTypes);
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#performSyncGroupList timeout.");
                // On timeout the temporary list for these types is dropped with code 408 before
                // the next queued sync is tried.
                GroupChatDatabaseOperator.deleteTempGroupList(context, SdkAccount.getUid(), 408, groupTypes);
                performNextSyncGroupList();
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#performSyncGroupList, " + req);
    }

    /**
     * Finishes the head of one session's info queue and sends the next one. The session's entry is
     * removed once its list is empty, so the map does not keep empty lists.
     */
    public final void performNextSyncGroupInfo(final long sessionId) {
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performNextSyncGroupInfo: next sync");
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LinkedList<GroupRequestState> pendingRequest = pendingGroupInfoRequests.get(sessionId);
                // A missing or already empty list has nothing to drop; an empty leftover list is
                // still removed from the map.
                if (EmptyUtils.isEmpty(pendingRequest)) {
                    if (pendingRequest != null) {
                        // clear empty list object
                        pendingGroupInfoRequests.remove(sessionId);
                    }
                    return;
                }
                pendingRequest.removeFirst();
                if (EmptyUtils.isEmpty(pendingRequest)) {
                    // clear empty list object
                    pendingGroupInfoRequests.remove(sessionId);
                    return;
                }
                // When offline, the remaining head stays unflagged and resumePendingRequests sends
                // it on reconnect.
                if (!isConnected()) {
                    return;
                }
                GroupRequestState state = pendingRequest.getFirst();
                performSyncGroupInfo(sessionId, state.groupType);
            }
        });
    }

    /**
     * Requests the full info of one group. Every reply passed to handleSyncGroupInfoRes and every
     * timeout end in performNextSyncGroupInfo; a null reply returns before that and leaves the
     * head in place.
     */
    public final void performSyncGroupInfo(final long sessionId, final int groupType) {
        markFirstGroupInfoPending(sessionId);
        final SessionJoin req = new SessionJoin();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        req.groupType = groupType;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performSyncGroupInfo: req send");
        linkd.sendRequest(req, new RequestCallback<GroupInfoRes>() {
            @Override
            public void onResponse(GroupInfoRes res) {
                if (res != null) {
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#onResponse: res get");
                } else {
                    LogFacade.error("imsdk-family", "PCS_GetMsgGroupAttrRes is null");
                    return;
                }
                handleSyncGroupInfoRes(sessionId,res);
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#performSyncGroupInfo timeout.");
                performNextSyncGroupInfo(sessionId);
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#performSyncGroupInfo, " + req);
    }

    /**
     * Member-queue counterpart of performNextSyncGroupInfo: it drops the finished head, removes an
     * emptied list, and sends the next request only while connected.
     */
    public final void performNextSyncGroupMember(final long sessionId) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LinkedList<GroupSeqRequest> pendingRequest = pendingMemberRequests.get(sessionId);
                if (EmptyUtils.isEmpty(pendingRequest)) {
                    if (pendingRequest != null) {
                        // clear empty list object
                        pendingMemberRequests.remove(sessionId);
                    }
                    return;
                }
                pendingRequest.removeFirst();
                if (EmptyUtils.isEmpty(pendingRequest)) {
                    // clear empty list object
                    pendingMemberRequests.remove(sessionId);
                    return;
                }
                if (!isConnected()) {
                    return;
                }
                GroupSeqRequest state = pendingRequest.getFirst();
                performSyncGroupMember(sessionId, state.lastSeq, 0L, -1, state.groupType);
            }
        });
    }

    /**
     * Requests one page of a group's member changes after lastSeq. baseseq and tableType are 0 and
     * -1 for the first page, and handleSyncGroupMemberRes carries them forward for later pages.
     */
    public final void performSyncGroupMember(final long sessionId, final long lastSeq, final long baseseq,
                                        final int tableType, final int groupType) {
        markFirstMemberPending(sessionId);
        final SessionSync req = new SessionSync();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        req.reqType = 0;
        req.lastSeq = lastSeq;
        req.baseSeq = baseseq;
        req.groupType = groupType;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performSyncGroupMember: req send");
        linkd.sendRequest(req, new RequestCallback<MemberSync>() {
            @Override
            public void onResponse(MemberSync res) {
                if (res != null) {
                    LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#onResponse: res get");
                } else {
                    LogFacade.error("imsdk-family", "PCS_GetGroupMemberRes is null");
                    return;
                }
                handleSyncGroupMemberRes(sessionId,res,baseseq,tableType,groupType);
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#performSyncGroupMember timeout.");
                // A timeout drops the temporary member table that a full update may have created,
                // then moves on to the session's next queued member sync.
                GroupChatDatabaseOperator.deleteTempGroupMemberTable(context, SdkAccount.getUid(), sessionId);
                performNextSyncGroupMember(sessionId);
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#performSyncGroupMember, " + req);
    }

    /**
     * Adds (reqtype 1) or removes (reqtype 0) the given uids. handleManagerMemberRes judges the
     * reply, and a timeout reports code 408 to the listener.
     */
    public final void performManageMember(final long sessionId, final byte reqtype, final List<Long> member, final int groupType, final GroupUpdateListener listener) {
        final GroupMemberList req = new GroupMemberList();
        req.appId = SdkAccount.getAppId();
        req.fromUid = SdkAccount.getUid();
        req.sessionId = sessionId;
        req.reqType = reqtype;
        req.members.addAll(member);
        req.groupType = groupType;
        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#performManageMember: req send");
        linkd.sendRequest(req, new RequestCallback<SessionStatusRes>() {

            @Override
            public void onResponse(SessionStatusRes res) {
                if (res != null) {
                    handleManagerMemberRes(res,groupType,listener);
                } else {
                    LogFacade.error("imsdk-family", "PCS_ManagerMemberRes is null");
                    return;
                }
            }

            @Override
            public void onTimeout(int serial) {
                LogFacade.error("imsdk-group", "Service#performManageMember timeout.");
                if (listener != null) {
                    try {
                        listener.onGroupUpdate(false, SdkAccount.getSeqNum(), 408);
                    } catch (RemoteException err) {
                        err.printStackTrace();
                    }
                }
            }
        });
        LogFacadeLite.info("imsdk-group", "Service#performManageMember, " + req);
    }

    /**
     * With a listener, the result goes to it, with success meaning code 0, 200 or 202. With no
     * listener, success queues a group-info resync and failure is dropped. A null reply reports
     * code -1.
     */
    public final void handleUpdateGroupAttrRes(SessionCodeAck res, int groupType, GroupUpdateListener listener) {
        if (res == null) {
            if (listener != null) {
                try {
                    listener.onGroupUpdate(false, SdkAccount.getSeqNum(), -1);
                } catch (RemoteException err) {
                    err.printStackTrace();
                }
            }
            LogFacade.error("imsdk-group", "Service#handleUpdateGroupAttrRes error, res is null. ");
            return;
        }

        LogFacadeLite.info("imsdk-group", "Service#handleUpdateGroupAttrRes res-->" + res);

        boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202;
        if (successful && listener == null) {
            syncGroupInfo(res.sessionId, groupType);
        } else if (listener != null) {
            try {
                listener.onGroupUpdate(successful, SdkAccount.getSeqNum(), res.resCode);
            } catch (RemoteException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Same decision as handleUpdateGroupAttrRes, applied to member-operation replies.
     */
    public final void handleMemberOperationRes(SessionCodeRes res, int groupType, GroupUpdateListener listener) {
        if (res == null) {
            if (listener != null) {
                try {
                    listener.onGroupUpdate(false, SdkAccount.getSeqNum(), -1);
                } catch (RemoteException err) {
                    err.printStackTrace();
                }
            }
            LogFacade.error("imsdk-group", "Service#handleMemberOperationRes error, res is null. ");
            return;
        }

        LogFacadeLite.info("imsdk-group", "Service#handleMemberOperationRes res-->" + res);

        boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202;
        if (successful && listener == null) {
            syncGroupInfo(res.sessionId, groupType);
        } else if (listener != null) {
            try {
                listener.onGroupUpdate(successful, SdkAccount.getSeqNum(), res.resCode);
            } catch (RemoteException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Also accepts 203. Without a listener, success resyncs both the group info and the whole
     * member list, starting from seq 0.
     */
    public final void handleManagerMemberRes(SessionStatusRes res, int groupType, GroupUpdateListener listener) {
        if (res == null) {
            if (listener != null) {
                try {
                    listener.onGroupUpdate(false, SdkAccount.getSeqNum(), -1);
                } catch (RemoteException err) {
                    err.printStackTrace();
                }
            }
            LogFacade.error("imsdk-group", "Service#handleManagerMemberRes error, res is null. ");
            return;
        }

        LogFacadeLite.info("imsdk-group", "Service#handleManagerMemberRes res-->" + res);

        boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202 ||res.resCode == 203;
        if (successful && listener == null) {
            syncGroupInfo(res.sessionId, groupType);
            syncGroupMember(res.sessionId, 0L, groupType);
        } else if (listener != null) {
            try {
                listener.onGroupUpdate(successful, SdkAccount.getSeqNum(), res.resCode);
            } catch (RemoteException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Handles one page of the group list on the IM thread. A failure code drops the temporary list
     * with that code and moves on. On success, each session is converted and stored, and a flag
     * tells the store whether this page completes the list.
     */
    public final void handleSyncGroupListRes(final SessionListRes res, final Set<Integer> groupTypes) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (res == null) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupListRes error, res is null.");
                    GroupChatDatabaseOperator.deleteTempGroupList(context, SdkAccount.getUid(), -1, groupTypes);
                    performNextSyncGroupList();
                    return;
                }

                LogFacadeLite.info("imsdk-group", "Service#handleSyncGroupListRes res-->" + res);

                boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202;
                if (!successful) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupListRes error res-->" + res);
                    // On failure the reply's own groupTypes go to the store, whereas the null case
                    // uses the requested set.
                    GroupChatDatabaseOperator.deleteTempGroupList(context, SdkAccount.getUid(), res.resCode, res.groupTypes);
                    performNextSyncGroupList();
                } else {
                    List<SimpleGroupInfo> simpleGroupInfoList = new ArrayList<SimpleGroupInfo>();

                    for (SessionInfo msgGroupInfo: res.sessions) {
                        SimpleGroupInfo simpleGroupInfo = new SimpleGroupInfo();
                        simpleGroupInfo.copyFrom(msgGroupInfo);
                        // copyFrom fills the fields from the server record, and the value returned
                        // by DEFAULT_CREATOR.convert is what gets stored.
                        simpleGroupInfo = SimpleGroupInfo.DEFAULT_CREATOR.convert(simpleGroupInfo);
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#transfetr: simpleGroupInfo = " + simpleGroupInfo.toString());
                        simpleGroupInfoList.add(simpleGroupInfo);
                    }

                    // A page shorter than 50 is the last one: it is stored with true and the queue
                    // advances. A full page of exactly 50 asks for another page, which may come
                    // back empty and then closes the list.
                    if (res.sessions.size() < 50) {
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupListRes: last page");
                        GroupChatDatabaseOperator.addGroupList(context, SdkAccount.getUid(), simpleGroupInfoList, true, res.resCode, res.groupTypes);
                        performNextSyncGroupList();
                    } else {
                        LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupListRes: page remain");
                        GroupChatDatabaseOperator.addGroupList(context, SdkAccount.getUid(), simpleGroupInfoList, false, res.resCode, res.groupTypes);
                        // The next page starts from the createTime of this page's last session.
                        // The queue head stays in place until the last page arrives.
                        long basetimeline = res.sessions.lastElement().createTime;
                        performSyncGroupList(basetimeline, groupTypes);
                    }

                }
            }
        });
    }

    /**
     * Stores one group's info and then advances that session's queue on every path: null, rejected
     * code or accepted code.
     */
    public final void handleSyncGroupInfoRes(final long sessionId, final GroupInfoRes res) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (res == null) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupInfoRes error, res is null.");
                    performNextSyncGroupInfo(sessionId);
                    return;
                }

                LogFacadeLite.info("imsdk-group", "Service#handleSyncGroupInfoRes res-->" + res);

                // Besides 0, 200 and 202, the codes 1302, 1303 and 1304 are accepted and mapped to
                // a stored groupStatus below.
                boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202 ||
                        res.resCode == 1304 ||res.resCode == 1302 ||
                        res.resCode == 1303;
                if (!successful) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupInfoRes error res-->" + res);
                    performNextSyncGroupInfo(sessionId);
                } else {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.gId = res.sessionId;
                    groupInfo.groupName = res.name;
                    groupInfo.groupImage = res.image;
                    groupInfo.owner = res.owner;
                    groupInfo.createTime = res.createTime;
                    groupInfo.memberCount = res.memberCount;
                    groupInfo.managerOperationFlag = res.managerOperation;
                    groupInfo.memberOperationFlag = res.memberOperation;
                    groupInfo.groupNotice = res.notice;
                    // joinTime is not taken from the reply and is stored as 0.
                    groupInfo.joinTime = 0L;
                    groupInfo.setGroupMaxMemberCount(res.maxMemberCount);
                    groupInfo.setGroupType(res.groupType);
                    // The family fields come from the free-form attrs map and are set only when
                    // present and all digits.
                    String familyIdStr = res.attrs.get("family_id");
                    String familyNoticeUidStr = res.attrs.get("family_notice_updator");
                    String familyNoticeTsStr = res.attrs.get("family_notice_utime");
                    // One try block covers all three parses. A value that is all digits but too
                    // large, such as a family_id of 99999999999 (beyond int range), throws and
                    // skips the parses after it; fields already set stay set.
                    try {
                        if (!TextUtils.isEmpty(familyIdStr) && TextUtils.isDigitsOnly(familyIdStr)) {
                            groupInfo.setFamilyId(Integer.parseInt(familyIdStr));
                        }
                        if (!TextUtils.isEmpty(familyNoticeUidStr) && TextUtils.isDigitsOnly(familyNoticeUidStr)) {
                            groupInfo.setLastNotifyNoticeUid(Long.parseLong(familyNoticeUidStr));
                        }
                        if (!TextUtils.isEmpty(familyNoticeTsStr) && TextUtils.isDigitsOnly(familyNoticeTsStr)) {
                            groupInfo.setLastNotifyNoticeTs(Long.parseLong(familyNoticeTsStr));
                        }
                    } catch (Exception e) {
                        LogFacade.errorWithThrowable("imsdk-group", "Service#handleSyncGroupInfoRes parseNumber error. res-->" + res, e);
                    }
                    // Map the response code to the group status stored locally.
                    switch (res.resCode) {
                        case 200:
                            groupInfo.groupStatus = 0;
                            break;
                        case 1302:
                            groupInfo.groupStatus = 3;
                            break;
                        case 1303:
                            groupInfo.groupStatus = 4;
                            break;
                        case 1304:
                            groupInfo.groupStatus = 1;
                            break;
                        // Codes 0 and 202 are accepted but fall through to here, giving status 0
                        // with an error log.
                        default:
                            groupInfo.groupStatus = 0;
                            LogFacade.error("imsdk-group", "ServiceGroupChatManager#handleSyncGroupInfoRes unknown successful rescode = " + res.resCode);
                            break;
                    }
                    // The copy made by DEFAULT_CREATOR is what gets written.
                    groupInfo = GroupInfo.DEFAULT_CREATOR.copy(groupInfo);

                    // The row is keyed by the reply's session id, while the queue advanced below
                    // is the one for the requested sessionId.
                    GroupChatDatabaseOperator.addOrUpdateGroupInfo(context, SdkAccount.getUid(), groupInfo.gId, groupInfo);

                    performNextSyncGroupInfo(sessionId);
                }
            }
        });
    }

    /**
     * Handles one page of member changes for a session. Failure codes record a group status, drop
     * the temporary table and advance the queue. On success the first page picks full or
     * incremental mode, and each page applies leavers then joiners until cursorFlag is 0.
     */
    public final void handleSyncGroupMemberRes(final long sessionId, final MemberSync res,
                                          final long baseseq, final int tableType, final int groupType) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (res == null) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupMemberRes error, res is null.");
                    GroupChatDatabaseOperator.deleteTempGroupMemberTable(context, SdkAccount.getUid(), sessionId);
                    performNextSyncGroupMember(sessionId);
                    return;
                }

                LogFacadeLite.info("imsdk-group", "Service#handleSyncGroupMemberRes res-->" + res);

                // Unlike in group info, 1302, 1303 and 1304 count as failures here, though they
                // still set the stored group status.
                boolean successful = res.resCode == 0 || res.resCode == 200 ||res.resCode == 202;
                if (!successful) {
                    LogFacade.error("imsdk-group", "Service#handleSyncGroupMemberRes error res-->" + res);
                    int status = 0;
                    // Error codes set the stored group status: 1302 gives 3, 1303 gives 4, 1304
                    // gives 1, and anything else gives 0.
                    switch (res.resCode) {
                        case 1302:
                            status = 3;
                            break;
                        case 1303:
                            status = 4;
                            break;
                        case 1304:
                            status = 1;
                            break;
                        default:
                            LogFacade.error("imsdk-group", "ServiceGroupChatManager#handleSyncGroupMemberRes unknown error rescode = " + res.resCode);
                            break;
                    }
                    // The status is written even for unknown codes, which reset it to 0.
                    GroupChatDatabaseOperator.updateGroupStatus(context, SdkAccount.getUid(), sessionId, status);
                    GroupChatDatabaseOperator.deleteTempGroupMemberTable(context, SdkAccount.getUid(), sessionId);
                    performNextSyncGroupMember(sessionId);
                } else {
                    // tableType -1 marks the first page. Its updateType decides the mode once, and
                    // the choice is passed to every later page of this sync.
                    int currentTableType = tableType;
                    if (currentTableType == -1) {
                        // updateType 1 selects the full-update store calls and creates a temporary
                        // member table first; any other value selects the bulk incremental calls.
                        if (res.updateType == 1) {
                            currentTableType = 1;
                            GroupChatDatabaseOperator.createTempGroupMemberTable(context, SdkAccount.getUid(), sessionId);
                        } else {
                            currentTableType = 0;
                        }
                    }

                    List<GroupMember> joinMembers = new ArrayList<GroupMember>();
                    List<GroupMember> outMembers = new ArrayList<GroupMember>();

                    // Each member's role is looked up by uid in memberInfos and defaults to 0;
                    // leavers are built the same way below.
                    for (MemberInfo info: res.joinMembers) {
                        GroupMember member = new GroupMember();
                        member.uid = info.uid;
                        member.nickName = info.nickName;
                        member.image = info.image;
                        member.joinTime = info.joinTime;
                        member.role = parseMemberRole(member.uid, res.memberInfos);
                        member = GroupMember.DEFAULT_CREATOR.copy(member);
                        joinMembers.add(member);
                    }
                    for (MemberInfo info: res.outMembers) {
                        GroupMember member = new GroupMember();
                        member.uid = info.uid;
                        member.nickName = info.nickName;
                        member.image = info.image;
                        member.joinTime = info.joinTime;
                        member.role = parseMemberRole(member.uid, res.memberInfos);
                        member = GroupMember.DEFAULT_CREATOR.copy(member);
                        outMembers.add(member);
                    }

                    // cursorFlag 0 marks the last page: the store calls get true as their final
                    // flag, and the queue advances.
                    if (res.cursorFlag == 0) {
                        if (currentTableType == 1) {
                            LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupMemberRes: full update, last page");
                            // On every page, leavers are applied before joiners, in both modes.
                            GroupChatDatabaseOperator.fullUpdateDeleteGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, true, outMembers);
                            GroupChatDatabaseOperator.fullUpdateGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, true, joinMembers);
                        } else {
                            LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupMemberRes: incremental update, last page");
                            GroupChatDatabaseOperator.bulkDeleteGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, true, outMembers);
                            GroupChatDatabaseOperator.bulkInsertGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, true, joinMembers);
                        }
                        performNextSyncGroupMember(sessionId);
                    } else {
                        if (currentTableType == 1) {
                            LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupMemberRes: full update, page remain");
                            GroupChatDatabaseOperator.fullUpdateDeleteGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, false, outMembers);
                            GroupChatDatabaseOperator.fullUpdateGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, false, joinMembers);
                        } else {
                            LogFacadeLite.info("imsdk-group", "ServiceGroupChatManager#handleSyncGroupMemberRes: incremental update, page remain");
                            GroupChatDatabaseOperator.bulkDeleteGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, false, outMembers);
                            GroupChatDatabaseOperator.bulkInsertGroupMember(context, SdkAccount.getUid(), sessionId, res.lastSeq, false, joinMembers);
                        }
                        // The next page continues from this page's lastSeq, and the first nonzero
                        // baseSeq from a reply is kept. For example, if page one returns baseSeq
                        // 900 and lastSeq 120, page two is requested with lastSeq 120 and baseSeq
                        // 900, and later pages keep 900 whatever the server sends.
                        performSyncGroupMember(sessionId, res.lastSeq, baseseq == 0L ? res.baseSeq : baseseq,
                                currentTableType, groupType);
                    }
                }
            }
        });
    }

    /**
     * Reads the role_type entry for a uid from the per-member attribute map. A missing map, a
     * missing key, non-digit text or a number too large for an int all give 0.
     */
    public final int parseMemberRole(long uid, Map<Long, Map<String, String>> memberInfos) {
        int role = 0;
        if (memberInfos != null) {
            Map<String, String> info = memberInfos.get(uid);
            if (info != null && info.containsKey("role_type")) {
                String roleStr = info.get("role_type");
                // isDigitsOnly rules out signs and letters but not overflow, so the parse below
                // still needs its catch.
                if (roleStr != null && TextUtils.isDigitsOnly(roleStr)) {
                    try {
                        role = Integer.parseInt(roleStr);
                    } catch (Exception e) {
                        LogFacadeLite.warnWithThrowable("ServiceGroupChatManager", "ServiceGroupChatManager#parseRole error", e);
                    }
                }
            }
        }
        return role;
    }

    /**
     * State 1 is the same connected value that onStateChange reacts to. Each sync entry point uses
     * this check to choose between queueing and sending, or resetting the queue to wait for
     * reconnect.
     */
    public final boolean isConnected() {
        return linkd.getState() == 1;
    }
}
