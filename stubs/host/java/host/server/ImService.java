/*
 * Part of the server stand-in (see Server): the backend's message service. A message a user sends
 * (MessageFromUser64Bit 417) is acked (MessageFromUserAck64Bit 673) and put in its receiver's
 * inbox under the receiver's next sequence number; the receiver hears of it by the push
 * NewMsgNotify64Bit (21921) and fetches its inbox after the last sequence it holds
 * (GetMessageReq64Bit 21153 -> GetMessageRes64Bit 21409, at most `count` a page). A one-to-one
 * message goes to the user its session names; a read receipt (msgType 10) likewise. A one-to-one
 * message between users of whom one blocked the other is refused (see refusal).
 * Card group chats: the group of a card has the card's id. It is made when the group card is
 * published: its publisher owns it (groupOwnerUid, and groupCreateOwnerUid, the original owner, which
 * the join's answer gives as its card's owner) and is its first member, as the app's join takes the
 * card owner for a member (cacheCardGroupChatMember with the card owner's info) and names the chat
 * after the card owner, and the opening notice, pushed to the members, lets one into the chat only
 * as a member (CheckIsGroupMember). Named "<publisher's nickname>的群聊", it waits (status 0)
 * until it holds the members its card shows (满6人开启, SocialCardView for groupStatus 0), then opens
 * (status 1, createTime: the day's countdown runs from it); list
 * 159150 -> 159406, batch info 161198 -> 161454, members 159662 -> 159918, join/quit 160174 -> 160430 (type 1 join, 2 quit),
 * and each change of a group is pushed to its members (162222). The cards a one-to-one chat came
 * from (a friend card sent as its first message) are kept per pair of users: add 0x65ae -> 0x66ae,
 * get 0x67ae -> 0x68ae. A group message (chatType 2,
 * session = group id) goes to every other member. The notification messages: who follows the user
 * (GetNewFollowListReq 79786 -> GetNewFollowListRes 80042), newest first, is ProfileService's list
 * of the user's fans (asked of it as a RelationListReq); the interactions (5546) are FeedService's.
 * All in memory.
 */
package host.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import app.proto.message.PcsRelationListRes;
import app.sytatec.ChatMessage64Bit;
import app.sytatec.GetMessageReq64Bit;
import app.sytatec.GetMessageRes64Bit;
import app.sytatec.MessageFromUser64Bit;
import app.sytatec.MessageFromUserAck64Bit;
import app.sytatec.NewMsgNotify64Bit;
import proto.cardsource.AddCardSourceReq;
import proto.cardsource.AddCardSourceRes;
import proto.cardsource.GetCardSourceReq;
import proto.cardsource.GetCardSourceRes;
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsReq;
import sg.bigo.fire.imserviceapi.proto.PCS_BatchGetCardGroupInfoByIdsRes;
import sg.bigo.fire.imserviceapi.proto.PCS_CardGroupChatPushEvent;
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListReq;
import sg.bigo.fire.imserviceapi.proto.PCS_PullCardGroupChatListRes;
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListReq;
import sg.bigo.fire.imserviceapi.proto.PCS_PullGroupChatMemberListRes;
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatReq;
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes;
import sg.bigo.fire.imserviceapi.proto.PreviewCardInfo;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo;
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckReq;
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckRes;
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListReq;
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListRes;
import sg.bigo.fire.radarserviceapi.proto.RelationListReq;
import sg.bigo.fire.radarserviceapi.proto.RelationMemberInfo;
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public final class ImService {

    static final int SEND = 0x1A1;
    static final int SEND_ACK = 673;
    static final int NEW_MESSAGE = 0x55A1;
    static final int FETCH = 21153;
    static final int FETCH_RES = 21409;
    static final int GROUP_LIST = 159150;
    static final int GROUP_INFOS = 161198;
    static final int GROUP_MEMBERS = 159662;
    static final int GROUP_JOIN_QUIT = 160174;
    static final int GROUP_PUSH = 162222;
    static final int FOLLOW_ME = 79786;
    static final int FOLLOW_ME_RES = 80042;
    /** RelationListReq of ProfileService: its uri, data type "fans" and order "newest first". */
    static final int RELATION_LIST = 78250;
    static final int RELATION_FANS = 1;
    static final int ORDER_DESC = 1;
    static final byte CHAT_GROUP = 2;
    static final byte READ_RECEIPT = 10;
    /** Members of a group card's chat that the server serves at most. */
    static final int GROUP_LIMIT = 50;
    /** Members at which a group card's chat opens: its card says 满6人开启 while it waits. */
    static final int GROUP_OPENS_AT = 6;

    private static volatile ImService current;

    /** Each user's inbox, in the order of the sequence numbers it got. */
    private final Map<Long, List<ChatMessage64Bit>> inboxes = new ConcurrentHashMap<>();
    /** Messages already taken, by sender and send sequence: a retry is acked, not delivered twice. */
    private final Map<String, Long> taken = new ConcurrentHashMap<>();
    /** Card group chats by id, and their members in the order they joined. */
    private final Map<Long, CardGroupChatInfo> groups = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> members = new ConcurrentHashMap<>();
    /** The cards each one-to-one chat came from, by the pair of its users, then by card id. */
    private final Map<String, Map<Long, PreviewCardInfo>> cardSources = new ConcurrentHashMap<>();

    static void register(Server server) {
        ImService service = new ImService();
        server.on(SEND, service::send);
        server.on(FETCH, service::fetch);
        server.on(GROUP_LIST, service::groupList);
        server.on(GROUP_INFOS, service::groupInfos);
        server.on(GROUP_MEMBERS, service::groupMembers);
        server.on(GROUP_JOIN_QUIT, service::joinOrQuit);
        server.on(AddCardSourceReq.URI, service::addCardSource);
        server.on(GetCardSourceReq.URI, service::getCardSource);
        server.on(FOLLOW_ME, service::followMe);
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

    /** The members of a card group chat, in the order they joined. */
    public synchronized List<Long> members(long groupId) {
        return new ArrayList<>(members.getOrDefault(groupId, new ArrayList<>()));
    }

    /** The group chat of a group card its publisher has just published: owned by the publisher, its first member. */
    synchronized void makeGroup(long cardId, long publisher) {
        CardGroupChatInfo info = new CardGroupChatInfo();
        info.setGroupChatId(cardId);
        info.setGroupOwnerUid(publisher);
        info.setGroupCreateOwnerUid(publisher);
        Users.User owner = Users.get(publisher);
        info.setGroupChatName((owner == null ? "" : owner.info.getOrDefault("nick_name", "")) + "的群聊");
        groups.put(cardId, info);
        members.put(cardId, new ArrayList<>(List.of(publisher)));
    }

    /** A card group chat's status (0 waiting for members, 1 open, 2 ended), 0 for none. */
    public synchronized int status(long groupId) {
        CardGroupChatInfo info = groups.get(groupId);
        return info == null ? 0 : info.getStatus();
    }

    /** A request of this user's client, through the same handlers as the app's requests; the answer's body, or null. */
    public byte[] requestAs(long uid, int uri, Marshallable request) {
        byte[] packet = ProtoUtils.protoToByteBuffer(uri, request).array();
        byte[][] answer = new byte[1][];
        Server.get().receive(packet, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
                answer[0] = body;
            }

            @Override
            public void error(int code) {
            }
        });
        return answer[0];
    }

    private void send(Server.Call call) throws InvalidProtocolData {
        MessageFromUser64Bit msg = call.decode(new MessageFromUser64Bit());
        long now = System.currentTimeMillis();
        String key = call.uid + "/" + msg.sendSeqId;
        int resCode = taken.containsKey(key) ? 200 : refusal(call.uid, msg);
        Long time = resCode == 200 ? taken.putIfAbsent(key, now) : Long.valueOf(now);
        if (time == null) {
            time = now;
            if (msg.chatType == CHAT_GROUP) {
                for (long member : members(msg.sessionId)) {
                    if (member != call.uid) {
                        deliver(member, call.uid, msg, now);
                    }
                }
            } else {
                deliver(msg.sessionId, call.uid, msg, now);
            }
        }
        MessageFromUserAck64Bit ack = new MessageFromUserAck64Bit();
        ack.senderUid = call.uid;
        ack.sendSeqId = msg.sendSeqId;
        ack.serviceType = msg.serviceType;
        ack.timestamp = time;
        ack.resCode = (short) resCode;
        ack.appId = msg.appId;
        call.answer(SEND_ACK, ack);
    }

    /**
     * 200 when a message goes through; a one-to-one message (not a read receipt) is refused with
     * the ack codes of the app's MessageSender: 302 when its receiver blocked the sender, 330 when
     * the sender blocked its receiver (the block lists are ProfileService's). A refused message is
     * not taken: sent again, it is judged again.
     */
    private int refusal(long from, MessageFromUser64Bit msg) throws InvalidProtocolData {
        if (msg.chatType == CHAT_GROUP || msg.msgType == READ_RECEIPT) {
            return 200;
        }
        if (blocks(msg.sessionId, from)) {
            return 302;
        }
        return blocks(from, msg.sessionId) ? 330 : 200;
    }

    /** Whether uid is on owner's block list. */
    boolean blocks(long owner, long uid) throws InvalidProtocolData {
        BlackListCheckReq check = new BlackListCheckReq();
        check.setUid(owner);
        check.getBlackUids().add(uid);
        BlackListCheckRes res = ask(owner, check.uri(), check, new BlackListCheckRes());
        return res.getBlackUidMap().getOrDefault(uid, 0) == 1;
    }

    private void deliver(long to, long from, MessageFromUser64Bit msg, long time) {
        ChatMessage64Bit in = new ChatMessage64Bit();
        in.fromUid = from;
        in.fromSeq = msg.sendSeqId;
        in.sendTime = time;
        in.chatType = msg.chatType;
        in.sessionId = msg.chatType == CHAT_GROUP ? msg.sessionId : to;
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

    private void groupList(Server.Call call) throws InvalidProtocolData {
        PCS_PullCardGroupChatListReq req = call.decode(new PCS_PullCardGroupChatListReq());
        PCS_PullCardGroupChatListRes res = new PCS_PullCardGroupChatListRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(200);
        res.setFinish(1);
        synchronized (this) {
            for (Map.Entry<Long, List<Long>> e : members.entrySet()) {
                if (e.getValue().contains(call.uid)) {
                    res.getGroupChatInfoList().add(groups.get(e.getKey()));
                }
            }
        }
        call.answer(res.uri(), res);
    }

    private void groupInfos(Server.Call call) throws InvalidProtocolData {
        PCS_BatchGetCardGroupInfoByIdsReq req = call.decode(new PCS_BatchGetCardGroupInfoByIdsReq());
        PCS_BatchGetCardGroupInfoByIdsRes res = new PCS_BatchGetCardGroupInfoByIdsRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(200);
        for (long id : req.getGroupIds()) {
            CardGroupChatInfo info = groups.get(id);
            if (info != null) {
                res.getGroupInfoMap().put(id, info);
            }
        }
        call.answer(res.uri(), res);
    }

    /** All members in one page (a group holds at most GROUP_LIMIT). */
    private void groupMembers(Server.Call call) throws InvalidProtocolData {
        PCS_PullGroupChatMemberListReq req = call.decode(new PCS_PullGroupChatMemberListReq());
        PCS_PullGroupChatMemberListRes res = new PCS_PullGroupChatMemberListRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(groups.containsKey(req.getGroupChatId()) ? 200 : 404);
        res.getUids().addAll(members(req.getGroupChatId()));
        res.setFinish(1);
        call.answer(res.uri(), res);
    }

    private void joinOrQuit(Server.Call call) throws InvalidProtocolData {
        PCS_PullJoinOrQuitCardGroupChatReq req = call.decode(new PCS_PullJoinOrQuitCardGroupChatReq());
        PCS_PullJoinOrQuitCardGroupChatRes res = new PCS_PullJoinOrQuitCardGroupChatRes();
        res.setSeqId(req.getSeqId());
        long id = req.getGroupChatId();
        CardGroupChatInfo info;
        List<Long> pushTo;
        synchronized (this) {
            info = groups.get(id);
            List<Long> list = members.getOrDefault(id, new ArrayList<>());
            if (req.getType() == 1) {
                if (info == null) {
                    res.setRescode(404);
                } else if (info.getStatus() == 2) {
                    res.setRescode(PCS_PullJoinOrQuitCardGroupChatRes.RES_GROUP_IS_CLOSE);
                } else if (!list.contains(call.uid) && list.size() >= GROUP_LIMIT) {
                    res.setRescode(PCS_PullJoinOrQuitCardGroupChatRes.RES_GROUP_IS_FULL);
                } else {
                    if (!list.contains(call.uid)) {
                        list.add(call.uid);
                    }
                    if (info.getStatus() == 0 && list.size() >= GROUP_OPENS_AT) {
                        info.setStatus(1);
                        info.setCreateTime(System.currentTimeMillis() / 1000);
                    }
                    res.setRescode(200);
                }
            } else if (info == null || !list.remove(call.uid)) {
                res.setRescode(404);
            } else {
                if (list.isEmpty()) {
                    info.setStatus(2);
                } else if (info.getGroupOwnerUid() == call.uid) {
                    info.setGroupOwnerUid(list.get(0));
                }
                res.setRescode(200);
            }
            pushTo = new ArrayList<>(list);
        }
        if (info != null) {
            res.setGroupInfo(info);
            res.getCardInfo().setCardId(id);
            res.getCardInfo().setOwnerUid(info.getGroupCreateOwnerUid());
            // the group's card as the feed holds it, with the sender's membership
            CardInfo card = FeedService.cardAsSeenBy(id, call.uid);
            if (card != null) {
                res.setCardInfo(card);
            }
        }
        call.answer(res.uri(), res);
        if (res.getRescode() == 200) {
            PCS_CardGroupChatPushEvent push = new PCS_CardGroupChatPushEvent();
            push.setGroupInfo(info);
            for (long member : pushTo) {
                Server.get().push(member, GROUP_PUSH, push);
            }
        }
    }

    private Map<Long, PreviewCardInfo> cardSources(long a, long b) {
        return cardSources.computeIfAbsent(Math.min(a, b) + "/" + Math.max(a, b), k -> new ConcurrentHashMap<>());
    }

    private void addCardSource(Server.Call call) throws InvalidProtocolData {
        AddCardSourceReq req = call.decode(new AddCardSourceReq());
        PreviewCardInfo card = new PreviewCardInfo();
        card.setCardId(req.getFromCardId());
        card.setImSenderUid(call.uid);
        card.setImReceiverUid(req.getToUid());
        card.setSendTs(System.currentTimeMillis());
        cardSources(call.uid, req.getToUid()).putIfAbsent(req.getFromCardId(), card);
        AddCardSourceRes res = new AddCardSourceRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(200);
        call.answer(AddCardSourceRes.URI, res);
    }

    private void getCardSource(Server.Call call) throws InvalidProtocolData {
        GetCardSourceReq req = call.decode(new GetCardSourceReq());
        GetCardSourceRes res = new GetCardSourceRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(200);
        res.getCardInfoMap().putAll(cardSources(call.uid, req.getToUid()));
        call.answer(GetCardSourceRes.URI, res);
    }

    /** Passes a request to another service of this server, as the user's client would, and reads its answer. */
    private <T extends Marshallable> T ask(long uid, int uri, Marshallable request, T response) throws InvalidProtocolData {
        byte[] answer = requestAs(uid, uri, request);
        if (answer == null) {
            throw new InvalidProtocolData("no answer to uri " + uri);
        }
        response.unmarshall(ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN));
        return response;
    }

    /** A page of the users following the target, newest first: ProfileService's fan list. */
    private void followMe(Server.Call call) throws InvalidProtocolData {
        GetNewFollowListReq req = call.decode(new GetNewFollowListReq());
        RelationListReq fans = new RelationListReq();
        fans.setAppid(req.getAppid());
        fans.setTargetUid(req.getTargetUid());
        fans.setDataType(RELATION_FANS);
        fans.setOffset(req.getOffset());
        fans.setLimit(req.getLimit());
        fans.setOrderType(ORDER_DESC);
        PcsRelationListRes page = ask(call.uid, RELATION_LIST, fans, new PcsRelationListRes());
        GetNewFollowListRes res = new GetNewFollowListRes();
        res.seqId = req.getSeqId();
        for (RelationMemberInfo member : page.getMembers()) {
            res.getMembers().add(member);
        }
        res.setEnd(page.isEnd());
        res.setRescode(page.getResCode());
        call.answer(FOLLOW_ME_RES, res);
    }
}
