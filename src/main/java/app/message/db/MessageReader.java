/*
 * Keeps the local message store in step with the server by pulling messages in pages after a last
 * sequence stored per account and service type. Matching pushes and scheduleSync queue pulls on
 * the IM thread: one request runs as currentReqData and at most one waits in nextReqData. A
 * response is checked on the IM thread. Its messages are then parsed and saved in batches on the
 * message handler thread, and processNextReq returns to the IM thread to start the waiting request
 * or go idle. Each saved batch advances the stored sequence, and funnel and delay stats are
 * recorded along the way.
 */
package app.message.db;

import android.content.Context;
import android.os.SystemClock;

import androidx.core.util.Pair;

import app.chat.database.ImHandlers;
import app.chat.database.ImThreads;
import app.chat.database.MessageUtils;
import app.funnel.FunnelStat;
import app.funnel.FunnelStatHelper;
import app.funnel.IdGenerator;
import app.funnel.RequestStat;
import app.sytatec.ChatPacket;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.net.packet.SeqUriMessage;
import im.protocol.adapter.ProtocolAdapter;
import app.report2.StatsSdk;
import app.chat.MessageSdk;
import sdk.SdkAccount;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.TextEffect;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class MessageReader {
    public Context context;
    public ProtocolAdapter adapter;
    /**
     * Optional. When null, every parsed message goes to the local database and no loaded-batch
     * callback fires. When set, it can claim a message through handleMessage so that the message
     * is stored through saveMessageMap instead.
     */
    public MessageBatchCallback preloadHandler;
    public byte serviceType;
    /**
     * The request being served. Null means idle, which is what lets scheduleSync start a pull at
     * once.
     */
    public ReqData currentReqData;
    /**
     * At most one waiting request. A newer scheduleSync overwrites it, and saveMessages may set it
     * to currentReqData so the next page gets pulled.
     */
    public ReqData nextReqData;
    /**
     * Supplies both the request keys for pulls and the keys for per-message funnel stats.
     */
    public IdGenerator sessionSeqGen;

    /**
     * Set in elapsedRealtime when a pull request is sent. saveMessages measures request-to-save
     * time from it and uses that as the lower bound of each delay stat.
     */
    public long lastRequestTime;

    public MessageReader(Context ctx, MessageBatchCallback callback, byte serviceType, ProtocolAdapter adapter) {
        context = ctx;
        preloadHandler = callback;
        this.serviceType = serviceType;
        sessionSeqGen = new IdGenerator();
        this.adapter = adapter;
        // Pushes for other service types, or with a notify type other than 1, are ignored. A
        // matching push asks for a sync up to the pushed server sequence.
        adapter.registerNewMsgListener(new ProtocolAdapter.NewMsgListener() {
            @Override
            public void onNewMsgNotify(final ProtocolAdapter.NewMsgNotify notify) {
                if (null == notify) {
                    LogFacadeLite.error("imsdk-message", "PCS_NewMsgNotify is null");
                    return;
                }
                LogFacadeLite.info("imsdk-message", "Reader#mNewMsgNotifyPushCallback new msg notify:{" + notify + "}");
                if (notify.getServiceType() == serviceType && notify.getNotifyType() == 1) {
                    scheduleSync(notify.getToseqid(), ReqData.NEW_MSG_NOTIFY);
                }
            }
        });
    }

    /**
     * Clears both requests on the IM thread, so the reset is ordered after any request change
     * already queued there. A response that arrives later, with no new pull started, finds
     * currentReqData null and ends its session with rescode -2.
     */
    public void reset() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                currentReqData = null;
                nextReqData = null;
            }
        });
    }

    /**
     * Read fresh from the store for the signed-in uid on each call, so a save is visible to the
     * next pull right away.
     */
    public final long getLastSeq() {
        long lastSeq = ImInitializer.getSeqStore(context, SdkAccount.getUid(), serviceType).getLastSeq();
        return lastSeq;
    }

    /**
     * Writes to the store of the given uid, which saveMessages takes from the response rather than
     * from the current account.
     */
    public final void updateLastSeq(long seq, long time, long uid) {
        LogFacadeLite.info("imsdk-message", "Reader#updateLastSeq, lastSeq=" + seq + ", uid = " + uid);
        ImInitializer.getSeqStore(context, uid, serviceType).setLastSeq(seq, time);
    }

    /**
     * Runs on the IM thread. With nothing in flight it starts a pull now. Otherwise it only
     * records the request, dropping any earlier waiting one, and the pull starts when
     * processNextReq runs after the current one.
     */
    public void scheduleSync(final long notifyMsgServerSeq, final int reqOrigin) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LogFacadeLite.info("imsdk-message", "Reader#doSync, reqOrigin=" + reqOrigin
                        + ", notifyMsgServerSeq=" + notifyMsgServerSeq);
                if (null == currentReqData) {
                    currentReqData = new ReqData(reqOrigin, notifyMsgServerSeq);
                    nextReqData = null;
                    performSync();
                } else {
                    nextReqData = new ReqData(reqOrigin, notifyMsgServerSeq);
                }
            }
        });
    }

    /**
     * Called after a pull ends by timeout, error code, missing current request, empty page or save
     * attempt, so the reader moves on to the waiting request or goes idle.
     */
    public final void processNextReq() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // With no waiting request the reader goes idle. A waiting notify request whose
                // target is already at or below the stored sequence is dropped; for example,
                // toSeqId 120 with lastSeq 125 starts no pull.
                if (null == nextReqData) {
                    currentReqData = null;
                } else {
                    // the requested seq has already been synced, nothing left to pull
                    if(nextReqData.isFromNotify() && nextReqData.toSeqId <= getLastSeq()) {
                        currentReqData = null;
                        nextReqData = null;
                        return;
                    }

                    currentReqData = nextReqData;
                    nextReqData = null;
                    performSync();
                }
            }
        });
    }

    /**
     * Notify requests use request type 1 and all others use type 2. In both cases the pull starts
     * after the stored last sequence, not at the request's target.
     */
    public final void performSync() {
        if (null == currentReqData) {
            LogFacadeLite.error("imsdk-message", "Reader#performSync, mCurrentReqData is null.");
            return;
        }

        byte reqType = currentReqData.isFromNotify() ? (byte) 1 : (byte) 2;
        long lastSeq = getLastSeq();
        LogFacade.debug("imsdk-message", "Reader, performSync, lastSeq=" + lastSeq + ", reqType=" + reqType);

        performGetMessages(reqType, lastSeq);
    }

    public final void performGetMessages(byte reqType, long seq) {
        // A fresh key ties the request, its funnel session stat and the later response together.
        final long reqkey = sessionSeqGen.next();
        final SeqUriMessage req = adapter.createPullReq(reqkey, reqType, seq);

        // If the adapter cannot build a request, the queue still moves on so a waiting request is
        // not stuck behind this one.
        if (null == req) {
            LogFacadeLite.error("imsdk-message", "Reader#performGetMessages error, req is null");
            processNextReq();
            return;
        }

        lastRequestTime = SystemClock.elapsedRealtime();
        RequestStat sessionFunnelStat = new RequestStat(reqkey, 0, SdkAccount.getUid());
        sessionFunnelStat.setAttr("reqtime", String.valueOf(SystemClock.uptimeMillis()));
        // The response callback hops to the IM thread before touching reader state. A null
        // response is only logged and does not advance the queue.
        adapter.getMessages(req, new ProtocolAdapter.GetMessageListener() {
            @Override
            public void onResponse(final ProtocolAdapter.GetMessageRes response) {
                if (null == response) {
                    LogFacadeLite.error("imsdk-message", "PCS_GetMessageRes is null");
                    return;
                }

                ImThreads.runOnImThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request stat is built before handling, while currentReqData still
                        // describes this request.
                        Map<String, String> statMap = buildReqStatMap(response.getSeq(), response.getMessages().size());
                        if (statMap != null) {
                            StatsSdk.getDefaultInstance().reportEventDefer("050101046", statMap);
                        }
                        handleGetMessageRes(response);
                    }
                });
            }

            @Override
            public void onTimeout() {
                // The mask prints the request seq as an unsigned 32-bit value.
                LogFacadeLite.error("imsdk-message", "Reader#performGetMessages timeout, seq=" + (req.seq() & 0xFFFFFFFFL));
                Map<String, String> attrs = new HashMap<>();
                attrs.put("rescode", String.valueOf(-1));
                FunnelStatHelper.getInstance().markSessionResAttrs(reqkey, req.seq(), attrs);
                FunnelStatHelper.getInstance().markSessionEnd(reqkey, req.seq());

                processNextReq();
            }
        });

        // The session funnel stat is keyed by request key and seq. The response and timeout paths
        // mark, end or remove it by the same pair.
        FunnelStatHelper.getInstance().addSessionFunnelStat(reqkey, req.seq(), sessionFunnelStat);
        LogFacadeLite.info("imsdk-message", "Reader#performGetMessages, " + req.toString() + ", reqData=" + currentReqData);
    }

    public final void handleGetMessageRes(final ProtocolAdapter.GetMessageRes res) {
        LogFacadeLite.info("imsdk-message", "Reader#handleGetMessageRes, " + res);
        FunnelStatHelper.getInstance().markSessionResStat(res.getReqkey(), res.getSeq(), res.getResCode(), SystemClock.uptimeMillis());
        // runs only once per process
        MessageSyncStarter.startOnce(context, res.getUid(), SdkAccount.getServerTime());

        // A response that arrives with no current request, for example after reset, is closed out
        // with rescode -2 and not saved.
        if (null == currentReqData) {
            LogFacadeLite.error("imsdk-message", "Reader#handleGetMessageRes, mCurrentReqData is null.");
            Map<String, String> attrs = new HashMap<>();
            attrs.put("rescode", String.valueOf(-2));
            FunnelStatHelper.getInstance().markSessionResAttrs(res.getReqkey(), res.getSeq(), attrs);
            FunnelStatHelper.getInstance().markSessionEnd(res.getReqkey(), res.getSeq());
            processNextReq();
            return;
        }

        // Codes 0 and 200 both count as success. Any other code ends the session and moves the
        // queue on without saving or changing the stored sequence.
        if (res.getResCode() != 0 && res.getResCode() != 200) {
            LogFacadeLite.error("imsdk-message", "Reader#handleGetMessageRes resCode=" + res.getResCode() + ", return.");
            FunnelStatHelper.getInstance().markSessionEnd(res.getReqkey(), res.getSeq());
            processNextReq();
            return;
        }

        Vector<ProtocolAdapter.Message> messages = res.getMessages();
        // An empty page means the pull has reached the end. The queue then moves on to any
        // queued request.
        if (messages.isEmpty()) {
            LogFacadeLite.info("imsdk-message", "Reader#handleGetMessageRes all messages pull done.");
            FunnelStatHelper.getInstance().removeSessionFunnelStat(res.getReqkey(), res.getSeq());
            processNextReq();
            return;
        }

        // Parsing and saving run on the message handler thread. processNextReq at the end hands
        // control back to the IM thread only after this page has been handled.
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ProtocolAdapter.Message msg : res.getMessages()) {
                    // Each message gets its own funnel stat, copied from the session stat and
                    // keyed by sender uid and send seq, which later markStep and markEnd calls
                    // use.
                    FunnelStat funnelStat = new FunnelStat(sessionSeqGen.next(), msg.getChatType(), msg.getSessionId(),
                            msg.getFromSeq(), msg.getToSeq(), msg.getFromUid());
                    FunnelStatHelper.getInstance().copySessionFunnelStat(res.getReqkey(), res.getSeq(), funnelStat);
                    FunnelStatHelper.getInstance().addFunnelStat(funnelStat);
                    FunnelStatHelper.getInstance().markStep(msg.getFromUid(), msg.getFromSeq(),
                            1, 2, SystemClock.uptimeMillis());
                }
                FunnelStatHelper.getInstance().removeSessionFunnelStat(res.getReqkey(), res.getSeq());
                saveMessages(res.getMessages(), res.getUid());
                processNextReq();
            }
        });
    }

    /**
     * Returns null for a null message, missing or empty content, or content that fails to
     * unmarshal. Callers treat null as a message that cannot be saved.
     */
    public final BigoMessage parseMessage(ProtocolAdapter.Message message) {
        if (null == message || null == message.getContent() || message.getContent().length == 0) {
            return null;
        }
        BigoMessage tempMessage = new BigoMessage(message.getMsgType());
        // chat types 1 and 3 are non-group chats, their chatId is the peer's uid
        switch (message.getChatType()) {
            default:
                tempMessage.chatId = message.getSessionId();
                tempMessage.chatType = message.getChatType();
                break;
            case 2:
                tempMessage.chatId = message.getSessionId();
                tempMessage.chatType = 2;
                break;
            case 4:
                tempMessage.chatId = message.getSessionId();
                tempMessage.chatType = 4;
                break;
            case 1:
                tempMessage.chatId = getChatIdFromNonGroupMessage(message, SdkAccount.getUid());
                tempMessage.chatType = 1;
                break;
            case 3:
                tempMessage.chatId = getChatIdFromNonGroupMessage(message, SdkAccount.getUid());
                if (MessageUtils.isTargetMessage(message.getChatType(), message.getMsgType())) {
                    tempMessage.chatType = 0;
                } else {
                    tempMessage.chatType = message.getChatType();
                }
                break;
        }
        tempMessage.uid = message.getFromUid();
        tempMessage.sendSeq = message.getFromSeq();
        tempMessage.serverSeq = message.getToSeq();
        tempMessage.time = message.getSendTime();
        ChatPacket x = new ChatPacket();
        // Content is decoded as a little-endian ChatPacket. The packet fields fill the text
        // effect, and its text becomes the message body, or an empty string when absent.
        ByteBuffer xbuf = ByteBuffer.wrap(message.getContent());
        xbuf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            x.unmarshall(xbuf);
        } catch (InvalidProtocolData e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "Reader#parseMessage error: ", e);
            return null;
        }
        TextEffect te = new TextEffect(x.uid, x.name, x.chatType, x.sendTime, x.count, x.version);
        tempMessage.setTextEffect(te);
        if (x.text == null) {
            LogFacadeLite.error("imsdk-message", "Reader#parseMessage ImTextChatX x.m_strMsg is null, sessionId = "
                    + message.getSessionId() + ", toSeq = " + message.getToSeq());
            tempMessage.content = "";
        } else {
            tempMessage.content = x.text;
        }
        // Status 12 is set on every parsed message before it is copied into its final type.
        tempMessage.status = 12;
        BigoMessage message2Send;
        // msgType 10 becomes a BigoReadMessage. All other types go through the message factory.
        if (tempMessage.msgType == 10) {
            message2Send = new BigoReadMessage();
            message2Send.copyFrom(tempMessage);
        } else {
            message2Send = MessageSdk.getMessageFactory().copy(tempMessage);
        }
        return message2Send;
    }

    /**
     * For chat types 1 and 3 the chat is the other party: the session id, unless it is 0 or the
     * current uid, in which case the sender is used. For example, curUid 5, sessionId 5, fromUid 7
     * gives 7, while sessionId 9 gives 9. Other types fall back to the session id.
     */
    public final long getChatIdFromNonGroupMessage(ProtocolAdapter.Message message, long curUid) {
        if (message.getChatType() != 1 && message.getChatType()
                != 3) {
            LogFacadeLite.error("imsdk-message", "Reader#getChatIdFromNonGroupMessageSID: not valid chatType = " +
                    message.getChatType());
            return message.getSessionId();
        }
        long toUid = message.getSessionId();
        return toUid == 0 || curUid == toUid ? message.getFromUid() : toUid;
    }

    /**
     * Returns false for an empty list or a failed batch save, and true otherwise; the caller moves
     * the queue on in both cases. After each successful batch the stored sequence moves to the
     * serverSeq of that batch's final message.
     */
    public final boolean saveMessages(Vector<ProtocolAdapter.Message> messages, long uid) {
        if (messages == null || messages.isEmpty()) {
            LogFacadeLite.error("imsdk-message", "Reader#saveMessages messages is empty.");
            return false;
        }

        long localTime = System.currentTimeMillis();
        long serverTime = SdkAccount.getServerTime();
        // Time since the request was sent, used as the minimum delay reported for each message.
        long reqDeltaTime = SystemClock.elapsedRealtime() - lastRequestTime;
        ArrayList<Map<String, String>> statMaps = new ArrayList<>();

        List<Pair<Long, Long>> funnelMsgs = new ArrayList<Pair<Long, Long>>();
        List<BigoMessage> tempMsgs = new ArrayList<BigoMessage>();
        Map<IMChatKey, List<BigoMessage>> interceptedMsgs = new HashMap<IMChatKey, List<BigoMessage>>();
        int handleCount = 0;
        int interceptedMsgsCount = 0;
        // handleCount counts every entry, null or not, so after the increment it equals the index
        // of the next message.
        for (ProtocolAdapter.Message m : messages) {
            handleCount++;
            if (null == m) {
                LogFacadeLite.error("imsdk-message", "Reader#saveMessages message is null.\"");
                continue;
            }
            LogFacadeLite.info("imsdk-message", "Reader#saveMessages toSeq=" + m.getToSeq());
            // 统计时延
            Map<String, String> statMap = buildDeltaStatMap(m, localTime, serverTime, reqDeltaTime);
            if (statMap != null) {
                statMaps.add(statMap);
            }

            // Messages that fail to parse end their funnel stat and are skipped, so they never
            // count toward a batch.
            BigoMessage message2Save = parseMessage(m);
            if (null == message2Save) {
                FunnelStatHelper.getInstance().markEnd(m.getFromUid(), m.getFromSeq());
                continue;
            }
            funnelMsgs.add(Pair.create(message2Save.uid, message2Save.sendSeq));
            // 拦截消息的处理
            if (preloadHandler != null && preloadHandler.handleMessage(message2Save)) {
                FunnelStatHelper.getInstance().markStep(message2Save.uid, message2Save.sendSeq,
                        2, 7, SystemClock.uptimeMillis());
                // Claimed messages are grouped by chat id and chat type, so saveMessageMap
                // receives them per chat.
                IMChatKey imChatKey = new IMChatKey(message2Save.chatId, message2Save.chatType);
                List<BigoMessage> msgs = interceptedMsgs.get(imChatKey);
                if (msgs == null) {
                    msgs = new ArrayList<BigoMessage>();
                    interceptedMsgs.put(imChatKey, msgs);
                }
                msgs.add(message2Save);
                interceptedMsgsCount++;
            } else {
                FunnelStatHelper.getInstance().markStep(message2Save.uid, message2Save.sendSeq,
                        2, 3, SystemClock.uptimeMillis());
                tempMsgs.add(message2Save);
            }

            LogFacade.verbose("imsdk-message", "Reader#saveMessages chatId=" + message2Save.chatId
                    + ", sendSeq=" + message2Save.sendSeq + ", seqId=" + message2Save.serverSeq
                    + ", content=" + message2Save.content);
            // save in batches of 15 messages, and at the last message that can be saved
            if (tempMsgs.size() + interceptedMsgsCount == 15
                    || isLastSavable(messages, handleCount)) {
                // Both the local save count and the outer save must succeed. For example, 15
                // pending messages with 14 saved counts as a failure.
                int saveCount = DatabaseOperator.saveMessages(context, uid, tempMsgs);
                boolean saveToOuterDBResult = true;
                if (preloadHandler != null && interceptedMsgs.size() > 0) {
                    saveToOuterDBResult = preloadHandler.saveMessageMap(interceptedMsgs);
                    if (saveToOuterDBResult) {
                        FunnelStatHelper.getInstance().markStep(message2Save.uid, message2Save.sendSeq,
                                7, 8, SystemClock.uptimeMillis());
                    }
                }
                // On failure the stored sequence is not advanced past this batch, so a later pull
                // starts after the last batch that did save. Funnel stats of the handled messages
                // end, and those of later messages are cancelled.
                if (saveCount != tempMsgs.size() || !saveToOuterDBResult) {
                    LogFacadeLite.error("imsdk-message", "Reader#saveMessages error, msg size=" + tempMsgs.size()
                            + ", save size=" + saveCount + ", saveToOuterDBResult = " + saveToOuterDBResult);
                    FunnelStatHelper.getInstance().markEndAll(new ArrayList<Pair<Long, Long>>(funnelMsgs));
                    funnelMsgs.clear();
                    // mark the remaining messages of this batch as cancelled
                    for (int i = handleCount; i < messages.size(); i++) {
                        ProtocolAdapter.Message msg2cancel = messages.get(i);
                        if (msg2cancel != null) {
                            FunnelStatHelper.getInstance().markCancel(msg2cancel.getFromUid(), msg2cancel.getFromSeq());
                        }
                    }
                    return false;
                }
                // The stored sequence moves to the last message of this batch. For example, after
                // a batch ending at serverSeq 230, the next pull starts after 230.
                updateLastSeq(message2Save.serverSeq, message2Save.time, uid);
                List<Pair<Long, Long>> handleMsgs = new ArrayList<Pair<Long, Long>>(funnelMsgs);
                FunnelStatHelper.getInstance().markStepAll(handleMsgs, 8,
                        -1, SystemClock.uptimeMillis());
                FunnelStatHelper.getInstance().markEndAll(handleMsgs);
                funnelMsgs.clear();
                if (preloadHandler != null) {
                    // Only locally saved messages are passed on, since claimed ones went out
                    // through saveMessageMap. A copy is passed because tempMsgs is cleared right
                    // after.
                    preloadHandler.onMessagesLoaded(new ArrayList<BigoMessage>(tempMsgs));
                }
                tempMsgs.clear();
                interceptedMsgs.clear();
                interceptedMsgsCount = 0;
            }
        }

        // Delay stats are reported only for notify-driven pulls, matching the check in
        // buildDeltaStatMap.
        if (!statMaps.isEmpty()
                && null != currentReqData
                && currentReqData.isFromNotify()) {
            for (Map<String, String> map : statMaps) {
                StatsSdk.getDefaultInstance().reportEventDefer("050101045", map);
            }
        }

        LogFacadeLite.info("imsdk-message", "Reader#saveMessages, handleCount=" + handleCount + ", nextReqData=" + nextReqData
                + "， currentReqData=" + currentReqData + ", lastSeq=" + getLastSeq());
        // 本批数据已经非常多合，继续请求
        if (handleCount == 50
                && null != currentReqData
                && (null == nextReqData || !nextReqData.isFromNotify() || nextReqData.toSeqId <= currentReqData.toSeqId)) {
            nextReqData = currentReqData;
            nextReqData.times++;
        }
        return true;
    }

    /**
     * True when no message from index handled onward parses, so the current message is the last
     * one saveMessages will keep. It parses each remaining message again to decide.
     */
    private boolean isLastSavable(Vector<ProtocolAdapter.Message> messages, int handled) {
        for (int i = handled; i < messages.size(); i++) {
            if (null != parseMessage(messages.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the delay of one message for notify pulls, and null otherwise. The local and server
     * clocks are compared with the send time. A local delay over 30 s drops to 0 when the server
     * clock is behind the send time, and is replaced by the server delay when the server clock
     * lies between them. The result is then raised to reqDeltaTime. For example, send 9000, local
     * 10000 and server 8000 give 1000; with reqDeltaTime 1500 the reported delay is 1500.
     */
    public final Map<String, String> buildDeltaStatMap(ProtocolAdapter.Message m, long localTime, long serverTime, long reqDeltaTime) {
        Map<String, String> map = null;
        if (m != null && null != currentReqData && currentReqData.isFromNotify()) {
            long messageTime = m.getSendTime();
            long deltaTime = 0;
            final long max = TimeUnit.SECONDS.toMillis(30);

            if (messageTime < localTime) {
                if (serverTime < messageTime) {
                    deltaTime = localTime - messageTime;
                    deltaTime = deltaTime > max ? 0 : deltaTime;
                } else if ((messageTime < serverTime && serverTime < localTime)) {
                    deltaTime = localTime - messageTime;
                    deltaTime = deltaTime > max ? serverTime - messageTime : deltaTime;
                } else { // messageTime < localTime <= serverTime
                    deltaTime = localTime - messageTime;
                }
            } else { // messageTime >= localTime
                if (serverTime > messageTime) {
                    deltaTime = serverTime - messageTime;
                }
            }

            deltaTime = deltaTime < reqDeltaTime ? reqDeltaTime : deltaTime;
            if (deltaTime > 0) {
                map = new HashMap<String, String>();
                map.put("uid", String.valueOf(SdkAccount.getUid()));
                map.put("msgseqid", String.valueOf(m.getToSeq()));
                map.put("time", String.valueOf(deltaTime));
            }
        }
        return map;
    }

    /**
     * Reports a pull only on its first try (times 1). It skips an empty notify pull whose target
     * is already below the stored sequence and returns null in every other case.
     */
    public final Map<String, String> buildReqStatMap(long reqseqid, int msgcount) {
        if (null != currentReqData && currentReqData.times <= 1) {
            if (msgcount <= 0 && currentReqData.isFromNotify()
                    && currentReqData.toSeqId < getLastSeq()) {
                return null;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", String.valueOf(SdkAccount.getUid()));
            map.put("reqseqid", String.valueOf(reqseqid));
            map.put("origin", String.valueOf(currentReqData.origin));
            map.put("msgcount", String.valueOf(msgcount));
            return map;
        }
        return null;
    }

    /**
     * A pull request: where it came from, the server sequence it aims for, and how many pages it
     * has been pulled for.
     */
    public static class ReqData {
        static final int NEW_MSG_NOTIFY = 1;
        public final int origin;
        public final long toSeqId;
        public int times;

        public ReqData(int origin, long toSeqId) {
            this.origin = origin;
            this.toSeqId = toSeqId;
            this.times = 1;
        }

        /**
         * A notify with toSeqId 0 counts as a plain sync, so it is not dropped early and gets
         * request type 2.
         */
        public boolean isFromNotify() {
            return origin == NEW_MSG_NOTIFY && toSeqId != 0;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            buffer.append("origin=").append(origin);
            buffer.append(", toSeqId=").append(toSeqId);
            buffer.append(", times=").append(times);
            buffer.append("}");
            return buffer.toString();
        }

    }
}
