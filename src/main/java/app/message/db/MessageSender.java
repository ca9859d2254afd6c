/*
 * Keeps an in-memory queue of outgoing chat messages and read receipts, and feeds it to the
 * network one head entry at a time. sendMessage and readMsg enqueue a SendInfo and post
 * restartResend to the message handler. A 100 ms tick there calls sendNextMessage, whose
 * pollSendInfo decides whether the head is due for a first send, a retry after 15 s, or expiry of
 * the whole queue after 5 min. Server acks are mapped to status codes in onSendAck and posted back
 * to finishSend, which removes the entry, writes status, time or read state to the database and
 * calls the listener. ServerTime, guarded by timeLock, holds a clock anchor used to stamp send
 * times; queueLock guards the queue and is taken inside timeLock by saveServerTime.
 */
package app.message.db;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.report2.StatsSdk;
import sdk.SdkAccount;
import linkd.RequestCallback;
import app.net.packet.SeqUriMessage;
import im.protocol.adapter.ProtocolAdapter;
import app.sytatec.MessageFromUserAck64Bit;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import app.funnel.FunnelStatHelper;
import selmemex.ChatStatEvent;
import app.chat.database.ImHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

public class MessageSender {
    /**
     * Queue entry for one outgoing message or read receipt; sendSeq identifies it in the queue and
     * in acks, and the retry timing fields hold SystemClock.elapsedRealtime values.
     */
    public static class SendInfo {
        public long sendSeq;
        public BigoMessage msg;
        public int sendType; // 0 send msg, 1 send read
        /**
         * Number of send attempts so far; pollSendInfo treats 0 as not yet sent and increments it
         * on every attempt.
         */
        public byte retryCount;
        public long lastSendTime;
        /**
         * Set when the first poll sends the entry; lastSendTime minus this is the span checked
         * against the 5-minute expiry.
         */
        public long firstSendTime;
        /**
         * doPerformSend fails the entry unless this equals the current account uid; sendMessage
         * copies it from msg.uid, readMsg from the account.
         */
        public long senderUid;
        public byte addition;
        public ISendMessageInternalListener listener;
        /**
         * When true, finishSend skips all local database writes, the stranger fallback and the
         * server time update, but still calls the listener.
         */
        public boolean saveToOuterDb;
    }

    /**
     * Pairs a wall-clock time in milliseconds with the elapsedRealtime at which it was taken, so
     * later times are projected from the monotonic clock rather than by re-reading the wall clock.
     */
    public class ServerTime {
        public long localTime = 0;
        /**
         * True only when localTime came from an ack via saveServerTime; the local estimate built
         * by nextSendTime leaves it false.
         */
        public boolean isServerTime = false;
        public long elapsedRealtime = 0;

        @Override
        public String toString() {
            return "time=" + localTime + ", server=" + isServerTime + ", elapsedRealtime=" + elapsedRealtime;
        }

        /**
         * Adds the monotonic time elapsed since the anchor to localTime; e.g. localTime 1,000,000
         * anchored at elapsedRealtime 5,000 and read at 8,000 gives 1,003,000.
         */
        public long getBoundaryTime() {
            long tempTime = this.localTime + (SystemClock.elapsedRealtime() - this.elapsedRealtime);
            LogFacadeLite.debug("imsdk-message", "Sender, ServerTime#getBoundaryTime=" + tempTime);
            return tempTime;
        }
    }


    public Context context;
    public ServerTime serverTime;
    /**
     * Lock object for serverTime; a zero-length array serves only as a monitor.
     */
    public byte[] timeLock = new byte[0];

    public SeqGenerator seqGenerator;
    /**
     * Enables finishSend's retry of a failed 1v1 message as a chatType 0 message.
     */
    public boolean supportStrangerMsg;

    /**
     * Builds the wire packet from a SendInfo and supplies the helper that sends it.
     */
    public ProtocolAdapter adapter;

    public MessageSender(Context context, SeqGenerator seqGenerator, boolean supportStrangerMsg, ProtocolAdapter adapter) {
        this.context = context;

        this.seqGenerator = seqGenerator;

        this.supportStrangerMsg = supportStrangerMsg;

        this.adapter = adapter;
    }

    /**
     * Records a server timestamp from an ack as the new time anchor, then restamps every queued
     * message after it through stampSendTimes.
     */
    public void saveServerTime(final long element) {
        synchronized (timeLock) {
            if (serverTime != null && serverTime.isServerTime) {
                // A server time earlier than the last server-derived value is rejected so the
                // anchor never moves backwards; a local estimate (isServerTime false) is replaced
                // unconditionally.
                if (serverTime.localTime > element) {
                    LogFacadeLite.error("imsdk-message", "Sender, saveServerTime error. localtime(" + serverTime.localTime + ") > serverTime(" + element + ")");
                    return;
                }
            }

            // A fresh object replaces the old one, so the anchor's elapsedRealtime is reset to
            // now.
            serverTime = new ServerTime();
            serverTime.isServerTime = true;
            serverTime.localTime = element;
            serverTime.elapsedRealtime = SystemClock.elapsedRealtime();

            LogFacadeLite.debug("imsdk-message", "Sender, setMsgSendTime, mServerTime[" + serverTime.toString() + "], serverTime=" + element);

            stampSendTimes(serverTime.localTime);
        }
    }

    /**
     * Returns the time to stamp on a new outgoing message. Without an anchor it builds a local
     * estimate once and returns it plus 1; afterwards it returns getBoundaryTime.
     */
    public long nextSendTime() {
        synchronized (timeLock) {
            if (serverTime == null) {
                serverTime = new ServerTime();
                serverTime.isServerTime = false;
                // The estimate starts at login time times 1000 and is raised so it is not below
                // the newest stored message or the wall clock; e.g. login 100 gives 100,000, a
                // stored message at 150,000 raises it to 150,001, a wall clock of 160,000 raises
                // it to 160,000, and 160,001 is returned.
                serverTime.localTime = SdkAccount.getLoginTime() * 1000;

                //check database max msg time
                BigoMessage latestMsg = DatabaseOperator.queryLatestMessage(context, SdkAccount.getUid());
                if (latestMsg != null && serverTime.localTime < (latestMsg.time)) {
                    serverTime.localTime = latestMsg.time + 1;
                }

                //check current system clock
                long curTime = System.currentTimeMillis();
                if (curTime > serverTime.localTime) {
                    serverTime.localTime = curTime;
                }

                // Anchors the estimate to the monotonic clock so later calls project from it.
                serverTime.elapsedRealtime = SystemClock.elapsedRealtime();
                return serverTime.localTime + 1L;
            } else {
                return serverTime.getBoundaryTime();
            }
        }
    }

    /**
     * Gives queued message entries consecutive times after startTime and writes them to the
     * database as sending messages. The counter advances for every entry, read receipts included,
     * so startTime 1000 with queue [msg, read, msg] stamps 1001 and 1003.
     */
    public void stampSendTimes(long startTime) {
        List<SimpleMessage> smsgs = new ArrayList<>();
        synchronized (queueLock) {
            for (int i = 0; i < sendQueue.size(); ++i) {
                startTime++;
                SendInfo info = sendQueue.get(i);
                if (info.sendType == 0) {
                    // send msg
                    info.msg.time = startTime;
                    SimpleMessage smsg = new SimpleMessage();
                    smsg.msgId = info.msg.id;
                    smsg.chatType = info.msg.chatType;
                    smsg.chatId = info.msg.chatId;
                    smsg.status = info.msg.status;
                    smsg.time = info.msg.time;
                    smsgs.add(smsg);
                }
            }
        }
        // The database insert runs outside queueLock on snapshots taken under it; nothing is
        // written when the queue holds no message entries.
        if (!smsgs.isEmpty()) {
            DatabaseOperator.insertSendingMessages(context, SdkAccount.getUid(), smsgs);
        }
    }

    /**
     * Guards sendQueue; every mutation of the queue below synchronizes on it.
     */
    public final Object queueLock = new Object();
    /**
     * Entries in send order; pollSendInfo only ever returns index 0, so later entries wait until
     * the head is finished or revoked.
     */
    public List<SendInfo> sendQueue = new ArrayList<>();

    /**
     * Appends an entry, first dropping any entry with the same sendSeq so a sendSeq appears at
     * most once; a re-put entry loses its place and its retry state. Null is logged and ignored.
     */
    public final void putSendInfo(SendInfo info) {
        if (info == null) {
            LogFacadeLite.error("imsdk-message", "Sender, putSenInfo error. sendInfo is null");
            return;
        }
        synchronized (queueLock) {
            // Removing inside the for-each is allowed only because the loop breaks right after.
            for (SendInfo ele : sendQueue) {
                if (ele.sendSeq == info.sendSeq) {
                    sendQueue.remove(ele);
                    break;
                }
            }
            sendQueue.add(info);
        }
    }

    /**
     * Removes and returns the entry with this sendSeq, or null if none, e.g. after a revoke or an
     * earlier finishSend.
     */
    public final SendInfo removeSendInfo(long sendSeq) {
        synchronized (queueLock) {
            for (int i = 0; i < sendQueue.size(); i++) {
                SendInfo info = sendQueue.get(i);
                if (info.sendSeq == sendSeq) {
                    info = sendQueue.remove(i);
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Removes every queued entry whose message matches chatKey by chatId and chatType and returns
     * them; a null key removes nothing and returns an empty list.
     */
    public final List<SendInfo> removeChatMsgs(IMChatKey chatKey) {
        List<SendInfo> infos = new ArrayList<>();
        if (chatKey == null) {
            return infos;
        }

        synchronized (queueLock) {
            for (SendInfo info : sendQueue) {
                // The key is rebuilt from each entry's message, so every queued entry needs a
                // non-null msg here.
                IMChatKey key = new IMChatKey(info.msg.chatId, info.msg.chatType);
                if (chatKey.equals(key)) {
                    infos.add(info);
                }
            }
            sendQueue.removeAll(infos);
        }

        return infos;
    }

    public final void clearSendQueue() {
        synchronized (queueLock) {
            sendQueue.clear();
        }
    }

    /**
     * Decides what to do with the head entry using the monotonic clock. Returns null when the
     * queue is empty (stopping the tick), when the head was sent less than 15 s ago, or when the
     * queue expired; otherwise counts an attempt and returns the head, which stays queued until
     * finishSend removes it.
     */
    public final SendInfo pollSendInfo() {
        List<SendInfo> toRemoveInfo = new ArrayList<>();
        SendInfo one = null;
        synchronized (queueLock) {
            if (sendQueue.isEmpty()) {
                stopResendTimer();
                return null;
            }

            // Retry interval and total expiry span, in milliseconds.
            final long timeoutInterval = 15 * 1000;
            final long expireInterval = 5 * 60 * 1000;
            long allSpendTime = 0;
            long lastSpendTime = 0;
            long timeoutSpendTime = 0;

            one = sendQueue.get(0);
            if (one == null) {
                sendQueue.remove(0);
                return null;
            }

            long curTime = SystemClock.elapsedRealtime();
            // For an entry already sent, allSpendTime is the first-to-last send span and
            // lastSpendTime the time since the last send; a first poll leaves all three at 0,
            // which always lands in the send branch below.
            if (one.retryCount > 0) {
                allSpendTime = one.lastSendTime - one.firstSendTime;

                lastSpendTime = curTime - one.lastSendTime;
                timeoutSpendTime = timeoutInterval;
            } else {
                one.firstSendTime = SystemClock.elapsedRealtime();
            }

            LogFacadeLite.debug("imsdk-message", "Sender, allSpendTime=" + allSpendTime + ", lastSpendTime=" + lastSpendTime + ", timeout=" + timeoutSpendTime);

            // Expiry fails the whole queue, not just the head. Traced: sends at 0, 15 s, ..., 300
            // s; at 300 s the span is 285 s so it retries, and at 315 s the span is 300 s with 15
            // s since the last send, so every entry is failed with status 4.
            if (allSpendTime >= expireInterval && lastSpendTime >= timeoutSpendTime) {
                //send fail for expire
                LogFacadeLite.debug("imsdk-message", "Sender, msg send timeout, msg sendSeq=" + one.sendSeq);
                toRemoveInfo.addAll(sendQueue);
                one = null;
            } else if (allSpendTime < expireInterval && lastSpendTime >= timeoutSpendTime) {
                one.retryCount++;
                one.lastSendTime = curTime;
            } else {
                // Sent less than 15 s ago: nothing to do on this tick.
                one = null;
            }
        }
        // Expired entries are finished after queueLock is released; finishSend removes each by
        // sendSeq, writes status 4 and notifies its listener.
        for (SendInfo info : toRemoveInfo) {
            LogFacadeLite.warn("imsdk-message", "Sender, send fail for timeout, sendSeq:" + info.sendSeq);
            finishSend(info.sendSeq, (byte) 4, 0L, 0);
        }
        return one;
    }

    /**
     * Queues a read receipt for an incoming message. Requires a positive id and a nonzero
     * sendReadSeq, which becomes the entry's sendSeq; marks readStatus 4 in the database before
     * queuing, and returns false without queuing on invalid input.
     */
    public boolean readMsg(BigoMessage msg) {
        if (msg.id <= 0) {
            LogFacadeLite.error("imsdk-message", "Sender, readMsg error. msgId is 0.");
            return false;
        }
        if (msg.sendReadSeq == 0) {
            LogFacadeLite.error("imsdk-message", "Sender, readMsg error. sendReadSeq is 0.");
            return false;
        }

        msg.readStatus = 4;
        DatabaseOperator.updateInboxMessagesSendReadStatus(context, SdkAccount.getUid(), msg.chatId, msg.chatType, msg.id, msg.readStatus, msg.sendReadTime);

        SendInfo one = new SendInfo();
        one.sendSeq = msg.sendReadSeq;
        one.msg = msg;
        one.sendType = 1;
        one.retryCount = 0;
        one.lastSendTime = 0;
        // Overwritten by pollSendInfo on the first poll, since retryCount is 0.
        one.firstSendTime = SystemClock.elapsedRealtime();
        one.senderUid = SdkAccount.getUid();

        LogFacadeLite.debug("imsdk-message", "Sender, MsgSender#readMsg sendSeq=" + one.sendSeq + ", id=" + msg.id);

        putSendInfo(one);

        // The send itself happens on the message handler thread, where restartResend starts the
        // tick and tries an immediate send.
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                MessageSender.this.restartResend();
            }
        });
        return true;
    }

    /**
     * Queues an outgoing message that already has a nonzero sendSeq and a positive id and
     * schedules a send on the message handler; returns false without queuing otherwise. finishSend
     * also calls this to resend a failed 1v1 message as a stranger message.
     */
    public boolean sendMessage(BigoMessage msg, byte addition, @Nullable ISendMessageInternalListener listener, boolean saveToOuterDb) {
        if (msg.sendSeq == 0) {
            LogFacadeLite.error("imsdk-message", "Sender, sendMessage error. sendSeq is 0.");
            return false;
        }
        if (msg.id <= 0) {
            LogFacadeLite.error("imsdk-message", "Sender, sendMessage error. msgId is 0.");
            return false;
        }

        SendInfo one = new SendInfo();
        one.sendSeq = msg.sendSeq;
        one.addition = addition;
        one.msg = msg;
        one.sendType = 0;
        one.retryCount = 0;
        one.lastSendTime = 0;
        one.firstSendTime = SystemClock.elapsedRealtime();
        // The sender comes from the message, not the account, so doPerformSend fails the entry if
        // the logged-in account no longer matches.
        one.senderUid = msg.uid;
        one.listener = listener;
        one.saveToOuterDb = saveToOuterDb;

        LogFacadeLite.debug("imsdk-message", "Sender, MsgSender#sendMessage sendSeq=" + one.sendSeq + ", id=" + msg.id);

        putSendInfo(one);

        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                MessageSender.this.restartResend();
            }
        });
        return true;
    }

    /**
     * Drops queued entries by sendSeq without calling finishSend, so no status is written and no
     * listener is called; zeros are logged and skipped, and unknown sendSeqs are ignored.
     */
    public void revokeMsgs(long[] sendSeqs) {
        if (sendSeqs == null || sendSeqs.length <= 0) {
            LogFacadeLite.error("imsdk-message", "Sender, revokeMsgs error. sendSeqs is null or empty");
            return;
        }
        for (long sendSeq : sendSeqs) {
            if (sendSeq == 0) {
                LogFacadeLite.error("imsdk-message", "Sender, revokeMsgs error. sendSeq is 0.");
            } else {
                LogFacadeLite.debug("imsdk-message", "Sender, revokeMsgs revoke msg sendSeq=" + sendSeq);
                removeSendInfo(sendSeq);
            }
        }
    }

    /**
     * Like revokeMsgs but per chat; null keys are logged and skipped.
     */
    public void revokeChatMsgs(IMChatKey[] chatKeys) {
        if (chatKeys == null || chatKeys.length <= 0) {
            LogFacadeLite.error("imsdk-message", "Sender, revokeChatMsgs error. chatKeys is null or empty.");
            return;
        }
        for (IMChatKey chatKey : chatKeys) {
            if (chatKey == null) {
                LogFacadeLite.error("imsdk-message", "Sender, revokeChatMsgs error. chatKey is 0.");
            } else {
                LogFacadeLite.debug("imsdk-message", "Sender, revokeChatMsgs revoke chatKey=" + chatKey);
                removeChatMsgs(chatKey);
            }
        }
    }

    public void revokeAllMsgs() {
        LogFacadeLite.debug("imsdk-message", "Sender, revokeAllMsg.");
        clearSendQueue();
    }

    /**
     * Runs after enqueueing: schedules the 100 ms tick and sends the head now instead of waiting
     * for the first tick.
     */
    public final void restartResend() {
        startResendTimer();
        sendNextMessage();
    }


    /**
     * Periodic tick on the message handler: it reposts itself every 100 ms while the queue is
     * non-empty, which is what lets pollSendInfo's 15 s retry and 5 min expiry checks fire. On an
     * empty queue pollSendInfo cancels it and it does not repost.
     */
    public Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            sendNextMessage();
            if (!sendQueue.isEmpty()) {
                // Removing first keeps at most one pending tick even if startResendTimer posted
                // one meanwhile.
                ImHandlers.getMessageHandler().removeCallbacks(resendTask);
                ImHandlers.getMessageHandler().postDelayed(resendTask, 100L);
            }
        }
    };


    /**
     * Cancels any pending tick before posting, so repeated calls do not stack ticks.
     */
    public final void startResendTimer() {
        ImHandlers.getMessageHandler().removeCallbacks(resendTask);
        ImHandlers.getMessageHandler().postDelayed(resendTask, 100L);

        LogFacade.debug("imsdk-message", "Sender, MsgSender.startResendTimer");
    }

    public final void stopResendTimer() {
        ImHandlers.getMessageHandler().removeCallbacks(resendTask);

        LogFacade.debug("imsdk-message", "Sender, MsgSender.stopResendTimer");
    }

    /**
     * Polls the head and sends it; returns true only when a packet was handed to the network. For
     * a message entry the first successful send sets status 2 and, unless saveToOuterDb, persists
     * it; retries find status already 2 and skip the write.
     */
    public final boolean sendNextMessage() {
        SendInfo info = pollSendInfo();
        if (info == null) {
            return false;
        }

        if (doPerformSend(info)) {
            LogFacadeLite.debug("imsdk-message", "Sender, MsgSender.send chat message sendSeq=" + info.sendSeq);

            if (info.sendType == 0) {
                if (info.msg.status == 2) {
                    return true;
                }
                info.msg.status = 2;
                if (!info.saveToOuterDb) {
                    DatabaseOperator.updateSendingMessageStatus(context, SdkAccount.getUid(), info.msg.chatId, info.msg.chatType, info.msg.id, info.msg.status, info.msg.time);
                }
            }
            return true;
        }

        return false;
    }


    /**
     * Validates the entry and sends its packet, registering onSendAck for the response. Each
     * validation failure posts status 4, so the entry stays queued until finishSend runs on the
     * handler; meanwhile pollSendInfo sees it as sent less than 15 s ago and leaves it alone.
     */
    public final boolean doPerformSend(final SendInfo info) {
        if (SdkAccount.getUid() == 0) {
            this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
            LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, send fail for mConfig.uid is zero");
            return false;
        }

        if (info.senderUid == 0) {
            this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
            LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, send fail for info.senderUid is zero");
            return false;
        }

        // An entry queued under a different account is reported with stat type 3 and failed rather
        // than sent from the current account.
        if (info.senderUid != SdkAccount.getUid()) {
            ChatStatEvent stat = FunnelStatHelper.buildMsgStat(info.msg, SdkAccount.getUid());
            stat.setType(3);
            Map<String, String> params = stat.toStatMap();
            StatsSdk.getDefaultInstance().reportEventDefer("050101055", params);

            this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
            LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, senderUid" + info.senderUid + " is differ from config " + SdkAccount.getUid());
            return false;
        }

        // The content check applies to read receipt entries too, since it reads info.msg for both
        // types.
        if (TextUtils.isEmpty(info.msg.content)) {
            ChatStatEvent stat = FunnelStatHelper.buildMsgStat(info.msg, SdkAccount.getUid());
            stat.setType(4);
            stat.setErrorMsg("Msg content is null.");
            Map<String, String> params = stat.toStatMap();
            StatsSdk.getDefaultInstance().reportEventDefer("050101055", params);

            this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
            LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, info.msg.content is empty.");
            return false;
        }

        if (info.sendType != 1 && info.sendType != 0) {
            this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
            LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, unknown send info type " + info.sendType);
            return false;
        }

        // The adapter reports empty encoded bytes through onEmptyContent, which reports stat type
        // 4 and fails the entry with status 4.
        SeqUriMessage chatMsg = adapter.provideMsg(info, new ProtocolAdapter.SendListener() {
            public void onEmptyContent() {
                ChatStatEvent stat = FunnelStatHelper.buildMsgStat(info.msg, SdkAccount.getUid());
                stat.setType(4);
                stat.setErrorMsg("Protocol content size is 0.");
                Map<String, String> params = stat.toStatMap();
                StatsSdk.getDefaultInstance().reportEventDefer("050101055", params);

                MessageSender.this.postSendStatus(info.sendSeq, (byte) 4, 0L, 0);
                LogFacadeLite.error("imsdk-message", "Sender#doPerformSendMsg, bytes[].length is 0.");
            }
        });
        // A null packet returns false without posting a status here; if onEmptyContent did not
        // fire, the entry stays queued and is retried after 15 s.
        if (chatMsg == null) {
            LogFacadeLite.error("imsdk-message", "SenderchatMsg is null");
            return false;
        }

        LogFacadeLite.debug("imsdk-message", "Sender, MsgSender.doPerformSendMsg Msg:[" + chatMsg.toString() + "]");
        adapter.getProtoHelper().send(chatMsg, new RequestCallback<MessageFromUserAck64Bit>() {
            @Override
            public void onResponse(MessageFromUserAck64Bit msgFromUserAck) {
                MessageSender.this.onSendAck(msgFromUserAck);
            }

            @Override
            public void onError(int resCode) {
                // A request error only logs; the entry stays queued, so pollSendInfo resends it
                // after 15 s or expires it.
                LogFacadeLite.error("imsdk-message", "Sender, MsgSender.sendLinkdYY fail. " + resCode);
            }
        });
        return true;
    }

    /**
     * Defers finishSend to the message handler, so queue removal, database writes and listener
     * calls happen on that thread in post order.
     */
    public final void postSendStatus(final long sendSeq, final byte status, final long serverTime, final int resCode) {
        // finish the send on the message handler thread
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                MessageSender.this.finishSend(sendSeq, status, serverTime, resCode);
            }
        });
    }

    /**
     * Completes a send: removes the entry, applies the status to the message or its read state,
     * records a positive server time, persists, then reports to the listener, with success meaning
     * status 3. The stranger fallback and an unchanged message status return early without calling
     * the listener.
     */
    public final void finishSend(long sendSeq, byte status, long serverTime, int resCode) {
        SendInfo info = removeSendInfo(sendSeq);

        LogFacadeLite.debug("imsdk-message", "Sender, MsgSender.removeSendInCurThread sendSeq=" + sendSeq + ", status=" + status + ", serverTime=" + serverTime);

        // No entry means it was already finished or revoked, e.g. a late ack after expiry; nothing
        // is written and the listener is not called.
        if (info == null) {
            LogFacadeLite.error("imsdk-message", "Sender, MsgSender.removeSendInCurThread fail.");
            return;
        }

        if (!info.saveToOuterDb) {
            if (info.sendType == 0) {
                // A repeated status for a message entry is ignored entirely, including the
                // listener call.
                if (info.msg.status == status) {
                    LogFacadeLite.error("imsdk-message", "Sender, MsgSender.removeSendInCurThread status no changed.");
                    return;
                }
                //retry a 1v1 message that could not be delivered as a stranger message
                if ((status == 9 || status == 14 || status == 13 || status == 15)
                        && info.msg.chatType == 1
                        && supportStrangerMsg) {
                    LogFacadeLite.error("imsdk-message", "Sender, MsgSender.removeSendInCurThread, send message failed in 1v1, try to send in stranger.");
                    // Statuses 9, 13, 14 and 15 come from ack codes 301, 303, 304 and 305. The
                    // message moves to chatType 0 with a fresh sendSeq, both persisted, and is
                    // requeued with the same listener, which hears only the resend's outcome;
                    // since the new chatType is 0, a second failure is not retried this way.
                    byte chatType = info.msg.chatType;
                    info.msg.chatType = 0;
                    DatabaseOperator.updateMessageChatType(
                            context,
                            SdkAccount.getUid(),
                            info.msg.chatId,
                            chatType,
                            info.msg.chatType,
                            info.msg.id
                    );

                    //update sendseq
                    info.msg.sendSeq = seqGenerator.nextSeq();
                    DatabaseOperator.updateMessageSendSeq(
                            context,
                            SdkAccount.getUid(),
                            info.msg.chatId,
                            info.msg.chatType,
                            info.msg.id,
                            info.msg.sendSeq
                    );

                    sendMessage(info.msg, info.addition, info.listener, info.saveToOuterDb);
                    return;
                } else {
                    info.msg.status = status;
                }
            } else if (info.sendType == 1) {
                // For read receipts, status 3 sets readStatus 2 with the server time as read time;
                // any other status sets readStatus 3.
                if (status == 3) {
                    info.msg.readStatus = 2;
                    info.msg.sendReadTime = serverTime;
                } else {
                    info.msg.readStatus = 3;
                }
            }

            // A positive ack timestamp replaces the message's local send time and becomes the new
            // server anchor; locally posted failures pass 0 and skip this.
            if (serverTime > 0) {
                if (info.sendType == 0) {
                    info.msg.time = serverTime;
                }
                saveServerTime(serverTime);
                ExtraCallback.onServerTimeSaved(context, SdkAccount.getUid(), SdkAccount.getAccountExtra());
            }

            if (info.sendType == 0) {
                DatabaseOperator.updateSendingMessageStatus(context, SdkAccount.getUid(), info.msg.chatId, info.msg.chatType, info.msg.id, info.msg.status, info.msg.time);
            } else if (info.sendType == 1) {
                DatabaseOperator.updateInboxMessagesSendReadStatus(context, SdkAccount.getUid(), info.msg.chatId, info.msg.chatType, info.msg.id, info.msg.readStatus, info.msg.sendReadTime);
            }
        }

        // The listener is called even for saveToOuterDb entries; any status other than 3 counts as
        // failure and is reported with stat type 5 and the result code.
        if (info.listener != null) {
            boolean success = status == 3;
            try {
                info.listener.onSendResult(sendSeq, success, serverTime, resCode);
                if (!success) {
                    ChatStatEvent stat = FunnelStatHelper.buildMsgStat(info.msg, SdkAccount.getUid());
                    stat.setType(5);
                    stat.setErrorCode(resCode);
                    Map<String, String> params = stat.toStatMap();
                    StatsSdk.getDefaultInstance().reportEventDefer("050101055", params);
                }
            } catch (RemoteException e) {
                LogFacadeLite.errorWithThrowable("imsdk-message", "#removeSendInCurThread error", e);
            }
        }
    }


    /**
     * Maps the result code of an ack to a status and posts it for finishSend along with the ack
     * timestamp. Codes 200 and 202 give status 3, which finishSend treats as success; unlisted
     * codes give 4.
     */
    public void onSendAck(MessageFromUserAck64Bit msgFromUserAck) {
        long sendSeq = msgFromUserAck.sendSeqId;
        short resCode = msgFromUserAck.resCode;

        LogFacadeLite.info("imsdk-message", "Sender, MsgSender.removeSend ack normal " + msgFromUserAck.toString());
        switch (resCode) {
            case 200:
                postSendStatus(sendSeq, (byte) 3, msgFromUserAck.timestamp, resCode);
                break;
            // The entry stays queued, so pollSendInfo resends it after 15 s until another ack or
            // expiry removes it.
            case 201:
                // no status change for this code
                break;
            case 202:
                postSendStatus(sendSeq, (byte) 3, msgFromUserAck.timestamp, resCode);
                break;

            // 301, 303, 304 and 305 map to statuses 9, 13, 14 and 15, which finishSend may turn
            // into a stranger resend.
            case 301:
                postSendStatus(sendSeq, (byte) 9, msgFromUserAck.timestamp, resCode);
                break;
            case 302:
                postSendStatus(sendSeq, (byte) 10, msgFromUserAck.timestamp, resCode);
                break;
            case 303:
                postSendStatus(sendSeq, (byte) 13, msgFromUserAck.timestamp, resCode);
                break;
            case 304:
                postSendStatus(sendSeq, (byte) 14, msgFromUserAck.timestamp, resCode);
                break;
            case 305:
                postSendStatus(sendSeq, (byte) 15, msgFromUserAck.timestamp, resCode);
                break;
            case 306:
            case 320:
            case 321:
                postSendStatus(sendSeq, (byte) 20, msgFromUserAck.timestamp, resCode);
                break;
            case 310:
                postSendStatus(sendSeq, (byte) 19, msgFromUserAck.timestamp, resCode);
                break;
            case 311:
                postSendStatus(sendSeq, (byte) 18, msgFromUserAck.timestamp, resCode);
                break;
            case 313:
                postSendStatus(sendSeq, (byte) 21, msgFromUserAck.timestamp, resCode);
                break;
            case 314:
                postSendStatus(sendSeq, (byte) 22, msgFromUserAck.timestamp, resCode);
                break;
            case 315:
                postSendStatus(sendSeq, (byte) 40, msgFromUserAck.timestamp, resCode);
                break;

            // Several codes share one status here; 322, 1310 and 1312 give status 4, the same
            // status used for local failures and unrecognized codes.
            case 322:
            case 1310:
            case 1312:
                postSendStatus(sendSeq, (byte) 4, msgFromUserAck.timestamp, resCode);
                break;

            case 323:
            case 1313:
                postSendStatus(sendSeq, (byte) 36, msgFromUserAck.timestamp, resCode);
                break;
            case 324:
            case 1314:
                postSendStatus(sendSeq, (byte) 35, msgFromUserAck.timestamp, resCode);
                break;
            case 325:
            case 1311:
                postSendStatus(sendSeq, (byte) 34, msgFromUserAck.timestamp, resCode);
                break;

            case 330:
                postSendStatus(sendSeq, (byte) 37, msgFromUserAck.timestamp, resCode);
                break;
            case 331:
                postSendStatus(sendSeq, (byte) 38, msgFromUserAck.timestamp, resCode);
                break;

            case 400:
                postSendStatus(sendSeq, (byte) 16, msgFromUserAck.timestamp, resCode);
                break;
            case 401:
                postSendStatus(sendSeq, (byte) 17, msgFromUserAck.timestamp, resCode);
                break;
            case 402:
                postSendStatus(sendSeq, (byte) 23, msgFromUserAck.timestamp, resCode);
                break;
            case 405:
                postSendStatus(sendSeq, (byte) 41, msgFromUserAck.timestamp, resCode);
                break;

            case 1302:
                postSendStatus(sendSeq, (byte) 24, msgFromUserAck.timestamp, resCode);
                break;
            case 1303:
                postSendStatus(sendSeq, (byte) 25, msgFromUserAck.timestamp, resCode);
                break;
            case 1304:
                postSendStatus(sendSeq, (byte) 26, msgFromUserAck.timestamp, resCode);
                break;
            case 1307:
                postSendStatus(sendSeq, (byte) 27, msgFromUserAck.timestamp, resCode);
                break;
            case 1308:
                postSendStatus(sendSeq, (byte) 28, msgFromUserAck.timestamp, resCode);
                break;
            case 1309:
                postSendStatus(sendSeq, (byte) 29, msgFromUserAck.timestamp, resCode);
                break;

            default:
                LogFacadeLite.warn("imsdk-message", "Sender, MsgSender unrecognized send ack " + msgFromUserAck.resCode);
                postSendStatus(sendSeq, (byte) 4, msgFromUserAck.timestamp, resCode);
                break;
        }
    }

}
