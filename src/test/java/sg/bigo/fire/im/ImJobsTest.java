package sg.bigo.fire.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPref;
import app.router.SRouter;
import app.moment2.MpSendPostRes;
import app.post.proto.PostLikeReq;
import app.post.proto.SendPostReq;
import app.sytatec.ChatMessage64Bit;
import app.sytatec.ChatPacket;
import app.sytatec.MessageFromUser64Bit;
import ch.AuthInfo;
import host.Device;
import host.server.ImService;
import host.server.Server;
import host.server.Users;
import sg.bigo.fire.imserviceapi.bean.IMConstant;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import app.chat3.CardGroupChatService;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import services.ServiceLocator;
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatReq;
import sg.bigo.fire.imserviceapi.proto.PCS_PullJoinOrQuitCardGroupChatRes;
import sg.bigo.fire.R;
import sg.bigo.fire.radarserviceapi.proto.BlackListUpdateReq;
import sg.bigo.fire.radarserviceapi.proto.RelationOpReq;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx;
import app.voice.VoiceRecorder;
import sg.bigo.fire.im.chat.one2one.TimelineActivity;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImJobsTest {

    /** A group card's id, which its chat takes. */
    private static long group;

    private Device device;
    private long me;

    /** A user who signed in earlier: the client holds the cookie the server issued, and linkd lets it in. */
    private void signIn() throws Exception {
        device = new Device(new File("target/test-screens"), System.out);
        device.settle();
        me = Users.forAccount("+8613800000001").uid;
        AppPref.getInstance().setUid(me);
        AuthInfo.getInstance().info.uid = me;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(me);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
    }

    /** The publisher publishes a group card, as its publish page sends it; its id is the group's. */
    private static void publishGroupCard(long publisher) throws Exception {
        app.friendcard.proto.SendFriendCardReq card = new app.friendcard.proto.SendFriendCardReq();
        card.setContent("{\"AboutMe\":\"周六去海边烧烤\",\"AboutOther\":\"\",\"Type\":1}");
        Server.get().ask(publisher, card.uri(), card);
        app.friendcard.proto.BatchGetFriendCardListReq feed = new app.friendcard.proto.BatchGetFriendCardListReq();
        feed.count = 20;
        app.friendcard.proto.BatchGetFriendCardListRes listed = new app.friendcard.proto.BatchGetFriendCardListRes();
        listed.unmarshall(ByteBuffer.wrap(Server.get().ask(Users.forAccount("+8613800000099").uid, feed.uri(), feed))
                .order(ByteOrder.LITTLE_ENDIAN));
        group = listed.friendCardInfos.stream().filter(f -> f.uid == publisher).findFirst().get().cardId;
    }

    /** Four more users join the group: with its card's owner and one more member it holds the six its card asks for (满6人开启) and opens. */
    private static void fillGroup() {
        join(Users.forAccount("+8613800000021").uid, Users.forAccount("+8613800000022").uid,
                Users.forAccount("+8613800000023").uid, Users.forAccount("+8613800000024").uid);
    }

    /** These users join the group, as their cards' join buttons ask. */
    private static void join(long... uids) {
        for (long uid : uids) {
            PCS_PullJoinOrQuitCardGroupChatReq join = new PCS_PullJoinOrQuitCardGroupChatReq();
            join.setGroupChatId(group);
            join.setUid(uid);
            join.setType(1);
            ImService.get().requestAs(uid, join.uri(), join);
        }
    }

    private void openChat(long peer) {
        SRouter.getInstance().build("/fire/im/timeline").withLong("chat_id", peer)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
    }

    /** A text message of the peer's client, as its message SDK writes it, through the server's send handler. */
    private static void peerSends(long peer, long to, long sendSeq, String text) {
        peerSends(peer, to, sendSeq, (byte) 1, text);
    }

    private static void peerSends(long peer, long to, long sendSeq, byte msgType, String text) {
        ChatPacket packet = new ChatPacket();
        packet.text = text;
        ByteBuffer content = ByteBuffer.allocate(packet.size()).order(ByteOrder.LITTLE_ENDIAN);
        packet.marshall(content);
        MessageFromUser64Bit msg = new MessageFromUser64Bit();
        msg.appId = 93;
        msg.senderUid = peer;
        msg.sendSeqId = sendSeq;
        msg.sessionId = to;
        msg.chatType = to == group ? (byte) 2 : 1;
        msg.msgType = msgType;
        msg.serviceType = 1;
        msg.content = content.array();
        msg.enableOffline = 1;
        ImService.get().requestAs(peer, msg.uri(), msg);
    }

    private static String text(ChatMessage64Bit m) throws Exception {
        ChatPacket packet = new ChatPacket();
        packet.unmarshall(ByteBuffer.wrap(m.content).order(ByteOrder.LITTLE_ENDIAN));
        return packet.text;
    }

    private static RecyclerView grid(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A text typed and sent reaches the peer's inbox on the server; the peer's answer shows in the timeline. */
    @Test
    public void oneToOneChatSendsAndReceivesText() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000002").uid;
        openChat(peer);
        device.type("et_content", "hello there");
        device.tap("ib_send");
        device.waitSeconds(1);

        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(1, delivered.size());
        assertEquals(me, delivered.get(0).fromUid);
        assertEquals("hello there", text(delivered.get(0)));
        assertTrue(device.show().contains("hello there"));
        // the server's ack marks it sent (status 3)
        List<BigoMessage> mine = app.chat.MessageSdk.getChatMessages(new sg.bigo.sdk.message.IMChatKey(peer, (byte) 1));
        assertEquals(3, mine.get(mine.size() - 1).status);

        peerSends(peer, me, 1, "hi, who is this?");
        device.waitSeconds(1);
        String screen = device.show();
        assertTrue(screen, screen.contains("hi, who is this?"));
    }

    /**
     * A chat opens on its last page and pulls in the earlier one; a long press deletes a
     * message; a text the server refuses (the peer blocked the user) says why, and goes once
     * resent after the block is lifted.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j23")
    public void historyPagingDeleteAndResend() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000010").uid;
        IMChatKey chat = new IMChatKey(peer, (byte) 1);
        for (int i = 1; i <= 12; i++) {
            peerSends(peer, me, i, "note " + i);
        }
        for (int i = 0; i < 10 && (app.chat.MessageSdk.getChatItem(chat) == null
                || !"note 12".equals(app.chat.MessageSdk.getChatItem(chat).getLastMessage().content)); i++) {
            device.waitSeconds(1);
        }
        openChat(peer);
        RecyclerView list = device.top().findViewById(R.id.im_recycler_view);
        // a page is ten messages; a pull on the list loads the page before
        assertEquals(10, waitForCount(list, 10));
        device.pull("im_swipe_refresh_layout");
        assertEquals(12, waitForCount(list, 12));
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) device.top().findViewById(R.id.im_swipe_refresh_layout)).isRefreshing());
        list.scrollToPosition(0);
        device.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView bubble = list.getChildAt(i).findViewById(R.id.im_tv_message_text);
            if (bubble != null && "note 1".contentEquals(bubble.getText())) {
                bubble.performLongClick();
            }
        }
        device.settle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_delete).performClick();
        for (int i = 0; i < 10 && texts(list, new ArrayList<>()).contains("note 1"); i++) {
            device.waitSeconds(1);
        }
        assertTrue(!texts(list, new ArrayList<>()).contains("note 1"));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(11, app.chat.MessageSdk.getChatMessages(chat).size());

        BlackListUpdateReq block = new BlackListUpdateReq();
        block.setOpType(1);
        block.getBlackUids().add(me);
        ImService.get().requestAs(peer, block.uri(), block);
        device.type("et_content", "are you there?");
        device.tap("ib_send");
        assertTrue(waitForTexts(R.id.im_recycler_view, "你已被对方拉黑，消息未发送").contains("are you there?"));
        assertTrue(ImService.get().inbox(peer).isEmpty());
        block.setOpType(2);
        ImService.get().requestAs(peer, block.uri(), block);
        device.tap("im_iv_msg_state");
        for (int i = 0; i < 10 && ImService.get().inbox(peer).isEmpty(); i++) {
            device.waitSeconds(1);
        }
        assertEquals("are you there?", text(ImService.get().inbox(peer).get(0)));
    }

    /** The conversation list shows the chat a peer's message opened, with that message. */
    @Test
    @Config(instrumentedPackages = "sandbox.j22")
    public void conversationListShowsTheChatOfAReceivedMessage() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000003").uid;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = SRouter.getInstance().findInstance("/fire/im/messageListFragment");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        device.settle();

        peerSends(peer, me, 7, "are you coming tonight?");
        for (int i = 0; i < 10 && !texts(list.requireView(), new ArrayList<>()).contains("are you coming tonight?"); i++) {
            device.waitSeconds(1);
        }
        List<String> rows = texts(list.requireView(), new ArrayList<>());
        assertTrue(rows.toString(), rows.contains("are you coming tonight?"));

        // a long press on the row removes the chat with its messages, once confirmed
        RecyclerView history = host.findViewById(R.id.lv_history);
        for (int i = 0; i < history.getChildCount(); i++) {
            if (texts(history.getChildAt(i), new ArrayList<>()).contains("are you coming tonight?")) {
                history.getChildAt(i).performLongClick();
            }
        }
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        device.waitSeconds(1);
        assertTrue(!texts(list.requireView(), new ArrayList<>()).contains("are you coming tonight?"));
        assertTrue(app.chat.MessageSdk.getChatMessages(new sg.bigo.sdk.message.IMChatKey(peer, (byte) 1)).isEmpty());
    }

    /**
     * The list's title follows the link's state; a message that came while the link was down
     * shows once it is back (the sync on connect); the question-box row leads the list.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j22link")
    public void conversationListFollowsTheLinkState() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000013").uid;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = SRouter.getInstance().findInstance("/fire/im/messageListFragment");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        List<String> box = waitForTexts(list.requireView(), "0个新提问，0个新回答");
        assertTrue(box.toString(), box.contains("消息") && box.contains("匿名提问箱") && box.contains("0个新提问，0个新回答"));

        TitanSdk.getInstance().getLbsLinkd().disconnect();
        assertTrue(waitForTexts(list.requireView(), "连接中…").contains("连接中…"));
        peerSends(peer, me, 1, "did you get this?");
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        List<String> rows = waitForTexts(list.requireView(), "did you get this?");
        assertTrue(rows.toString(), rows.contains("消息") && rows.contains("did you get this?"));
    }

    /** A notice of the official account shows in the system tab of the notification messages. */
    @Test
    @Config(instrumentedPackages = "sandbox.j28")
    public void systemNoticeShowsInNotificationMessages() throws Exception {
        signIn();
        String notice = new org.json.JSONObject().put(IMConstant.KEY_OFFICIAL_MSG, "Your card was featured today")
                .put(IMConstant.KEY_OFFICIAL_MSG_TS, System.currentTimeMillis()).toString();
        peerSends(IMConstant.OFFICIAL_ACCOUNT_UID, me, 1, BigoMessage.TYPE_OFFICE, notice);
        device.waitSeconds(1);
        SRouter.getInstance().build("/fire/notificationmessage").withInt("tab", 2)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        String screen = device.show();
        for (int i = 0; i < 5 && !screen.contains("Your card was featured today"); i++) {
            device.waitSeconds(1);
            screen = device.show();
        }
        assertTrue(screen, screen.contains("Your card was featured today"));
    }

    /** Another user's like on the user's post shows under 互动, and their follow under 关注我. */
    @Test
    @Config(instrumentedPackages = "sandbox.j28b")
    public void likeAndFollowShowInNotificationMessages() throws Exception {
        signIn();
        Users.User peer = Users.forAccount("+8613800000009");
        peer.info.put("nick_name", "Lena");
        SendPostReq post = new SendPostReq();
        post.setContent("sunset over the lake");
        MpSendPostRes posted = new MpSendPostRes();
        posted.unmarshall(ByteBuffer.wrap(ImService.get().requestAs(me, post.uri(), post)).order(ByteOrder.LITTLE_ENDIAN));
        PostLikeReq like = new PostLikeReq();
        like.setObjId(posted.getPostId());
        like.setOp(1);
        ImService.get().requestAs(peer.uid, like.uri(), like);
        RelationOpReq follow = new RelationOpReq();
        follow.setTargetUid(me);
        ImService.get().requestAs(peer.uid, follow.uri(), follow);

        SRouter.getInstance().build("/fire/notificationmessage").withInt("tab", 0)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        List<String> interactions = waitForTexts(R.id.messageRv, "Lena");
        assertTrue(interactions.toString(), interactions.contains("sunset over the lake") && interactions.contains("赞了你的动态"));
        device.tap("关注我");
        assertTrue(waitForTexts(R.id.followRv, "Lena").contains("Lena"));
    }

    /** 关注我 shows its empty item; a follow that comes meanwhile shows on a push at the list's end. */
    @Test
    @Config(instrumentedPackages = "sandbox.j28c")
    public void followMeListLoadsAFollowPastItsEmptyItem() throws Exception {
        signIn();
        SRouter.getInstance().build("/fire/notificationmessage").withInt("tab", 0)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        device.tap("关注我");
        assertTrue(waitForTexts(R.id.followRv, "还没有人关注你").contains("还没有人关注你"));
        Users.User peer = Users.forAccount("+8613800000010");
        peer.info.put("nick_name", "Mira");
        RelationOpReq follow = new RelationOpReq();
        follow.setTargetUid(me);
        ImService.get().requestAs(peer.uid, follow.uri(), follow);
        assertTrue(device.scroll("followRv"));
        assertTrue(waitForTexts(R.id.followRv, "Mira").contains("Mira"));
    }

    /** The number of rows of the list, once it is the expected number (or after 10 s). */
    private int waitForCount(RecyclerView list, int expected) {
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() != expected; i++) {
            device.waitSeconds(1);
        }
        return list.getAdapter().getItemCount();
    }

    /** The texts of the top screen's view with this id, once one of them is the expected text (or after 10 s). */
    private List<String> waitForTexts(int id, String expected) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 10 && !found.contains(expected); i++) {
            device.waitSeconds(1);
            View view = device.top().findViewById(id);
            found = view == null ? new ArrayList<>() : texts(view, new ArrayList<>());
        }
        return found;
    }

    /** The texts under this view, once one of them is the expected text (or after 10 s). */
    private List<String> waitForTexts(View view, String expected) {
        List<String> found = texts(view, new ArrayList<>());
        for (int i = 0; i < 10 && !found.contains(expected); i++) {
            device.waitSeconds(1);
            found = texts(view, new ArrayList<>());
        }
        return found;
    }

    /**
     * A group card's chat, its publisher's, opens when the sixth member joins (its card says
     * 满6人开启); a text sent in it reaches the members, whose answer shows.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j27")
    public void groupChatSendsAndReceivesText() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000004").uid;
        publishGroupCard(peer);
        fillGroup();
        assertEquals(0, ImService.get().status(group));
        // I join through the app's card group chat service, as the social card's join button does
        CardGroupChatService service = ServiceLocator.get(CardGroupChatService.class);
        PCS_PullJoinOrQuitCardGroupChatRes[] joined = new PCS_PullJoinOrQuitCardGroupChatRes[1];
        Thread t = new Thread(() -> {
            try {
                joined[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> service.pullJoinedCardGroupChat(group, cont));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        t.start();
        for (int i = 0; i < 10 && t.isAlive(); i++) {
            device.waitSeconds(1);
        }
        assertEquals(200, joined[0].getRescode());
        assertEquals(1, joined[0].getGroupInfo().getStatus());
        assertEquals(peer, joined[0].getGroupInfo().getGroupOwnerUid());

        SRouter.getInstance().build("/fire/im/groupchat").withLong("chat_id", group)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        device.type("et_content", "who else is going?");
        device.tap("ib_send");
        device.waitSeconds(1);
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(1, delivered.size());
        assertEquals(group, delivered.get(0).sessionId);
        assertEquals("who else is going?", text(delivered.get(0)));

        peerSends(peer, group, 1, "me, at eight");
        String screen = device.show();
        for (int i = 0; i < 5 && !screen.contains("me, at eight"); i++) {
            device.waitSeconds(1);
            screen = device.show();
        }
        assertTrue(screen, screen.contains("who else is going?") && screen.contains("me, at eight"));
    }

    /** When I join as the group's sixth member, the main page tells me once that it opened (群聊开启): one close leaves the main page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j27open")
    public void groupOpeningPopupShowsOnce() throws Exception {
        signIn();
        device.launch(null);
        device.tap("agree");
        publishGroupCard(Users.forAccount("+8613800000017").uid);
        fillGroup();
        join(me);
        device.waitSeconds(1);
        assertTrue(device.show().contains("群聊开启"));
        device.tap("dialog_close");
        String screen = device.show();
        assertTrue(screen, !screen.contains("群聊开启") && device.top() instanceof sg.bigo.fire.MainActivity);
    }

    /** The group chat's share goes to WeChat, which takes it, and the user is told it was shared. */
    @Test
    @Config(instrumentedPackages = "sandbox.j27share")
    public void groupChatSharesToWeChat() throws Exception {
        signIn();
        publishGroupCard(Users.forAccount("+8613800000016").uid);
        fillGroup();
        join(me);
        host.PhoneApps.play(device, new String[] {"wechat", "wx-j27"});
        SRouter.getInstance().build("/fire/im/groupchat").withLong("chat_id", group)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        device.tap("btn_share");
        device.tap("cl_share_to_wechat_friend");
        for (int i = 0; i < 10 && !"分享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            device.waitSeconds(1);
        }
        assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The group's screen shows its name and members; a rename made on the Flutter page
     * (its broadcast) shows; exiting leaves the group on the server and closes the screen.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j27info")
    public void groupChatInfoMembersRenameAndExit() throws Exception {
        signIn();
        Users.get(me).info.put("nick_name", "Mia");
        Users.User peer = Users.forAccount("+8613800000012");
        peer.info.put("nick_name", "Noah");
        // my card's group: I own it, Noah and four more join, and it opens
        publishGroupCard(me);
        join(peer.uid);
        fillGroup();
        SRouter.getInstance().build("/fire/im/groupchat").withLong("chat_id", group)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        List<String> top = waitForTexts(android.R.id.content, "群成员(6)");
        assertTrue(top.toString(), top.contains("Mia的群聊") && top.contains("群成员(6)"));
        device.tap("btn_members_container");
        assertTrue(waitForTexts(R.id.rv_members, "Noah").contains("Mia"));

        // what the edit-name page sends when it has renamed the group
        java.util.Map<String, Object> renamed = new java.util.HashMap<>();
        renamed.put("groupId", group);
        renamed.put("groupName", "Friday hikers");
        renamed.put("groupInfo", sg.bigo.fire.flutterserviceapi.protos.MomentModule.CardGroupChatInfoPb.newBuilder()
                .setGroupChatId(group).setGroupChatName("Friday hikers").setStatus(1).setGroupOwnerUid(me).build().toByteArray());
        java.util.Map<String, Object> broadcast = new java.util.HashMap<>();
        broadcast.put("uri", "flutter://bridge/im/cardGroupNameChange");
        broadcast.put("data", renamed);
        flutter.bridge.EventBroadcaster.instance.onBroadcastCall(new io.flutter.plugin.common.MethodCall("handleBroadcast", broadcast));
        assertTrue(waitForTexts(android.R.id.content, "Friday hikers").contains("Friday hikers"));

        device.tap("btn_more");
        device.tap("退出群聊");
        device.tap("退出");
        for (int i = 0; i < 10 && ImService.get().members(group).contains(me); i++) {
            device.waitSeconds(1);
        }
        assertEquals(peer.uid, (long) ImService.get().members(group).get(0));
        assertTrue(!ImService.get().members(group).contains(me));
        assertTrue(device.top() == null || !(device.top() instanceof sg.bigo.fire.im.chat.group.GroupChatActivity));
    }

    /** An emoji picked from the panel goes into the text sent; past the daily limit the school-auth dialog stops a send. */
    @Test
    @Config(instrumentedPackages = "sandbox.j26")
    public void emojiPanelAndDailySendLimit() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000005").uid;
        openChat(peer);
        View panel = device.top().findViewById(R.id.chat_emoji_panel);
        if (!panel.isShown()) {
            device.tap("ib_emoji");
        }
        device.waitSeconds(1);
        RecyclerView grid = grid(panel);
        EditText field = device.top().findViewById(R.id.et_content);
        for (int i = 0; i < grid.getChildCount() && field.length() == 0; i++) {
            grid.getChildAt(i).performClick();
            device.settle();
        }
        String emoji = field.getText().toString();
        assertTrue(!emoji.isEmpty());
        device.tap("ib_send");
        // an unauthenticated user may send three messages a day to one user
        for (String text : new String[] {"second", "third", "fourth"}) {
            device.type("et_content", text);
            device.tap("ib_send");
        }
        device.waitSeconds(1);
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(3, delivered.size());
        assertEquals(emoji, text(delivered.get(0)));
        assertTrue(device.show().contains("请先认证你的大学信息"));
    }

    /** The chat's header follows the peer; its menu blocks the peer, whose messages the server then refuses, and opens the report page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j26head")
    public void chatHeaderFollowsBlocksAndReports() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000011").uid;
        openChat(peer);
        device.tap("ll_follow_status");
        for (int i = 0; i < 10 && !Users.get(me).following.contains(peer); i++) {
            device.waitSeconds(1);
        }
        assertTrue(device.show().contains("已关注"));

        device.tap("iv_option");
        device.tap("加入黑名单");
        device.tap("确定");
        // a block ends the follows both ways
        for (int i = 0; i < 10 && Users.get(me).following.contains(peer); i++) {
            device.waitSeconds(1);
        }
        peerSends(peer, me, 1, "why no answer?");
        device.waitSeconds(1);
        assertTrue(ImService.get().inbox(me).isEmpty());

        device.tap("iv_option");
        device.tap("举报");
        String url = device.top().getIntent().getStringExtra("url");
        assertTrue(url, url != null && url.contains("#/reason?") && url.contains("touid=" + peer));
    }

    /** A chat opened from a social card sends the card as its first message, once per chat. */
    @Test
    @Config(instrumentedPackages = "sandbox.j26card")
    public void chatFromACardSendsTheCardFirstOnce() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000006").uid;
        CardInfoEx card = new CardInfoEx();
        card.setCardId(660001);
        card.setOwnerUid(peer);
        for (String text : new String[] {"nice card", "still there?"}) {
            SRouter.getInstance().build("/fire/im/timeline").withLong("chat_id", peer).withString("from", "T1_Card")
                    .withParcelable("cardInfo", card).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate(RuntimeEnvironment.getApplication());
            device.settle();
            device.waitSeconds(1);
            device.type("et_content", text);
            device.tap("ib_send");
            device.waitSeconds(1);
            device.back();
        }
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(3, delivered.size());
        assertEquals(69, delivered.get(0).msgType);
        assertEquals("nice card", text(delivered.get(1)));
        assertEquals("still there?", text(delivered.get(2)));
    }

    /** A picture picked for the chat is uploaded and its URL sent to the peer. */
    @Test
    @Config(instrumentedPackages = "sandbox.j25")
    public void pictureIsUploadedAndSent() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000007").uid;
        openChat(peer);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the album picker's result hands the chat
        ((TimelineActivity) device.top()).sendPictureMsg(picture.getPath());
        for (int i = 0; i < 10 && ImService.get().inbox(peer).isEmpty(); i++) {
            device.waitSeconds(1);
        }
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(1, delivered.size());
        assertEquals(2, delivered.get(0).msgType);
        String content = text(delivered.get(0)).replace("\\/", "/");
        assertTrue(content, content.contains("/file/get?id=") && content.contains("\"w\":480"));
    }

    /** A recorded voice file is uploaded and sent with its length. */
    @Test
    @Config(instrumentedPackages = "sandbox.j24")
    public void voiceIsUploadedAndSent() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000008").uid;
        openChat(peer);
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.amr");
        java.nio.file.Files.write(voice.toPath(), "#!AMR\n0123456789abcdef".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        // what the recorder hands the chat when a 4-second recording ends
        VoiceRecorder.VoiceFile file = new VoiceRecorder.VoiceFile();
        file.setPath(voice.getPath());
        file.setEndTime(4000);
        ((TimelineActivity) device.top()).sendVoiceMsg(file);
        for (int i = 0; i < 10 && ImService.get().inbox(peer).isEmpty(); i++) {
            device.waitSeconds(1);
        }
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(1, delivered.size());
        assertEquals(3, delivered.get(0).msgType);
        String content = text(delivered.get(0)).replace("\\/", "/");
        assertTrue(content, content.contains("/file/get?id=") && content.contains("\"duration\":4000"));

        // a voice file kept in a folder with a Chinese name is uploaded and sent too
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "录音");
        folder.mkdirs();
        File second = new File(folder, "recorded.amr");
        java.nio.file.Files.write(second.toPath(), "#!AMR\n0123456789abcdef".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        file.setPath(second.getPath());
        ((TimelineActivity) device.top()).sendVoiceMsg(file);
        for (int i = 0; i < 10 && ImService.get().inbox(peer).size() < 2; i++) {
            device.waitSeconds(1);
        }
        delivered = ImService.get().inbox(peer);
        assertEquals(2, delivered.size());
        assertEquals(3, delivered.get(1).msgType);
    }

    /** The messages tab's red point counts a peer's unread messages and drops to 0 once the chat is read. */
    @Test
    @Config(instrumentedPackages = "sandbox.j22badge")
    public void messageRedPointFollowsTheChatsUnread() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000014").uid;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = SRouter.getInstance().findInstance("/fire/im/messageListFragment");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        device.settle();
        redpoint2.RedPointHandler points = ServiceLocator.get(redpoint2.RedPointHandler.class);
        peerSends(peer, me, 1, "first");
        peerSends(peer, me, 2, "second");
        for (int i = 0; i < 10 && points.getPoint("Message") != 2; i++) {
            device.waitSeconds(1);
        }
        assertEquals(2, points.getPoint("Message"));

        openChat(peer);
        device.back();
        for (int i = 0; i < 10 && points.getPoint("Message") != 0; i++) {
            device.waitSeconds(1);
        }
        assertEquals(0, points.getPoint("Message"));
    }

    /**
     * A chat opened from the constellation bell's match keeps the bell's local message and
     * sends it, once, before the user's first text; the chat opens with its panels closed.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j26bell")
    public void chatFromTheBellSendsTheBellMessageFirstOnce() throws Exception {
        signIn();
        long peer = Users.forAccount("+8613800000015").uid;
        sg.bigo.fire.constellationbell.ConstellationBellBean match = new sg.bigo.fire.constellationbell.ConstellationBellBean();
        match.sendUid = me;
        match.recUid = peer;
        match.sendConstellation = "白羊座";
        match.recConstellation = "狮子座";
        match.matchScore = 90;
        SRouter.getInstance().build("/fire/im/timeline").withLong("chat_id", peer).withString("from", "T2_ConstellationBell")
                .withSerializable("matchInfo", match).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate(RuntimeEnvironment.getApplication());
        device.settle();
        device.waitSeconds(1);
        assertTrue(!device.top().findViewById(R.id.chat_emoji_panel).isShown()
                && !device.top().findViewById(R.id.chat_expandable_panel).isShown()
                && device.top().findViewById(R.id.et_content).isShown());
        for (String text : new String[] {"hi, Leo", "still there?"}) {
            device.type("et_content", text);
            device.tap("ib_send");
            device.waitSeconds(1);
        }
        for (int i = 0; i < 10 && ImService.get().inbox(peer).size() < 3; i++) {
            device.waitSeconds(1);
        }
        List<ChatMessage64Bit> delivered = ImService.get().inbox(peer);
        assertEquals(3, delivered.size());
        assertEquals(81, delivered.get(0).msgType);
        assertEquals("hi, Leo", text(delivered.get(1)));
        assertEquals("still there?", text(delivered.get(2)));
    }
}
