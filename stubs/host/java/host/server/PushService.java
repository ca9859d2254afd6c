/*
 * Part of the server stand-in (see Server): the backend's push service, over linkd. A phone's push
 * tokens (the vendor channel's registration id) are kept per user (UpdateMultiToken 3996 -> 4252,
 * RemoveMultiToken 4508 -> 4764). A message sent to a user (send) is kept until the phone acks
 * it: it goes out at once as an online push (OnlinePushNotify 528151, acked with 412) when the
 * user is connected, and the phone pulls what it missed (PushNotifyRequest 668 -> 924, acked with
 * PushNotifyAck 1180). The message is the app's push payload (title, text, the deep link it opens).
 * A phone that pulls while the server holds no token for its user is signalled (a signed push of
 * type 1) to send its token again.
 */
package host.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class PushService {

    private static final int UPDATE_TOKENS = 3996;
    private static final int REMOVE_TOKENS = 4508;
    private static final int PULL = 668;
    private static final int PULL_ACK = 1180;
    private static final int ONLINE_ACK = 412;
    private static final int ONLINE_PUSH = 528151;
    private static final int TOKEN_UPDATE_SIGNAL = 1;

    /** A message waiting for the phone's ack. */
    private static final class Message {
        final long id;
        final byte[] payload;
        final int sendTime;

        Message(long id, byte[] payload) {
            this.id = id;
            this.payload = payload;
            this.sendTime = (int) (System.currentTimeMillis() / 1000);
        }
    }

    /** Each user's push tokens: channel id -> token. */
    private static final Map<Long, Map<Integer, String>> tokens = new ConcurrentHashMap<>();
    private static final Map<Long, Map<Long, Message>> pending = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(1000);

    static void register(Server server) {
        server.on(UPDATE_TOKENS, PushService::updateTokens);
        server.on(REMOVE_TOKENS, PushService::removeTokens);
        server.on(PULL, PushService::pull);
        server.on(PULL_ACK, PushService::pullAck);
        server.on(ONLINE_ACK, PushService::onlineAck);
    }

    /** The push tokens the user's phone uploaded (channel id -> token); empty if none. */
    public static Map<Integer, String> tokens(long uid) {
        return tokens.getOrDefault(uid, Map.of());
    }

    /**
     * Sends a user a push: a notification with this title and text that opens the deep link.
     * Returns the message id.
     */
    public static long send(long uid, String title, String text, String link) {
        long id = ids.incrementAndGet();
        JSONObject payload = new JSONObject();
        try {
            payload.put("key_push_id", 1)
                    .put("key_title", title)
                    .put("key_msg", text)
                    .put("key_sound", "")
                    .put("key_extra", link)
                    .put("key_reserved", new JSONObject().put("seqid", String.valueOf(id)).toString())
                    .put("key_push_type", 100);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Message message = new Message(id, payload.toString().getBytes(StandardCharsets.UTF_8));
        pending.computeIfAbsent(uid, u -> new ConcurrentHashMap<>()).put(id, message);
        // appId, seqId, routeId, content, msgType, signType (0: a plain payload)
        Server.get().push(uid, ONLINE_PUSH, new Server.Body().i32(93).i32((int) id).i32(0)
                .bytes(message.payload).i32(0).i8(0));
        return id;
    }

    /** The messages the user's phone has not acked yet. */
    public static int pendingCount(long uid) {
        return pending.getOrDefault(uid, Map.of()).size();
    }

    /** UpdateMultiTokenReq: appId, seqId, uid, delUid, 1, version, brand, country, tokens, selectType. */
    private static void updateTokens(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int appId = in.getInt();
        int seqId = in.getInt();
        long uid = in.getLong();
        long delUid = in.getLong();
        in.getInt();
        in.getInt();
        in.getInt();
        ProtoUtils.unmarshallString(in);
        Map<Integer, String> uploaded = new ConcurrentHashMap<>();
        for (int n = in.getInt(); n > 0; n--) {
            int channel = in.getInt();
            in.getLong();
            uploaded.put(channel, ProtoUtils.unmarshallString(in));
        }
        int code = 0;
        if (uid != call.uid || uploaded.isEmpty()) {
            code = 400;
        } else {
            if (delUid != 0 && delUid != uid) {
                tokens.remove(delUid);
            }
            tokens.put(uid, uploaded);
        }
        // resCode 0 takes them all; no token is refused
        call.answer(UPDATE_TOKENS + 256, new Server.Body().i32(appId).i32(seqId).i64(uid).i32(code).i32(0));
    }

    /** RemoveMultiTokenReq: appId, seqId, uid, 1. */
    private static void removeTokens(Server.Call call) {
        ByteBuffer in = call.body;
        int appId = in.getInt();
        int seqId = in.getInt();
        long uid = in.getLong();
        tokens.remove(uid);
        call.answer(REMOVE_TOKENS + 256, new Server.Body().i32(appId).i32(seqId).i64(uid).i32(0));
    }

    /** PushNotifyRequest: appId, uid, seqId, count, lang -> the oldest messages not acked. */
    private static void pull(Server.Call call) throws InvalidProtocolData {
        ByteBuffer in = call.body;
        int appId = in.getInt();
        long uid = in.getLong();
        int seqId = in.getInt();
        int count = in.getInt();
        List<Message> out = new ArrayList<>(pending.getOrDefault(call.uid, Map.of()).values());
        out.sort((a, b) -> Long.compare(a.id, b.id));
        out = out.subList(0, Math.min(count, out.size()));
        Server.Body body = new Server.Body().i32(appId).i64(uid).i32(seqId).i32(200).i32(out.size());
        for (Message m : out) {
            // SinglePushNotify: content, sendTime, signType
            body.bytes(m.payload).i32(m.sendTime).i8(0);
        }
        call.answer(PULL + 256, body);
        if (tokens(call.uid).isEmpty()) {
            // a phone without a token here is signalled to send its token again (signed message, type 1)
            ByteBuffer signal = ByteBuffer.allocate(12).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            signal.putInt(TOKEN_UPDATE_SIGNAL).putLong(ids.incrementAndGet());
            Server.get().push(call.uid, ONLINE_PUSH, new Server.Body().i32(93).i32((int) signal.getLong(4)).i32(0)
                    .bytes(signal.array()).i32(0).i8(1));
        }
    }

    /** PushNotifyAck: appId, uid, seqId, msgId -> (recvTime, ackType); no answer. */
    private static void pullAck(Server.Call call) {
        ByteBuffer in = call.body;
        in.getInt();
        in.getLong();
        in.getInt();
        Map<Long, Message> mine = pending.computeIfAbsent(call.uid, u -> new ConcurrentHashMap<>());
        for (int n = in.getInt(); n > 0; n--) {
            mine.remove(in.getLong());
            in.getInt();
            in.get();
        }
    }

    /** OnlinePushAck: appId, seqId, routeId, uid, msgId, recvTime; no answer. */
    private static void onlineAck(Server.Call call) {
        ByteBuffer in = call.body;
        in.getInt();
        in.getInt();
        in.getInt();
        in.getLong();
        long msgId = in.getLong();
        pending.computeIfAbsent(call.uid, u -> new ConcurrentHashMap<>()).remove(msgId);
    }
}
