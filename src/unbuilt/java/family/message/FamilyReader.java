/*
 * Fetches family chat messages from the server and stores them locally. Requests, either for
 * sessions or for messages after a session's last stored seq, are built on the IM thread and
 * offered to a two-priority queue. Fetches for the current session get priority 0. New-message
 * pushes arrive through notifyListener. If a push's first message directly follows the stored last
 * seq, the batch is parsed, saved in chunks of 15 between the local database and the preload
 * handler, and its seqs are acked; otherwise a fetch from the stored seq is queued instead.
 */
package family.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import app.chat.database.ImThreads;
import app.family.FamilyGetMessageReq;
import app.family.FamilyGetSessionReq;
import app.family.FamilyRequest;
import app.sytatec.ChatMessage64Bit;
import app.sytatec.ChatPacket;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.message.db.DatabaseOperator;
import app.message.db.ImInitializer;
import app.message.db.MessageBatchCallback;
import app.queue.DualPriorityQueue;

import app.sdk.ChatItemCreator;
import app.sdk.SdkAccount;

import family.proto.FamilyMessageAck;
import family.proto.FamilyNewMsgNotify;
import family.proto.SessionAck;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import linkd.LinkdClient;
import linkd.ProtoCallback;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.TextEffect;
import sg.bigo.svcapi.proto.InvalidProtocolData;

@SuppressWarnings("unchecked")
public class FamilyReader {
    /**
     * enqueueRequest calls resetPendingRequest only while this is null; saveMessages re-queues it
     * after a 50-element batch when it is a message request.
     */
    private FamilyRequest pendingRequest = null;

    /**
     * Optional; when null, every parsed message goes to the local database and no load callback
     * fires.
     */
    private MessageBatchCallback preloadHandler;
    private Context context;
    /**
     * Session of the latest push, zero until one arrives and again after reset;
     * requestMissedMessages fetches from it and requests for it get priority 0.
     */
    private long sessionId = 0;
    private byte serviceType;
    private DualPriorityQueue<FamilyRequest> requests;
    /**
     * Null pushes are dropped here on the push thread; handleNewMsgNotify checks again on the IM
     * thread.
     */
    private ProtoCallback<FamilyNewMsgNotify> notifyListener = new ProtoCallback<FamilyNewMsgNotify>() {
        @Override
        public void onPush(FamilyNewMsgNotify val) {
            if (val == null) {
                LogFacadeLite.error("imsdk-family", "PCS_FamilyNewMsgNotify is null");
                return;
            }
            handleNewMsgNotify(val);
        }
    };

    public FamilyReader(Context context, MessageBatchCallback preloadHandler, byte serviceType, LinkdClient imClient) {
        this.context = context;
        this.preloadHandler = preloadHandler;
        this.serviceType = serviceType;
        requests = new DualPriorityQueue<>();
        // Registered once here; reset replaces the queue and session state but keeps this
        // listener.
        imClient.registerPushHandler(124320, notifyListener);
    }

    /**
     * Replaces the queue instead of clearing it and sets the session back to 0, so the next
     * missed-message request asks about session 0 until a push arrives.
     */
    public void reset() {
        requests = new DualPriorityQueue<>();
        sessionId = 0;
        pendingRequest = null;
        LogFacadeLite.info("imsdk-family", "FamilyReader#reset.");
    }

    public void requestLatestMessages(final byte reqType) {
        ImThreads.postToImThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the queue first makes this session request replace any fetches still
                // waiting.
                FamilyGetSessionReq reqData = new FamilyGetSessionReq(0);
                reqData.setReqType(reqType);
                reqData.setUid(SdkAccount.getUid());
                requests.clearAll();
                enqueueRequest(reqData);
            }
        });
    }

    public void requestMissedMessages(final byte reqType) {
        requestMessagesFrom(sessionId, reqType);
    }

    public void requestMessagesFrom(final long sessionId, final byte reqType) {
        ImThreads.postToImThread(new Runnable() {
            @Override
            public void run() {
                int priority = 1;
                // Compared when the task runs, not when it is posted. Example: with current
                // session 7, a request for session 7 gets priority 0 and one for session 9 gets 1.
                if (sessionId == FamilyReader.this.sessionId) {
                    priority = 0;
                }
                long uid = SdkAccount.getUid();
                // Read on the IM thread at run time, so the request asks for what follows the
                // newest message stored by then.
                long lastRecvMsgSeqId = ImInitializer.getInstance(context, uid, serviceType).getLastSeq(sessionId);
                FamilyGetMessageReq reqData = new FamilyGetMessageReq(sessionId, priority);
                reqData.setUid(uid);
                reqData.setLastMsgSeq(lastRecvMsgSeqId);
                reqData.setReqType(reqType);
                enqueueRequest(reqData);
            }
        });
    }

    private void enqueueRequest(@NonNull FamilyRequest reqData) {
        requests.offer(reqData);
        if (pendingRequest == null) {
            resetPendingRequest();
        }
    }

    private void resetPendingRequest() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                pendingRequest = null;
                final LinkdClient protoSource = getProtoSource();
                protoSource.getLinkdState();
            }
        });
    }

    // No proto source is kept by this reader.
    private LinkdClient getProtoSource() {
        return null;
    }

    private void handleNewMsgNotify(final FamilyNewMsgNotify notify) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (notify == null) {
                    LogFacadeLite.error("imsdk-family", "FamilyReader#handleFamilyNewMsgNotify error, notify is null.");
                    return;
                }
                LogFacadeLite.info("imsdk-family", "FamilyReader#handleFamilyNewMsgNotify notify recv, notify=" + notify);
                // The current session switches to this push's session before any check, so even a
                // rejected push redirects later missed-message requests.
                sessionId = notify.sessionId;
                Vector<ChatMessage64Bit> messages = notify.messages;
                // An empty push still signals new data, so a fetch from the stored seq takes its
                // place.
                if (messages == null || messages.size() == 0) {
                    LogFacadeLite.error("imsdk-family", "FamilyReader#handleFamilyNewMsgNotify error, messages is empty.");
                    requestMessagesFrom(notify.sessionId, (byte) 1);
                    return;
                }
                ChatMessage64Bit firstMessage = notify.messages.get(0);
                long localLastMsgSeq = ImInitializer.getInstance(context, SdkAccount.getUid(), serviceType).getLastSeq(firstMessage.sessionId);
                // Example: with local last seq 41, a push starting at 42 is saved, while one
                // starting at 44 means 42 and 43 were missed, so the whole push is dropped and
                // fetched again with request type 1.
                if (firstMessage.toSeq != localLastMsgSeq + 1) {
                    LogFacadeLite.info("imsdk-family", "FamilyReader#handleFamilyNewMsgNotify error, notify first is not continuous with localLastMsgSeq. notify first seq = " + firstMessage.toSeq
                            + ", localLastMsgSeq = " + localLastMsgSeq);
                    requestMessagesFrom(notify.sessionId, (byte) 1);
                    return;
                }
                // Acks are built only when saveMessages returns true; a failed chunk leaves the
                // whole push unacked.
                if (saveMessages(notify.sessionId, notify.messages)) {
                    LongSparseArray<Vector<Long>> sparseArray = new LongSparseArray<>(1);
                    Vector<Long> toSeqs = new Vector<>();
                    // Every toSeq in the push is acked, including those of messages parseMessage
                    // rejected.
                    for (ChatMessage64Bit message : notify.messages) {
                        toSeqs.add(message.toSeq);
                    }
                    sparseArray.put(notify.sessionId, toSeqs);
                    sendAck(sparseArray);
                } else {
                    LogFacadeLite.error("imsdk-family", "FamilyReader#handleFamilyNewMsgNotify error, saveMessages return false.");
                }
            }
        });
    }

    /**
     * Saves the buffered messages and clears the buffers. A row-count mismatch or a failed outer
     * save returns false, so the stored last seq stays at the previous batch; otherwise it advances
     * to last, the batch's final message, keyed by that message's chatId.
     */
    private boolean flushMessages(List<BigoMessage> tempMsgs, Map<IMChatKey, List<BigoMessage>> interceptedMsgs,
                                  BigoMessage last) {
        // The local save must report one row per message; intercepted messages go to the preload
        // handler, which is judged by its boolean result instead.
        int rows = DatabaseOperator.saveMessages(context, SdkAccount.getUid(), tempMsgs);
        boolean saveToOuterDBResult = true;
        if (preloadHandler != null && interceptedMsgs.size() > 0) {
            saveToOuterDBResult = preloadHandler.saveMessageMap(interceptedMsgs);
        }
        if (rows != tempMsgs.size() || !saveToOuterDBResult) {
            LogFacadeLite.error("imsdk-family",
                    "FamilyReader#saveMessages error, msg size=" + tempMsgs.size() + ", save size=" + rows
                            + ", saveToOuterDBResult = " + saveToOuterDBResult);
            return false;
        }
        // parseMessage fills chatId from the wire sessionId, so this stores the session's seq.
        updateFamilyLastSeq(last.chatId, last.serverSeq);
        if (preloadHandler != null) {
            // A copy is passed because tempMsgs is cleared right after and reused for the next
            // chunk.
            preloadHandler.onMessagesLoaded(new ArrayList<>(tempMsgs));
        }
        tempMsgs.clear();
        interceptedMsgs.clear();
        return true;
    }

    private boolean saveMessages(final long sessionId, final Vector messages) {
        if (messages == null || messages.isEmpty()) {
            LogFacadeLite.error("imsdk-family", "FamilyReader#saveMessages, messages is empty.");
            return false;
        }
        List<BigoMessage> tempMsgs = new ArrayList<>();
        Map<IMChatKey, List<BigoMessage>> interceptedMsgs = new HashMap<>();
        // Counts intercepted messages across every chat key, since interceptedMsgs.size() counts
        // keys, not messages.
        int interceptedMsgsCount = 0;

        BigoMessage msg;
        BigoMessage lastMsg = null;
        List<BigoMessage> msgs;
        // Counts every element, null or unparsable ones included, so it reaches messages.size() at
        // the end and is compared with 50 below.
        int handleCount = 0;
        for (ChatMessage64Bit message : (Vector<ChatMessage64Bit>) messages) {
            handleCount++;
            if (message == null) {
                LogFacadeLite.error("imsdk-family", "FamilyReader#saveMessages, message is null.");
                continue;
            }
            LogFacade.info("imsdk-family", "FamilyReader#saveMessages, sessionId = " + sessionId + ", toSeq = " + message.toSeq);
            msg = parseMessage(message);

            if (msg == null) {
                continue;
            }
            // Kept so the trailing flush can advance the seq to the last parsed message when the
            // final elements are skipped.
            lastMsg = msg;

            // Messages the handler claims are grouped per chat for saveMessageMap; the rest go to
            // the local database.
            if (preloadHandler !=null && preloadHandler.handleMessage(msg)) {
                IMChatKey chatKey = new IMChatKey(msg.chatId, msg.chatType);
                msgs = interceptedMsgs.get(chatKey);
                if (msgs == null) {
                    msgs = new ArrayList<>();
                    interceptedMsgs.put(chatKey, msgs);
                }
                msgs.add(msg);
                interceptedMsgsCount++;
            } else {
                tempMsgs.add(msg);
            }

            LogFacade.verbose("imsdk-family", "FamilyReader#saveMessages, chatId=" + msg.chatId
                    + ", sendSeq=" + msg.sendSeq + ", seqId=" + msg.serverSeq + ", content=" + msg.content);

            // Flushes every 15 buffered messages and at the final element. Example: 40 parsable
            // messages flush after 15, 30 and 40, so a failure on the third chunk still leaves the
            // stored seq at message 30.
            if ((tempMsgs.size() + interceptedMsgsCount) == 15
                    || handleCount == messages.size()) {
                if (!flushMessages(tempMsgs, interceptedMsgs, msg)) {
                    return false;
                }
                interceptedMsgsCount = 0;
            }
        }
        // Messages still buffered when the last element was skipped are flushed here.
        if ((!tempMsgs.isEmpty() || interceptedMsgsCount > 0) && !flushMessages(tempMsgs, interceptedMsgs, lastMsg)) {
            return false;
        }
        LogFacadeLite.info("imsdk-family", "FamilyReader#saveMessages, handleCount = " + handleCount);
        // After a batch of exactly 50 elements, the pending message request is counted again and
        // re-queued from the newly stored last seq.
        if (handleCount == 50 && (pendingRequest instanceof FamilyGetMessageReq)) {
            FamilyGetMessageReq reqData = (FamilyGetMessageReq) pendingRequest;
            reqData.incrementTimes();
            reqData.setLastMsgSeq(ImInitializer.getInstance(context, SdkAccount.getUid(), serviceType).getLastSeq(sessionId));
            enqueueRequest(reqData);
        }
        return true;
    }

    private BigoMessage parseMessage(ChatMessage64Bit message) {
        // Null comes back for missing or empty payloads, and saveMessages skips those messages.
        if (message == null || message.content == null || message.content.length == 0) {
            return null;
        }
        BigoMessage retMessage;
        BigoMessage tempMessage = new BigoMessage(message.msgType);
        tempMessage.chatId = message.sessionId;
        tempMessage.chatType = message.chatType;
        tempMessage.uid = message.fromUid;
        tempMessage.sendSeq = message.fromSeq;
        tempMessage.serverSeq = message.toSeq;
        tempMessage.time = message.sendTime;
        ChatPacket x = new ChatPacket();
        ByteBuffer buffer = ByteBuffer.wrap(message.content);
        // The payload is decoded little-endian, and a decode failure drops only this message.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            x.unmarshall(buffer);
        } catch (InvalidProtocolData e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "FamilyReader#parseMessage error: ", e);
            return null;
        }
        TextEffect textEffect = new TextEffect(x.uid, x.name, x.chatType, x.sendTime, x.count, x.version);
        tempMessage.setTextEffect(textEffect);
        if (x.text == null) {
            LogFacadeLite.error("imsdk-message", "FamilyReader#parseMessage ImTextChatX x.m_strMsg is null, sessionId = "
                    + message.sessionId + ", toSeq = " + message.toSeq);
            // A missing text is stored as empty content rather than dropping the message.
            tempMessage.content = "";
        } else {
            tempMessage.content = x.text;
        }
        tempMessage.status = 12;
        // Type 10 becomes a BigoReadMessage copy of the filled template; every other type is built
        // from it by ChatItemCreator.
        if (tempMessage.msgType == 10) {
            retMessage = new BigoReadMessage();
            retMessage.copyFrom(tempMessage);
        } else {
            retMessage = ChatItemCreator.getInstance().create(tempMessage);
        }
        return retMessage;
    }

    private void sendAck(LongSparseArray<Vector<Long>> sparseArray) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return;
        }
        int length = sparseArray.size();
        long sessionId;
        Vector<Long> toSeqIds;

        SessionAck sessionAck;
        Vector<SessionAck> sessionAcks = new Vector<>();
        // Sessions with no seqs are left out, but the ack is still sent even if none remain.
        for (int i = 0; i < length; i++) {
            sessionId = sparseArray.keyAt(i);
            toSeqIds = sparseArray.get(sparseArray.keyAt(i));
            if (toSeqIds == null || toSeqIds.size() == 0) {
                continue;
            }
            sessionAck = new SessionAck();
            sessionAck.sessionId = sessionId;
            sessionAck.toSeqIds = toSeqIds;
            sessionAcks.add(sessionAck);
        }
        FamilyMessageAck familyMessageAck = new FamilyMessageAck();
        familyMessageAck.appId = SdkAccount.getAppId();
        familyMessageAck.uid = SdkAccount.getUid();
        familyMessageAck.serviceType = serviceType;
        familyMessageAck.sessionAcks = sessionAcks;
        getProtoSource().send(familyMessageAck, null);
    }

    private void updateFamilyLastSeq(long sessionId, long lastMsgSegId) {
        ImInitializer.getInstance(context, SdkAccount.getUid(), serviceType).setLastSeq(sessionId, lastMsgSegId);
        LogFacadeLite.info("imsdk-family", "FamilyReader#updateFamilyLastSeq, sessionId = "
                + sessionId + ", lastSeq = " + lastMsgSegId);
    }
}
