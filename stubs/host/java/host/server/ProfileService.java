/*
 * Part of the server stand-in (see Server): the backend's profile and relation services. It keeps
 * in memory what the app's requests make: each user's profile fields (in Users.info, under the
 * keys of the app's UpdateUserExtraReq: nick_name, avatar, signature, sex, age, enrollment_year,
 * academy_name, background_pic ...), who follows whom (Users.User.following, which the feeds
 * read too) and since when, each user's block list,
 * who visited whose profile, and the friend card each user pinned to their profile (the cards
 * are FeedService's; a bound WeChat account is one of the user's sign-in accounts, in Users).
 * Requests are read, and answers written, with the app's own message classes.
 */
package host.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.bindwechat.BindWeChatRequest;
import app.friendcard.proto.CardInfoMapBatchRes;
import app.friendcard.proto.NamedUserRecord;
import app.friendcard.proto.SimpleAckReq;
import app.friendcard.proto.SimpleResultRes;
import app.bindwechat.BindWeChatResponse;
import app.proto.message.PcsRelationListRes;
import app.proto.social.BatchGetUserExtraByUidsAck;
import app.proto.social.GetUserExtraInfoAck;
import app.proto.social.GetVisitorStatisticsReq;
import app.proto.social.GetVisitorStatisticsRes;
import app.proto.social.RelationStatisticsReq;
import app.proto.social.RelationStatisticsRes;
import app.proto.social.UpdateUserExtraAck;
import app.proto.social.VisitorEventNotifyReq;
import app.proto.social.VisitorEventNotifyRes;
import protocol.BatchGetUserExtraByUidsReq;
import protocol.GetUserExtraInfoReq;
import protocol.UpdateUserExtraReq;
import sg.bigo.fire.contactinfoapi.UserBaseInfo;
import sg.bigo.fire.contactinfoapi.UserExtraInfo;
import sg.bigo.fire.contactinfoapi.UserSchoolInfo;
import sg.bigo.fire.radarserviceapi.proto.BatchGetStudyAbroadAck;
import sg.bigo.fire.radarserviceapi.proto.BatchGetStudyAbroadReq;
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckReq;
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckRes;
import sg.bigo.fire.radarserviceapi.proto.BlackListUpdateReq;
import sg.bigo.fire.radarserviceapi.proto.BlackListUpdateRes;
import sg.bigo.fire.radarserviceapi.proto.GetRelationReq;
import sg.bigo.fire.radarserviceapi.proto.GetRelationRes;
import sg.bigo.fire.radarserviceapi.proto.RelationCheckReq;
import sg.bigo.fire.radarserviceapi.proto.RelationCheckRes;
import sg.bigo.fire.radarserviceapi.proto.RelationListReq;
import sg.bigo.fire.radarserviceapi.proto.RelationMemberInfo;
import sg.bigo.fire.radarserviceapi.proto.RelationOpReq;
import sg.bigo.fire.radarserviceapi.proto.RelationOpRes;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo;
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardOpenTopReq;
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardOpenTopRes;
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewReq;
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import svc.netconf.BindStatusRequest;
import svc.netconf.BindStatusResponse;

public final class ProfileService {

    private static final int GET_USER_EXTRA = 939;
    private static final int BATCH_GET_USER_EXTRA = 1963;
    private static final int UPDATE_USER_EXTRA = 2475;
    private static final int VISITOR_EVENT = 3499;
    private static final int VISITOR_STATISTICS = 4011;
    private static final int RELATION_OP = 77226;
    private static final int RELATION_STATISTICS = 77738;
    private static final int RELATION_LIST = 78250;
    private static final int RELATION_CHECK = 78762;
    private static final int GET_RELATION = 80554;
    private static final int BLACK_UPDATE = 0x191AA;
    private static final int BLACK_CHECK = 0x195AA;
    private static final int RADAR_HOT = 0x01AD;
    private static final int BIND_WECHAT = 13208;
    private static final int BIND_STATUS = 13720;
    private static final int USER_CARDS = 5038;
    private static final int CARD_OPEN_TOP = 3502;
    private static final int CARD_UPDATE = 942;
    private static final int OWN_CARDS = 2990;
    /** Own cards in one page of the profile's card tab. */
    private static final int CARD_PAGE = 10;
    /** AccountType of the app: the bit of bindBits each bound account sets. */
    private static final int ACCOUNT_PHONE = 1;
    private static final int ACCOUNT_WECHAT = 21;

    /** RelationOpType, RelationType, Relation, BlackOptionType of the app. */
    private static final int OP_FOLLOW = 0;
    private static final int TYPE_FOLLOW = 0;
    private static final int TYPE_FAN = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int RELATION_FOLLOW = 0;
    private static final int RELATION_FAN = 1;
    private static final int RELATION_MUTUAL = 2;
    private static final int RELATION_NONE = 3;
    private static final int BLACK_ADD = 1;
    private static final int BLACK_REMOVE = 2;

    /** When each follow (Users.User.following) began, in microseconds: source to target to time. */
    private final Map<Long, Map<Long, Long>> since = new ConcurrentHashMap<>();
    /** Each user's block list. */
    private final Map<Long, Set<Long>> blocked = new ConcurrentHashMap<>();
    /** Who visited each user's profile (other users only). */
    private final Map<Long, Set<Long>> visitors = new ConcurrentHashMap<>();
    private long lastMicros;
    /** The card each user pinned to the top of their profile (its id; the card is FeedService's). */
    private final Map<Long, Long> topCard = new ConcurrentHashMap<>();

    static void register(Server server) {
        ProfileService service = new ProfileService();
        server.on(GET_USER_EXTRA, service::getUserExtra);
        server.on(BATCH_GET_USER_EXTRA, service::batchGetUserExtra);
        server.on(UPDATE_USER_EXTRA, service::updateUserExtra);
        server.on(VISITOR_EVENT, service::visit);
        server.on(VISITOR_STATISTICS, service::visitorStatistics);
        server.on(RELATION_OP, service::relationOp);
        server.on(RELATION_STATISTICS, service::relationStatistics);
        server.on(RELATION_LIST, service::relationList);
        server.on(RELATION_CHECK, service::relationCheck);
        server.on(GET_RELATION, service::getRelation);
        server.on(BLACK_UPDATE, service::blackUpdate);
        server.on(BLACK_CHECK, service::blackCheck);
        server.on(RADAR_HOT, service::radarHot);
        server.on(BIND_WECHAT, service::bindWeChat);
        server.on(BIND_STATUS, service::bindStatus);
        server.on(USER_CARDS, service::userCards);
        server.on(CARD_OPEN_TOP, service::openTop);
        server.on(CARD_UPDATE, service::updateCard);
        server.on(OWN_CARDS, service::ownCards);
    }

    // ---- profiles

    /** A user's profile as the app reads it, from the fields their requests set. */
    static UserExtraInfo extraInfo(Users.User user) throws InvalidProtocolData {
        Map<String, String> info = user.info;
        Map<String, String> baseExtra = new LinkedHashMap<>();
        copy(info, baseExtra, "background_pic");
        String avatar = "";
        if (!info.getOrDefault("avatar", "").isEmpty()) {
            try {
                // the server reviews no avatar: each one is passed (sts 1)
                avatar = new JSONObject().put("url", info.get("avatar")).put("sts", 1).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // UserBaseInfo keeps its avatar to itself: it is read from the wire form
        Server.Body base = new Server.Body()
                .i64(user.uid)
                .i64(number(info.get("short_id"), user.uid))
                .i16((int) number(info.get("sex"), 0))
                .i32((int) number(info.get("age"), 0))
                .str(info.getOrDefault("nick_name", ""))
                .str(info.getOrDefault("signature", ""))
                .str(avatar)
                .i16(0)
                .i16(0)
                .i16(info.getOrDefault("nick_name", "").isEmpty() ? 0 : 1)
                .strMap(baseExtra);
        UserExtraInfo extra = new UserExtraInfo();
        extra.userBase = new UserBaseInfo();
        extra.userBase.unmarshall(ByteBuffer.wrap(base.toBytes()).order(ByteOrder.LITTLE_ENDIAN));

        UserSchoolInfo school = new UserSchoolInfo();
        school.setUid(user.uid);
        school.setSchoolId(number(info.get("school_id"), 0));
        school.setSchoolName(info.getOrDefault("school_name", ""));
        school.setAcademyId(number(info.get("academy_id"), 0));
        school.setAcademyName(info.getOrDefault("academy_name", ""));
        school.setEnrollmentYear((int) number(info.get("enrollment_year"), 0));
        school.setAuthStatus((short) (school.getSchoolId() > 0 ? 1 : 0));
        extra.userSchool = school;
        extra.extraInfo.put(UserExtraInfo.KEY_IS_USER_INFO_COMPLETE, isComplete(info) ? "1" : "0");
        extra.pulledTimestamp = System.currentTimeMillis();
        return extra;
    }

    /** Every field the profile editor asks for is filled. */
    static boolean isComplete(Map<String, String> info) {
        for (String key : new String[] {"avatar", "nick_name", "school_name", "academy_name"}) {
            if (info.getOrDefault(key, "").isEmpty()) {
                return false;
            }
        }
        for (String key : new String[] {"sex", "enrollment_year", "age"}) {
            if (number(info.get(key), 0) == 0) {
                return false;
            }
        }
        return true;
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void copy(Map<String, String> from, Map<String, String> to, String key) {
        String value = from.get(key);
        if (value != null) {
            to.put(key, value);
        }
    }

    private void getUserExtra(Server.Call call) throws InvalidProtocolData {
        GetUserExtraInfoReq req = call.decode(new GetUserExtraInfoReq());
        GetUserExtraInfoAck ack = new GetUserExtraInfoAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        ack.setUid(req.getUid());
        Users.User user = Users.get(req.getUid());
        if (user == null) {
            ack.setResCode(404);
            ack.setInformation("no such user");
            ack.setUserInfo(emptyInfo());
        } else {
            ack.setResCode(200);
            ack.setUserInfo(extraInfo(user));
        }
        call.answer(GET_USER_EXTRA + 256, ack);
    }

    private static UserExtraInfo emptyInfo() {
        UserExtraInfo info = new UserExtraInfo();
        info.userBase = new UserBaseInfo();
        info.userSchool = new UserSchoolInfo();
        return info;
    }

    private void batchGetUserExtra(Server.Call call) throws InvalidProtocolData {
        BatchGetUserExtraByUidsReq req = call.decode(new BatchGetUserExtraByUidsReq());
        BatchGetUserExtraByUidsAck ack = new BatchGetUserExtraByUidsAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        ack.setResCode(200);
        for (Long uid : req.getUids()) {
            Users.User user = Users.get(uid);
            if (user != null) {
                ack.getUserExtraInfoMap().put(uid, extraInfo(user));
            }
        }
        call.answer(BATCH_GET_USER_EXTRA + 256, ack);
    }

    /** Saves the fields the signed-in user sent; an empty value clears a field. */
    private void updateUserExtra(Server.Call call) throws InvalidProtocolData {
        UpdateUserExtraReq req = call.decode(new UpdateUserExtraReq());
        UpdateUserExtraAck ack = new UpdateUserExtraAck();
        ack.setAppId(req.getAppId());
        ack.setSeqId(req.getSeqId());
        Users.User user = Users.get(call.uid);
        if (user == null) {
            ack.setResCode(404);
        } else {
            for (Map.Entry<String, String> field : req.getExtraInfo().entrySet()) {
                if (field.getValue().isEmpty()) {
                    user.info.remove(field.getKey());
                } else {
                    user.info.put(field.getKey(), field.getValue());
                }
            }
            ack.setResCode(200);
        }
        call.answer(UPDATE_USER_EXTRA + 256, ack);
    }

    // ---- visits

    private void visit(Server.Call call) throws InvalidProtocolData {
        VisitorEventNotifyReq req = call.decode(new VisitorEventNotifyReq());
        // a user's look at their own page is no visit
        if (req.getSourceUid() != req.getTargetUid() && Users.get(req.getTargetUid()) != null) {
            visitors.computeIfAbsent(req.getTargetUid(), k -> ConcurrentHashMap.newKeySet()).add(req.getSourceUid());
        }
        VisitorEventNotifyRes res = new VisitorEventNotifyRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(200);
        call.answer(VISITOR_EVENT + 256, res);
    }

    private void visitorStatistics(Server.Call call) throws InvalidProtocolData {
        GetVisitorStatisticsReq req = call.decode(new GetVisitorStatisticsReq());
        GetVisitorStatisticsRes res = new GetVisitorStatisticsRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(200);
        for (Long uid : req.getTargetUids()) {
            Set<Long> seen = visitors.get(uid);
            res.getStatistics().put(uid, seen == null ? 0 : seen.size());
        }
        call.answer(VISITOR_STATISTICS + 256, res);
    }

    // ---- follows

    /** Whom the user follows, with the time each follow began. */
    private Map<Long, Long> followsOf(long uid) {
        Map<Long, Long> follows = new LinkedHashMap<>();
        for (Long target : Users.followedBy(uid)) {
            follows.put(target, sinceOf(uid, target));
        }
        return follows;
    }

    private boolean follows(long source, long target) {
        return Users.followedBy(source).contains(target);
    }

    /** When source began following target (a follow made elsewhere counts from when first seen here). */
    private long sinceOf(long source, long target) {
        return since.computeIfAbsent(source, k -> new ConcurrentHashMap<>()).computeIfAbsent(target, k -> nowMicros());
    }

    private void setFollow(long source, long target, boolean follow) {
        Users.User user = Users.get(source);
        if (user == null) {
            return;
        }
        if (follow) {
            sinceOf(source, target);
            user.following.add(target);
        } else {
            user.following.remove(target);
            since.computeIfAbsent(source, k -> new ConcurrentHashMap<>()).remove(target);
        }
    }

    /** The users following uid, with the time each began. */
    private Map<Long, Long> fansOf(long uid) {
        Map<Long, Long> fans = new LinkedHashMap<>();
        for (Users.User user : Users.all()) {
            if (user.following.contains(uid)) {
                fans.put(user.uid, sinceOf(user.uid, uid));
            }
        }
        return fans;
    }

    private synchronized long nowMicros() {
        lastMicros = Math.max(lastMicros + 1, System.currentTimeMillis() * 1000);
        return lastMicros;
    }

    private void relationOp(Server.Call call) throws InvalidProtocolData {
        RelationOpReq req = call.decode(new RelationOpReq());
        RelationOpRes res = new RelationOpRes();
        res.seqId = req.seqId;
        long source = call.uid;
        long target = req.getTargetUid();
        if (Users.get(target) == null || target == source) {
            res.setRescode(404);
        } else if (req.getOpType() == OP_FOLLOW && isBlocked(target, source)) {
            // a user who blocked you can't be followed
            res.setRescode(403);
        } else {
            setFollow(source, target, req.getOpType() == OP_FOLLOW);
            res.setRescode(200);
        }
        call.answer(RELATION_OP + 256, res);
    }

    /** dataTypes: 0 the number the user follows, 1 the number of their fans. */
    private void relationStatistics(Server.Call call) throws InvalidProtocolData {
        RelationStatisticsReq req = call.decode(new RelationStatisticsReq());
        RelationStatisticsRes res = new RelationStatisticsRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(200);
        for (Integer type : req.getDataTypes()) {
            if (type == TYPE_FOLLOW) {
                res.getStatistics().put(type, Users.followedBy(req.getTargetUid()).size());
            } else if (type == TYPE_FAN) {
                res.getStatistics().put(type, fansOf(req.getTargetUid()).size());
            }
        }
        call.answer(RELATION_STATISTICS + 256, res);
    }

    /** A page of whom the user follows (dataType 0) or of their fans (1), newest first. */
    private void relationList(Server.Call call) throws InvalidProtocolData {
        RelationListReq req = call.decode(new RelationListReq());
        Map<Long, Long> members;
        if (req.getDataType() == TYPE_FOLLOW) {
            members = followsOf(req.getTargetUid());
        } else {
            members = fansOf(req.getTargetUid());
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(members.entrySet());
        Comparator<Map.Entry<Long, Long>> byTime = Map.Entry.comparingByValue();
        // orderType 0 is ascending (RelationOrderType.ASC), the rest descending
        sorted.sort(req.getOrderType() == 0 ? byTime : byTime.reversed());
        PcsRelationListRes res = new PcsRelationListRes();
        res.setSeqId(req.seqId);
        int from = Math.max(0, req.getOffset());
        int to = Math.min(sorted.size(), from + Math.max(0, req.getLimit()));
        for (int i = from; i < to; i++) {
            RelationMemberInfo member = new RelationMemberInfo();
            member.setUid(sorted.get(i).getKey());
            member.setTime(sorted.get(i).getValue());
            res.getMembers().add(member);
        }
        res.setEnd((byte) (to >= sorted.size() ? 1 : 0));
        res.setResCode(200);
        call.answer(RELATION_LIST + 256, res);
    }

    /**
     * Of the targets, those in the asked relation to the source (FOLLOW: the source follows them;
     * FAN: they follow the source; FRIEND: both), each with the time it began.
     */
    private void relationCheck(Server.Call call) throws InvalidProtocolData {
        RelationCheckReq req = call.decode(new RelationCheckReq());
        RelationCheckRes res = new RelationCheckRes();
        res.seqId = req.seqId;
        long source = req.getSourceUid();
        for (Long target : req.getTargetUids()) {
            Long follow = follows(source, target) ? sinceOf(source, target) : null;
            Long fan = follows(target, source) ? sinceOf(target, source) : null;
            Long since = null;
            if (req.getCheckType() == TYPE_FOLLOW) {
                since = follow;
            } else if (req.getCheckType() == TYPE_FAN) {
                since = fan;
            } else if (req.getCheckType() == TYPE_FRIEND && follow != null && fan != null) {
                since = Math.max(follow, fan);
            }
            if (since != null) {
                res.getCheckRes().put(target, since);
            }
        }
        res.setRescode(200);
        call.answer(RELATION_CHECK + 256, res);
    }

    /** The source's relation to each target (the app's Relation values). */
    private void getRelation(Server.Call call) throws InvalidProtocolData {
        GetRelationReq req = call.decode(new GetRelationReq());
        GetRelationRes res = new GetRelationRes();
        res.seqId = req.seqId;
        long source = req.getSourceUid();
        for (Long target : req.getTargetUids()) {
            boolean out = follows(source, target);
            boolean in = follows(target, source);
            res.getRelations().put(target, out && in ? RELATION_MUTUAL : out ? RELATION_FOLLOW : in ? RELATION_FAN : RELATION_NONE);
        }
        res.setRescode(200);
        call.answer(GET_RELATION + 256, res);
    }

    // ---- block lists

    private boolean isBlocked(long owner, long uid) {
        Set<Long> list = blocked.get(owner);
        return list != null && list.contains(uid);
    }

    private void blackUpdate(Server.Call call) throws InvalidProtocolData {
        BlackListUpdateReq req = call.decode(new BlackListUpdateReq());
        BlackListUpdateRes res = new BlackListUpdateRes();
        res.setSeqId(req.getSeqId());
        Set<Long> list = blocked.computeIfAbsent(call.uid, k -> ConcurrentHashMap.newKeySet());
        if (req.getOpType() == BLACK_ADD) {
            for (Long uid : req.getBlackUids()) {
                if (uid != call.uid) {
                    list.add(uid);
                    // blocking ends the follows both ways
                    setFollow(call.uid, uid, false);
                    setFollow(uid, call.uid, false);
                }
            }
            res.setRescode(200);
        } else if (req.getOpType() == BLACK_REMOVE) {
            list.removeAll(req.getBlackUids());
            res.setRescode(200);
        } else {
            res.setRescode(400);
        }
        call.answer(BLACK_UPDATE + 256, res);
    }

    /** 1 for each of the uids on the user's block list, 0 for the others. */
    private void blackCheck(Server.Call call) throws InvalidProtocolData {
        BlackListCheckReq req = call.decode(new BlackListCheckReq());
        BlackListCheckRes res = new BlackListCheckRes();
        res.setSeqId(req.getSeqId());
        for (Long uid : req.getBlackUids()) {
            res.getBlackUidMap().put(uid, isBlocked(req.getUid(), uid) ? 1 : 0);
        }
        res.setRescode(200);
        call.answer(BLACK_CHECK + 256, res);
    }

    // ---- radar

    /** The radar's hot list: the users with the most fans, the asker and whom they blocked left out. */
    private void radarHot(Server.Call call) throws InvalidProtocolData {
        BatchGetStudyAbroadReq req = call.decode(new BatchGetStudyAbroadReq());
        List<Users.User> users = new ArrayList<>(Users.all());
        Map<Long, Integer> fans = new LinkedHashMap<>();
        for (Users.User user : users) {
            fans.put(user.uid, fansOf(user.uid).size());
        }
        users.sort(Comparator.<Users.User>comparingInt(u -> -fans.get(u.uid)).thenComparingLong(u -> u.uid));
        BatchGetStudyAbroadAck ack = new BatchGetStudyAbroadAck();
        ack.setSeqId(req.getSeqId());
        for (Users.User user : users) {
            if (ack.getStudyAbroadUids().size() >= req.getPageSize()) {
                break;
            }
            if (user.uid != call.uid && !isBlocked(call.uid, user.uid) && !isBlocked(user.uid, call.uid)) {
                ack.getStudyAbroadUids().add(user.uid);
            }
        }
        ack.setRescode(200);
        call.answer(RADAR_HOT + 256, ack);
    }

    // ---- bound accounts

    /**
     * Binds the WeChat account to the user: the one-time code WeChat's sign-in handed the app is
     * exchanged for the account (its openid, at WeChat's stand-in, as the third-party login does);
     * 401 for a code WeChat did not give or that was used, 409 when another user holds the account.
     */
    private void bindWeChat(Server.Call call) throws InvalidProtocolData {
        BindWeChatRequest req = call.decode(new BindWeChatRequest());
        BindWeChatResponse res = new BindWeChatResponse();
        res.setSeqId(req.getSeqId());
        String account = host.PhoneApps.weChatOpenId(req.getCode());
        if (account == null || Users.get(call.uid) == null) {
            res.setRescode(401);
        } else {
            // who holds a WeChat account is the WeChat login's record (Users, "21:" + openid)
            Users.User holder = Users.find(ACCOUNT_WECHAT + ":" + account);
            if (holder != null && holder.uid != call.uid) {
                res.setRescode(409);
            } else {
                Users.alias(ACCOUNT_WECHAT + ":" + account, Users.get(call.uid));
                res.setRescode(200);
            }
        }
        call.answer(BIND_WECHAT + 256, res);
    }

    /** One bit (1 << AccountType) for each account bound to the user: the phone signed in with, WeChat. */
    private void bindStatus(Server.Call call) throws InvalidProtocolData {
        BindStatusRequest req = call.decode(new BindStatusRequest());
        BindStatusResponse res = new BindStatusResponse();
        res.setSeqId(req.getSeqId());
        Users.User user = Users.get(call.uid);
        if (user == null) {
            res.setRescode(404);
        } else {
            long bits = 0;
            if (user.phone != null && !user.phone.isEmpty()) {
                bits |= 1L << ACCOUNT_PHONE;
            }
            if (Users.holds(user, ACCOUNT_WECHAT + ":")) {
                bits |= 1L << ACCOUNT_WECHAT;
            }
            res.setBindBits(bits);
            res.setRescode(200);
        }
        call.answer(BIND_STATUS + 256, res);
    }

    // ---- own friend cards (the cards are kept by FeedService, which publishes and deletes them)

    /** The user's pinned card while it still exists. */
    private CardInfo topOf(Map<Long, CardInfo> cards, long uid) {
        Long id = topCard.get(uid);
        CardInfo card = id == null ? null : cards.get(id);
        if (id != null && card == null) {
            topCard.remove(uid, id);
        }
        return card;
    }

    /**
     * GetUserFriendCardInfoNewReq 5038 -> GetUserFriendCardInfoNewRes 5294, for the user uid: type 0
     * the number of their cards; 1 a page of their cards but the pinned one, newest first, from
     * index; 2 their pinned card (none when nothing is pinned).
     */
    private void userCards(Server.Call call) throws InvalidProtocolData {
        GetUserFriendCardInfoNewReq req = call.decode(new GetUserFriendCardInfoNewReq());
        GetUserFriendCardInfoNewRes res = new GetUserFriendCardInfoNewRes();
        res.setSeqId(req.getSeqId());
        FeedService.withCards(cards -> {
            CardInfo top = topOf(cards, req.getUid());
            List<CardInfo> owned = new ArrayList<>();
            for (CardInfo card : cards.descendingMap().values()) {
                if (card.getOwnerUid() == req.getUid()) {
                    owned.add(card);
                }
            }
            res.setCardNum(owned.size());
            res.setFinish(1);
            if (req.getType() == 1) {
                owned.remove(top);
                int from = Math.min(Math.max(req.getIndex(), 0), owned.size());
                int to = Math.min(from + CARD_PAGE, owned.size());
                res.getCardInfo().addAll(owned.subList(from, to));
                res.setIndex(to);
                res.setFinish(to >= owned.size() ? 1 : 0);
            } else if (req.getType() == 2 && top != null) {
                res.getCardInfo().add(top);
            }
            return null;
        });
        res.setRescode(200);
        call.answer(USER_CARDS + 256, res);
    }

    /** FriendCardOpenTopReq 3502 -> FriendCardOpenTopRes 3758: pins the sender's card openCardId, unpins delCardId. */
    private void openTop(Server.Call call) throws InvalidProtocolData {
        FriendCardOpenTopReq req = call.decode(new FriendCardOpenTopReq());
        FriendCardOpenTopRes res = new FriendCardOpenTopRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(FeedService.withCards(cards -> {
            CardInfo card = cards.get(req.getOpenCardId());
            if (req.getOpenCardId() > 0 && card == null) {
                return 404;
            } else if (card != null && card.getOwnerUid() != call.uid) {
                return 403;
            }
            if (req.getDelCardId() > 0) {
                topCard.remove(call.uid, req.getDelCardId());
            }
            if (card != null) {
                topCard.put(call.uid, card.getCardId());
            }
            return 200;
        }));
        call.answer(CARD_OPEN_TOP + 256, res);
    }

    /** NamedUserRecord 942 (card id, new JSON content) -> SimpleResultRes 1198: only its owner updates a card. */
    private void updateCard(Server.Call call) throws InvalidProtocolData {
        NamedUserRecord req = call.decode(new NamedUserRecord());
        SimpleResultRes res = new SimpleResultRes();
        res.seqId = req.seqId;
        res.resCode = FeedService.withCards(cards -> {
            CardInfo card = cards.get(req.uid);
            if (card == null) {
                return 404;
            } else if (card.getOwnerUid() != call.uid) {
                return 403;
            }
            try {
                new JSONObject(req.name);
            } catch (JSONException e) {
                return 400;
            }
            card.setContent(req.name);
            card.setUpdateAt((int) (System.currentTimeMillis() / 1000));
            card.setVersion(card.getVersion() + 1);
            return 200;
        });
        call.answer(CARD_UPDATE + 256, res);
    }

    /** SimpleAckReq 2990 -> CardInfoMapBatchRes 3246: the sender's cards and their number (the friends tab offers to publish at 0). */
    private void ownCards(Server.Call call) throws InvalidProtocolData {
        SimpleAckReq req = call.decode(new SimpleAckReq());
        CardInfoMapBatchRes res = new CardInfoMapBatchRes();
        res.seqId = req.seqId;
        FeedService.withCards(cards -> {
            for (CardInfo card : cards.values()) {
                if (card.getOwnerUid() == call.uid) {
                    res.cardInfos.put(card.getCardId(), card);
                }
            }
            return null;
        });
        res.count = res.cardInfos.size();
        res.resCode = 200;
        call.answer(OWN_CARDS + 256, res);
    }
}
