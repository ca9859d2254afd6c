/*
 * Part of the server stand-in (see Server): the backend's message service. A message a user sends
 * (MessageFromUser64Bit 417) is acked (MessageFromUserAck64Bit 673) and put in its receiver's
 * inbox under the receiver's next sequence number; the receiver hears of it by the push
 * NewMsgNotify64Bit (21921) and fetches its inbox after the last sequence it holds
 * (GetMessageReq64Bit 21153 -> GetMessageRes64Bit 21409, at most `count` a page). A one-to-one
 * message goes to the user its session names; a read receipt (msgType 10) likewise.
 * Card group chats: the group of a card has the card's id. It is made at the first join, whose user
 * owns it, and opens (status 1) once a second member joins; list 159150 -> 159406, batch info
 * 161198 -> 161454, members 159662 -> 159918, join/quit 160174 -> 160430 (type 1 join, 2 quit),
 * and each change of a group is pushed to its members (162222). The cards a one-to-one chat came
 * from (a friend card sent as its first message) are kept per pair of users: add 0x65ae -> 0x66ae,
 * get 0x67ae -> 0x68ae. A group message (chatType 2,
 * session = group id) goes to every other member. All in memory.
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
    static final byte CHAT_GROUP = 2;
    /** Members of a group card's chat that the server serves at most. */
    static final int GROUP_LIMIT = 50;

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

    /** A request of this user's client, through the same handlers as the app's requests. */
    public void requestAs(long uid, int uri, Marshallable request) {
        byte[] packet = ProtoUtils.protoToByteBuffer(uri, request).array();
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
            List<Long> list = members.computeIfAbsent(id, g -> new ArrayList<>());
            if (req.getType() == 1) {
                if (info == null) {
                    info = new CardGroupChatInfo();
                    info.setGroupChatId(id);
                    info.setGroupOwnerUid(call.uid);
                    info.setGroupCreateOwnerUid(call.uid);
                    groups.put(id, info);
                }
                if (info.getStatus() == 2) {
                    res.setRescode(PCS_PullJoinOrQuitCardGroupChatRes.RES_GROUP_IS_CLOSE);
                } else if (!list.contains(call.uid) && list.size() >= GROUP_LIMIT) {
                    res.setRescode(PCS_PullJoinOrQuitCardGroupChatRes.RES_GROUP_IS_FULL);
                } else {
                    if (!list.contains(call.uid)) {
                        list.add(call.uid);
                    }
                    if (info.getStatus() == 0 && list.size() >= 2) {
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
}
