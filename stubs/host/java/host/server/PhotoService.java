/*
 * Part of the server stand-in (see Server): the backend's photo wall, state in memory. Users
 * publish photos they uploaded over HTTP (upload check 0x1AC -> 0x2AC, publish 940 -> 1196), list
 * a user's photos (0xDAC -> 0xEAC; 7340 -> 7596 for several users), delete their own (0x5AC ->
 * 0x6AC); the wall recommends other users' photos the viewer has not scored or ignored yet
 * (5548 -> 5804, details by id 2988 -> 3244), where they are scored, ignored or skipped (0x9AC ->
 * 0xAAC) and liked (0x7AC -> 0x8AC). Each like, score and ignore becomes a notification for the
 * photo's owner (list 4012 -> 4268, unread count 6828 -> 7084, pushed as 6572). Uploads carry a
 * token this service issues (1862429 -> 1862685), which the HTTP upload endpoint checks.
 */
package host.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.proto.message.PcsGetUploadAuthToken;
import app.proto.message.PhotoBaseInfo;
import photowall.BatchGetPhotoWallNotifyReq;
import photowall.BatchGetPhotoWallNotifyRes;
import photowall.BatchGetRecommendPhotoWallAck;
import photowall.BatchGetRecommendPhotoWallReq;
import photowall.GetNewPhotoWallEventCountReq;
import photowall.GetNewPhotoWallEventCountRes;
import photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsReq;
import photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsRes;
import photowall.PhotoWallBatchGetUserPhotoBaseInfoByUidReq;
import photowall.PhotoWallBatchGetUserPhotoBaseInfoByUidRes;
import photowall.PhotoWallDeletePhotoReq;
import photowall.PhotoWallDeletePhotoRes;
import photowall.PhotoWallGetUserPhotoInfoByUidReq;
import photowall.PhotoWallGetUserPhotoInfoByUidRes;
import photowall.PhotoWallLikePhotoReq;
import photowall.PhotoWallLikePhotoRes;
import photowall.PhotoWallMarkPhotoReq;
import photowall.PhotoWallMarkPhotoRes;
import photowall.PhotoWallUploadPhotoCheckReq;
import photowall.PhotoWallUploadPhotoCheckRes;
import photowall.PhotoWallUploadPhotoReq;
import photowall.PhotoWallUploadPhotoRes;
import photowall2.PhotoWallEventNotify;
import sg.bigo.fire.photowallserviceapi.PhotoInfo;
import sg.bigo.fire.photowallserviceapi.PhotoWallNotifyInfo;
import sg.bigo.fire.photowallserviceapi.RecommendPhotoWall;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;
import token.GetUploadAuthTokenRes;

public final class PhotoService {

    private static final int OK = 200;
    private static final int NOT_FOUND = 404;
    private static final int FORBIDDEN = 403;
    /** How many photos one user may keep on the wall. */
    public static final int MAX_PHOTOS = 20;
    /** How long an upload token is good for, in seconds. */
    private static final int TOKEN_SECONDS = 3600;
    /** How long a recommended photo stays out of the viewer's next recommendations. */
    private static final long HANDED_OUT_MILLIS = 10 * 60 * 1000;

    /** Mark op types (PhotoWallMarkOpType) and notification op types (PhotoMessageViewModel). */
    private static final int SKIP = 0;
    private static final int IGNORE = 1;
    private static final int MARK = 2;
    private static final int NOTIFY_LIKE = 0;
    private static final int PICTURE = 1;

    /** The one service, for the HTTP upload endpoint's token check. */
    private static volatile PhotoService current;

    private static final class Photo {
        final PhotoBaseInfo base = new PhotoBaseInfo();
        final Map<Long, Boolean> likes = new ConcurrentHashMap<>();
        /** Each viewer's last mark: op type and score. */
        final Map<Long, int[]> marks = new ConcurrentHashMap<>();

        double average() {
            int n = 0;
            int sum = 0;
            for (int[] m : marks.values()) {
                if (m[0] == MARK) {
                    n++;
                    sum += m[1];
                }
            }
            return n == 0 ? 0 : (double) sum / n;
        }

        long markCount() {
            return marks.values().stream().filter(m -> m[0] == MARK).count();
        }
    }

    private final AtomicLong nextPhotoId = new AtomicLong(1);
    private final Map<Long, Photo> photos = new ConcurrentHashMap<>();
    private final Map<Long, List<PhotoWallNotifyInfo>> notifications = new ConcurrentHashMap<>();
    private final Map<Long, Integer> unread = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** When each photo was last recommended to each viewer. */
    private final Map<Long, Map<Long, Long>> handedOut = new ConcurrentHashMap<>();

    static void register(Server server) {
        PhotoService service = new PhotoService();
        current = service;
        server.on(1862429, service::token);
        server.on(0x1AC, service::checkUpload);
        server.on(PhotoWallUploadPhotoReq.PROTO_URI, service::publish);
        server.on(0xDAC, service::userPhotos);
        server.on(7340, service::usersPhotos);
        server.on(0x5AC, service::delete);
        server.on(BatchGetRecommendPhotoWallReq.URI, service::recommend);
        server.on(PhotoWallBatchGetPhotoInfosByPhotoIdsReq.URI, service::infos);
        server.on(0x9AC, service::mark);
        server.on(0x7AC, service::like);
        server.on(BatchGetPhotoWallNotifyReq.URI, service::notifications);
        server.on(GetNewPhotoWallEventCountReq.URI, service::unreadCount);
    }

    /** Whether an upload may go through with this token (the HTTP endpoint asks). */
    public static boolean isValidUploadToken(String token) {
        PhotoService service = current;
        Long expires = service == null || token == null ? null : service.tokens.get(token);
        return expires != null && expires >= System.currentTimeMillis() / 1000;
    }

    /**
     * A user the server holds publishes a photo as the app does: asks for an upload token, posts
     * the JPEG to the file service, and publishes its URL. Returns the new photo.
     */
    public static PhotoInfo publishAs(long uid, byte[] jpeg, int width, int height) throws Exception {
        PcsGetUploadAuthToken tokenReq = new PcsGetUploadAuthToken();
        tokenReq.setAppId(93);
        tokenReq.setType(1);
        GetUploadAuthTokenRes token = new GetUploadAuthTokenRes();
        send(uid, 1862429, tokenReq, token);
        okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", "photo.jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), jpeg))
                .addFormDataPart("Authorization", token.getUploadToken())
                .build();
        String url;
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://files.example/file/new?bucket=fire").post(form).build()).execute()) {
            url = new org.json.JSONObject(response.body().string()).getString("url");
        }
        PhotoWallUploadPhotoReq publish = new PhotoWallUploadPhotoReq();
        publish.setPhotoUrl(url);
        publish.setPhotoWidth(width);
        publish.setPhotoHeight(height);
        PhotoWallUploadPhotoRes res = new PhotoWallUploadPhotoRes();
        send(uid, PhotoWallUploadPhotoReq.PROTO_URI, publish, res);
        return res.photoInfo;
    }

    /** One request from a user, through the server as the link hands it over; the answer is read into res. */
    static void send(long uid, int uri, sg.bigo.svcapi.proto.Marshallable req, sg.bigo.svcapi.proto.Marshallable res) throws InvalidProtocolData {
        ByteBuffer packet = ProtoUtils.protoToByteBuffer(uri, req);
        byte[] bytes = new byte[packet.remaining()];
        packet.get(bytes);
        byte[][] answer = new byte[1][];
        Server.get().receive(bytes, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
                answer[0] = body;
            }

            @Override
            public void error(int code) {
                throw new IllegalStateException("request " + uri + " failed: " + code);
            }
        });
        res.unmarshall(ByteBuffer.wrap(answer[0]).order(ByteOrder.LITTLE_ENDIAN));
    }

    private void token(Server.Call call) throws InvalidProtocolData {
        PcsGetUploadAuthToken req = call.decode(new PcsGetUploadAuthToken());
        GetUploadAuthTokenRes res = new GetUploadAuthTokenRes();
        res.setSeq(req.seq());
        if (call.uid == 0) {
            res.setResCode(FORBIDDEN);
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
            res.setUploadToken(token);
            res.setDuration(TOKEN_SECONDS);
        }
        call.answer(GetUploadAuthTokenRes.getURI(), res);
    }

    /** The request body from where the call stands, for fields the app's request class keeps private. */
    private static ByteBuffer peek(Server.Call call) {
        return call.body.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    }

    private List<Photo> photosOf(long uid) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (p.base.getPhotoOwner() == uid) {
                list.add(p);
            }
        }
        // newest first
        list.sort(Comparator.comparingLong((Photo p) -> p.base.getPhotoId()).reversed());
        return list;
    }

    private void checkUpload(Server.Call call) throws InvalidProtocolData {
        PhotoWallUploadPhotoCheckReq req = call.decode(new PhotoWallUploadPhotoCheckReq());
        PhotoWallUploadPhotoCheckRes res = new PhotoWallUploadPhotoCheckRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(photosOf(call.uid).size() < MAX_PHOTOS ? OK : FORBIDDEN);
        call.answer(0x2AC, res);
    }

    private void publish(Server.Call call) throws InvalidProtocolData {
        PhotoWallUploadPhotoReq req = call.decode(new PhotoWallUploadPhotoReq());
        PhotoWallUploadPhotoRes res = new PhotoWallUploadPhotoRes();
        res.setSeq(req.getSeqId());
        if (req.photoUrl.isEmpty() || photosOf(call.uid).size() >= MAX_PHOTOS) {
            res.resCode = FORBIDDEN;
        } else {
            Photo photo = new Photo();
            int now = (int) (System.currentTimeMillis() / 1000);
            photo.base.setPhotoId(nextPhotoId.getAndIncrement());
            photo.base.setPhotoOwner(call.uid);
            photo.base.setPhotoUrl(req.photoUrl);
            // the app sends no theme for the pictures it uploads; theme 0 is what it shows as a video
            photo.base.setPhotoTheme(req.getPhotoTheme() != 0 ? req.getPhotoTheme() : PICTURE);
            // no review here: a published photo is on the wall at once
            photo.base.setPhotoStatus(1);
            photo.base.setCreateTs(now);
            photo.base.setUpdateTs(now);
            photo.base.setPhotoWidth(req.photoWidth);
            photo.base.setPhotoHeight(req.photoHeight);
            photos.put(photo.base.getPhotoId(), photo);
            res.resCode = OK;
            res.photoInfo = info(photo, call.uid);
        }
        call.answer(PhotoWallUploadPhotoRes.PROTO_URI, res);
    }

    /** A photo as a viewer sees it: counts, rank by average score, and the viewer's own like and mark. */
    private PhotoInfo info(Photo photo, long viewer) {
        PhotoInfo info = new PhotoInfo();
        info.setBaseInfo(photo.base);
        info.setLikeNum(photo.likes.size());
        info.setMarkNum(photo.markCount());
        double avg = photo.average();
        long rank = 1;
        for (Photo other : photos.values()) {
            if (other.average() > avg) {
                rank++;
            }
        }
        info.setRank(rank);
        info.setAvgScore(String.format(Locale.ROOT, "%.1f", avg));
        if (photo.likes.containsKey(viewer)) {
            info.getReserved().put("alreadyLiked", "1");
        }
        int[] mark = photo.marks.get(viewer);
        if (mark != null && mark[0] != SKIP) {
            info.getReserved().put("alreadyMarked", String.valueOf(mark[0] == MARK ? mark[1] : 0));
        }
        return info;
    }

    private void userPhotos(Server.Call call) throws InvalidProtocolData {
        PhotoWallGetUserPhotoInfoByUidReq req = call.decode(new PhotoWallGetUserPhotoInfoByUidReq());
        PhotoWallGetUserPhotoInfoByUidRes res = new PhotoWallGetUserPhotoInfoByUidRes();
        res.setSeqId(req.getSeqId());
        List<Photo> all = photosOf(req.getQueryUid());
        int from = Math.max(0, req.getOffset());
        int to = Math.min(all.size(), from + Math.max(0, req.getCount()));
        for (int i = from; i < to; i++) {
            res.getPhotoInfos().add(info(all.get(i), call.uid));
        }
        res.setResCode(OK);
        res.setNextOffset(Math.max(from, to));
        call.answer(0xEAC, res);
    }

    private void usersPhotos(Server.Call call) throws InvalidProtocolData {
        // the request keeps its lists private: they are read in its wire order
        ByteBuffer body = peek(call);
        PhotoWallBatchGetUserPhotoBaseInfoByUidReq req = call.decode(new PhotoWallBatchGetUserPhotoBaseInfoByUidReq());
        PhotoWallBatchGetUserPhotoBaseInfoByUidRes res = new PhotoWallBatchGetUserPhotoBaseInfoByUidRes();
        res.setSeqId(req.getSeqId());
        body.getInt();
        List<Long> uids = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        ProtoUtils.unmarshallList(body, uids, Long.class);
        ProtoUtils.unmarshallList(body, offsets, Integer.class);
        ProtoUtils.unmarshallList(body, counts, Integer.class);
        for (int i = 0; i < uids.size(); i++) {
            List<Photo> all = photosOf(uids.get(i));
            int from = i < offsets.size() ? Math.max(0, offsets.get(i)) : 0;
            int to = Math.min(all.size(), from + (i < counts.size() ? Math.max(0, counts.get(i)) : all.size()));
            List<PhotoBaseInfo> bases = new ArrayList<>();
            for (int j = from; j < to; j++) {
                bases.add(all.get(j).base);
            }
            res.getUid2PhotoBaseInfos().put(uids.get(i), bases);
            res.getNextOffset().add(Math.max(from, to));
        }
        res.setResCode(OK);
        call.answer(7596, res);
    }

    private void delete(Server.Call call) throws InvalidProtocolData {
        PhotoWallDeletePhotoReq req = call.decode(new PhotoWallDeletePhotoReq());
        PhotoWallDeletePhotoRes res = new PhotoWallDeletePhotoRes();
        res.setSeqId(req.getSeqId());
        Photo photo = photos.get(req.getPhotoId());
        if (photo == null) {
            res.setResCode(NOT_FOUND);
        } else if (photo.base.getPhotoOwner() != call.uid) {
            res.setResCode(FORBIDDEN);
        } else {
            photos.remove(req.getPhotoId());
            res.setResCode(OK);
        }
        call.answer(0x6AC, res);
    }

    /**
     * Other users' photos the viewer has neither scored nor ignored, newest first, skipped ones
     * last; a photo handed out once is not handed out again to that viewer for a while.
     */
    private void recommend(Server.Call call) throws InvalidProtocolData {
        ByteBuffer body = peek(call);
        BatchGetRecommendPhotoWallReq req = call.decode(new BatchGetRecommendPhotoWallReq());
        body.getInt();
        int pageSize = body.getInt();
        List<Photo> fresh = new ArrayList<>();
        List<Photo> skipped = new ArrayList<>();
        long now = System.currentTimeMillis();
        Map<Long, Long> seen = handedOut.computeIfAbsent(call.uid, k -> new ConcurrentHashMap<>());
        for (Photo p : photos.values()) {
            int[] mark = p.marks.get(call.uid);
            Long handed = seen.get(p.base.getPhotoId());
            if (p.base.getPhotoOwner() == call.uid || (mark != null && mark[0] != SKIP)
                    || (handed != null && now - handed < HANDED_OUT_MILLIS)) {
                continue;
            }
            (mark == null ? fresh : skipped).add(p);
        }
        Comparator<Photo> newest = Comparator.comparingLong((Photo p) -> p.base.getPhotoId()).reversed();
        fresh.sort(newest);
        skipped.sort(newest);
        fresh.addAll(skipped);
        BatchGetRecommendPhotoWallAck res = new BatchGetRecommendPhotoWallAck();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        for (Photo p : fresh.subList(0, Math.min(fresh.size(), Math.max(0, pageSize)))) {
            seen.put(p.base.getPhotoId(), now);
            RecommendPhotoWall r = new RecommendPhotoWall();
            r.setUid(p.base.getPhotoOwner());
            r.setPhotoWallId(p.base.getPhotoId());
            res.getRecommendPhotowallList().add(r);
        }
        call.answer(BatchGetRecommendPhotoWallAck.URI, res);
    }

    private void infos(Server.Call call) throws InvalidProtocolData {
        ByteBuffer body = peek(call);
        PhotoWallBatchGetPhotoInfosByPhotoIdsReq req = call.decode(new PhotoWallBatchGetPhotoInfosByPhotoIdsReq());
        body.getInt();
        List<Long> ids = new ArrayList<>();
        ProtoUtils.unmarshallList(body, ids, Long.class);
        PhotoWallBatchGetPhotoInfosByPhotoIdsRes res = new PhotoWallBatchGetPhotoInfosByPhotoIdsRes();
        res.setSeqId(req.getSeqId());
        Map<Long, PhotoInfo> found = new LinkedHashMap<>();
        for (Long id : ids) {
            Photo p = photos.get(id);
            if (p != null) {
                found.put(id, info(p, call.uid));
            }
        }
        res.setInfos(found);
        res.setResCode(OK);
        call.answer(PhotoWallBatchGetPhotoInfosByPhotoIdsRes.URI, res);
    }

    private void notify(Photo photo, long opUid, int opType, Map<String, String> extra) {
        long owner = photo.base.getPhotoOwner();
        PhotoWallNotifyInfo n = new PhotoWallNotifyInfo();
        n.setPhotoBaseInfo(photo.base);
        n.setOpUid(opUid);
        n.setOpType(opType);
        // microseconds, as PhotoWallUtil.formatDate reads it
        n.setOpTime(System.currentTimeMillis() * 1000);
        n.getReserved().putAll(extra);
        notifications.computeIfAbsent(owner, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, n);
        int count = unread.merge(owner, 1, Integer::sum);
        // PhotoWallEventNotify: seqId, newEventCount, reserved (empty)
        Server.get().push(owner, PhotoWallEventNotify.Companion.getURI(), new Server.Body().i32(0).i32(count).i32(0));
    }

    private void mark(Server.Call call) throws InvalidProtocolData {
        PhotoWallMarkPhotoReq req = call.decode(new PhotoWallMarkPhotoReq());
        PhotoWallMarkPhotoRes res = new PhotoWallMarkPhotoRes();
        res.setSeqId(req.getSeqId());
        Photo photo = photos.get(req.getPhotoId());
        int type = req.getMarkOpType();
        if (photo == null) {
            res.setResCode(NOT_FOUND);
        } else if (photo.base.getPhotoOwner() == call.uid || type < SKIP || type > MARK
                || (type == MARK && (req.getScore() < 1 || req.getScore() > 10))) {
            res.setResCode(FORBIDDEN);
        } else {
            int[] before = photo.marks.put(call.uid, new int[]{type, req.getScore()});
            res.setResCode(OK);
            boolean changed = before == null || before[0] != type || before[1] != req.getScore();
            if (changed && type == MARK) {
                Map<String, String> extra = new LinkedHashMap<>();
                extra.put("score", String.valueOf(req.getScore()));
                notify(photo, call.uid, MARK, extra);
            } else if (changed && type == IGNORE) {
                notify(photo, call.uid, IGNORE, new LinkedHashMap<>());
            }
        }
        call.answer(0xAAC, res);
    }

    private void like(Server.Call call) throws InvalidProtocolData {
        PhotoWallLikePhotoReq req = call.decode(new PhotoWallLikePhotoReq());
        PhotoWallLikePhotoRes res = new PhotoWallLikePhotoRes();
        res.setSeqId(req.getSeqId());
        Photo photo = photos.get(req.getPhotoId());
        if (photo == null) {
            res.setResCode(NOT_FOUND);
        } else {
            res.setResCode(OK);
            if (photo.likes.put(call.uid, Boolean.TRUE) == null && photo.base.getPhotoOwner() != call.uid) {
                notify(photo, call.uid, NOTIFY_LIKE, new LinkedHashMap<>());
            }
        }
        call.answer(0x8AC, res);
    }

    /** The owner's notifications, newest first; reading them clears the unread count. */
    private void notifications(Server.Call call) throws InvalidProtocolData {
        ByteBuffer body = peek(call);
        BatchGetPhotoWallNotifyReq req = call.decode(new BatchGetPhotoWallNotifyReq());
        body.getInt();
        body.getInt();
        int offset = Math.max(0, body.getInt());
        int count = Math.max(0, body.getInt());
        List<PhotoWallNotifyInfo> all = notifications.getOrDefault(call.uid, new ArrayList<>());
        BatchGetPhotoWallNotifyRes res = new BatchGetPhotoWallNotifyRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            res.getNotifyInfos().add(all.get(i));
        }
        unread.remove(call.uid);
        call.answer(BatchGetPhotoWallNotifyRes.URI, res);
    }

    private void unreadCount(Server.Call call) throws InvalidProtocolData {
        GetNewPhotoWallEventCountReq req = call.decode(new GetNewPhotoWallEventCountReq());
        GetNewPhotoWallEventCountRes res = new GetNewPhotoWallEventCountRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setNewEventCount(unread.getOrDefault(call.uid, 0));
        call.answer(GetNewPhotoWallEventCountRes.URI, res);
    }
}
