/*
 * Part of the server stand-in (see Server): the backend's message service. A message a user sends
 * (MessageFromUser64Bit 417) is acked (MessageFromUserAck64Bit 673) and put in its receiver's
 * inbox under the receiver's next sequence number; the receiver hears of it by the push
 * NewMsgNotify64Bit (21921) and fetches its inbox after the last sequence it holds
 * (GetMessageReq64Bit 21153 -> GetMessageRes64Bit 21409, at most `count` a page). A one-to-one
 * message goes to the user its session names; a read receipt (msgType 10) likewise. All in memory.
 */
package host.server;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import app.sytatec.ChatMessage64Bit;
import app.sytatec.GetMessageReq64Bit;
import app.sytatec.GetMessageRes64Bit;
import app.sytatec.MessageFromUser64Bit;
import app.sytatec.MessageFromUserAck64Bit;
import app.sytatec.NewMsgNotify64Bit;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class ImService {

    static final int SEND = 0x1A1;
    static final int SEND_ACK = 673;
    static final int NEW_MESSAGE = 0x55A1;
    static final int FETCH = 21153;
    static final int FETCH_RES = 21409;

    private static volatile ImService current;

    /** Each user's inbox, in the order of the sequence numbers it got. */
    private final Map<Long, List<ChatMessage64Bit>> inboxes = new ConcurrentHashMap<>();
    /** Messages already taken, by sender and send sequence: a retry is acked, not delivered twice. */
    private final Map<String, Long> taken = new ConcurrentHashMap<>();

    static void register(Server server) {
        ImService service = new ImService();
        server.on(SEND, service::send);
        server.on(FETCH, service::fetch);
        current = service;
    }

    /** The service of the current server. */
    public static ImService get() {
        Server.get();
        return current;
    }

    /** The messages the server holds for a user, oldest first. */
    public List<ChatMessage64Bit> inbox(long uid) {
        List<ChatMessage64Bit> inbox = inboxes.get(uid);
        synchronized (this) {
            return inbox == null ? new ArrayList<>() : new ArrayList<>(inbox);
        }
    }

    /** A request of this user's client, through the same handlers as the app's requests. */
    public void sendAs(long uid, MessageFromUser64Bit message) {
        byte[] packet = ProtoUtils.protoToByteBuffer(SEND, message).array();
        Server.get().receive(packet, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    private void send(Server.Call call) throws InvalidProtocolData {
        MessageFromUser64Bit msg = call.decode(new MessageFromUser64Bit());
        long now = System.currentTimeMillis();
        Long time = taken.putIfAbsent(call.uid + "/" + msg.sendSeqId, now);
        if (time == null) {
            time = now;
            deliver(msg.sessionId, call.uid, msg, now);
        }
        MessageFromUserAck64Bit ack = new MessageFromUserAck64Bit();
        ack.senderUid = call.uid;
        ack.sendSeqId = msg.sendSeqId;
        ack.serviceType = msg.serviceType;
        ack.timestamp = time;
        ack.resCode = 200;
        ack.appId = msg.appId;
        call.answer(SEND_ACK, ack);
    }

    private void deliver(long to, long from, MessageFromUser64Bit msg, long time) {
        ChatMessage64Bit in = new ChatMessage64Bit();
        in.fromUid = from;
        in.fromSeq = msg.sendSeqId;
        in.sendTime = time;
        in.chatType = msg.chatType;
        in.sessionId = to;
        in.msgType = msg.msgType;
        in.content = msg.content;
        in.fromUserid = msg.fromUserId;
        synchronized (this) {
            List<ChatMessage64Bit> inbox = inboxes.computeIfAbsent(to, u -> new ArrayList<>());
            in.toSeq = inbox.size() + 1;
            inbox.add(in);
        }
        NewMsgNotify64Bit notify = new NewMsgNotify64Bit();
        notify.appId = msg.appId;
        notify.uid = to;
        notify.serviceType = msg.serviceType;
        notify.notifyType = 1;
        notify.toseqid = in.toSeq;
        Server.get().push(to, NEW_MESSAGE, notify);
    }

    private void fetch(Server.Call call) throws InvalidProtocolData {
        GetMessageReq64Bit req = call.decode(new GetMessageReq64Bit());
        GetMessageRes64Bit res = new GetMessageRes64Bit();
        res.uid = call.uid;
        res.seqNo = req.seqNo;
        res.serviceType = req.serviceType;
        res.resCode = 200;
        res.appId = req.appId;
        res.reqKey = req.reqKey;
        res.messages = new Vector<>();
        for (ChatMessage64Bit m : inbox(call.uid)) {
            if (m.toSeq > req.lastMsgSeq && res.messages.size() < (req.count & 0xff)) {
                res.messages.add(m);
            }
        }
        call.answer(FETCH_RES, res);
    }
}
