/*
 * Stand-in for the app's backend (its LBS and linkd servers), which cannot be had here: the link
 * stand-in (host.link.ShadowYYEvneRel) hands it each request packet (header: length, uri, seq;
 * then the body, as the app's ProtoUtils writes it) and it answers with the body of the response
 * packet. Handlers are registered by request uri (Server.get().on(uri, handler)); each keeps its
 * state in memory. A uri with no handler is logged and answered with the link's timeout error,
 * as a server that never answers would be.
 */
package host.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class Server {

    /** Answers one request. */
    public interface Handler {
        void handle(Call call) throws InvalidProtocolData;
    }

    /** A connected user's link, which delivers the server's pushes and its kick-off. */
    public interface Session {
        void push(int uri, byte[] body);

        /** The server ends this session (the link's global kick, with its reason). */
        void kick(int reason);
    }

    /** Where a call's answer goes: the link that carried the request. */
    public interface Reply {
        void response(int resUri, int seq, byte[] body);

        void error(int code);
    }

    /** The link's error codes (sg.bigo.evnerel.TransceiverErrorCode). */
    public static final int TIMEOUT = 13;
    public static final int INVALID_DATA = 15;

    private static volatile Server instance;

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    /** The cookie issued to each user at login; linkd lets in only a user presenting it. */
    private final Map<Long, byte[]> cookies = new ConcurrentHashMap<>();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    public static Server get() {
        if (instance == null) {
            synchronized (Server.class) {
                if (instance == null) {
                    Server server = new Server();
                    VersionService.register(server);
                    PushService.register(server);
                    FeedService.register(server);
                    ImService.register(server);
                    ProfileService.register(server);
                    PhotoService.register(server);
                    LoginService.register(server);
                    InfraService.register(server);
                    instance = server;
                }
            }
        }
        return instance;
    }

    /** A fresh server, for a new run of the app. */
    public static synchronized void reset() {
        instance = null;
    }

    public void on(int reqUri, Handler handler) {
        handlers.put(reqUri, handler);
    }

    /** Gives a user a new login cookie (for the login handlers). */
    public byte[] issueCookie(long uid) {
        byte[] cookie = java.util.UUID.randomUUID().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        cookies.put(uid, cookie);
        return cookie;
    }

    /** Whether linkd lets this user in: the cookie is the one last issued to them. */
    public boolean isValidCookie(long uid, byte[] cookie) {
        byte[] issued = cookies.get(uid);
        return issued != null && cookie != null && java.util.Arrays.equals(issued, cookie);
    }

    public void connect(long uid, Session session) {
        sessions.put(uid, session);
        log("linkd: user " + uid + " connected");
    }

    /** Ends a user's linkd session, if any, telling the client why; returns whether one was ended. */
    public boolean kick(long uid, int reason) {
        Session session = sessions.remove(uid);
        if (session != null) {
            log("linkd: user " + uid + " kicked off (" + reason + ")");
            session.kick(reason);
        }
        return session != null;
    }

    public void disconnect(long uid) {
        sessions.remove(uid);
    }

    /** How many users are connected to linkd now. */
    public int onlineCount() {
        return sessions.size();
    }

    /** Sends a push to a user, if connected; returns whether it went out. */
    public boolean push(long uid, int uri, Body body) {
        Session session = sessions.get(uid);
        if (session != null) {
            session.push(uri, body.toBytes());
        }
        return session != null;
    }

    /** Sends a push written by the app's own message class. */
    public boolean push(long uid, int uri, Marshallable body) {
        ByteBuffer out = ByteBuffer.allocate(body.size()).order(ByteOrder.LITTLE_ENDIAN);
        body.marshall(out);
        Session session = sessions.get(uid);
        if (session != null) {
            session.push(uri, out.array());
        }
        return session != null;
    }

    /** Sends a request as user uid over linkd, as another phone would, and returns the answer's body. */
    public byte[] ask(long uid, int uri, Marshallable request) {
        ByteBuffer buf = ProtoUtils.protoToByteBuffer(uri, request);
        byte[] packet = new byte[buf.remaining()];
        buf.get(packet);
        byte[][] answer = new byte[1][];
        receive(packet, uid, false, new Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
                answer[0] = body;
            }

            @Override
            public void error(int code) {
                throw new IllegalStateException("request " + uri + " refused: " + code);
            }
        });
        return answer[0];
    }

    /** One request packet from user uid (0 before login), over LBS or linkd. */
    public void receive(byte[] packet, long uid, boolean lbs, Reply reply) {
        ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        int uri = ProtoUtils.peekUri(in);
        int seq = in.getInt(8);
        ProtoUtils.stripHeader(in);
        Handler handler = handlers.get(uri);
        String via = lbs ? "lbs" : "linkd";
        if (handler == null) {
            log("<- " + via + " uri " + uri + " seq " + seq + ": no handler, answered with a timeout");
            reply.error(TIMEOUT);
            return;
        }
        Call call = new Call(uri, seq, uid, in, reply);
        try {
            handler.handle(call);
            log("<- " + via + " uri " + uri + " seq " + seq + " -> " + (call.answered == 0 ? "no answer" : "uri " + call.answered));
        } catch (InvalidProtocolData | RuntimeException e) {
            log("<- " + via + " uri " + uri + " seq " + seq + ": bad request (" + e + ")");
            reply.error(INVALID_DATA);
        }
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** One request: its header, its sender and its body, positioned after the header. */
    public static final class Call {
        public final int uri;
        public final int seq;
        public final long uid;
        public final ByteBuffer body;
        private final Reply reply;
        private int answered;

        Call(int uri, int seq, long uid, ByteBuffer body, Reply reply) {
            this.uri = uri;
            this.seq = seq;
            this.uid = uid;
            this.body = body;
            this.reply = reply;
        }

        /** Reads the body with the app's own request class, where it reads itself. */
        public <T extends Marshallable> T decode(T request) throws InvalidProtocolData {
            request.unmarshall(body);
            return request;
        }

        public void answer(int resUri, Marshallable response) {
            ByteBuffer out = ByteBuffer.allocate(response.size()).order(ByteOrder.LITTLE_ENDIAN);
            response.marshall(out);
            answer(resUri, out.array());
        }

        public void answer(int resUri, Body response) {
            answer(resUri, response.toBytes());
        }

        private void answer(int resUri, byte[] body) {
            answered = resUri;
            reply.response(resUri, seq, body);
        }
    }

    /**
     * A response body in the wire format (little-endian; strings and byte arrays after an int32
     * length; maps after an int32 count), for response classes of the app that only read
     * themselves.
     */
    public static final class Body {
        private ByteBuffer buf = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

        private Body room(int n) {
            if (buf.remaining() < n) {
                ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n)).order(ByteOrder.LITTLE_ENDIAN);
                buf.flip();
                bigger.put(buf);
                buf = bigger;
            }
            return this;
        }

        public Body i8(int v) {
            room(1).buf.put((byte) v);
            return this;
        }

        public Body i16(int v) {
            room(2).buf.putShort((short) v);
            return this;
        }

        public Body i32(int v) {
            room(4).buf.putInt(v);
            return this;
        }

        public Body i64(long v) {
            room(8).buf.putLong(v);
            return this;
        }

        public Body bytes(byte[] v) {
            byte[] b = v == null ? new byte[0] : v;
            room(4 + b.length).buf.putInt(b.length);
            buf.put(b);
            return this;
        }

        public Body str(String v) {
            return bytes(v == null ? null : v.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public Body strMap(Map<String, String> map) {
            i32(map.size());
            for (Map.Entry<String, String> e : map.entrySet()) {
                str(e.getKey()).str(e.getValue());
            }
            return this;
        }

        public byte[] toBytes() {
            byte[] out = new byte[buf.position()];
            buf.duplicate().flip().get(out);
            return out;
        }
    }
}
