package sg.bigo.fire.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import app.sytatec.ChatMessage64Bit;
import app.sytatec.ChatPacket;
import app.sytatec.MessageFromUser64Bit;
import ch.AuthInfo;
import host.Device;
import host.server.ImService;
import host.server.Server;
import host.server.Users;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImJobsTest {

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

    private void openChat(long peer) {
        SRouter.getInstance().build("/fire/im/timeline").withLong("chat_id", peer)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
    }

    /** A text message of the peer's client, as its message SDK writes it, through the server's send handler. */
    private static void peerSends(long peer, long to, long sendSeq, String text) {
        ChatPacket packet = new ChatPacket();
        packet.text = text;
        ByteBuffer content = ByteBuffer.allocate(packet.size()).order(ByteOrder.LITTLE_ENDIAN);
        packet.marshall(content);
        MessageFromUser64Bit msg = new MessageFromUser64Bit();
        msg.appId = 93;
        msg.senderUid = peer;
        msg.sendSeqId = sendSeq;
        msg.sessionId = to;
        msg.chatType = 1;
        msg.msgType = 1;
        msg.serviceType = 1;
        msg.content = content.array();
        msg.enableOffline = 1;
        ImService.get().sendAs(peer, msg);
    }

    private static String text(ChatMessage64Bit m) throws Exception {
        ChatPacket packet = new ChatPacket();
        packet.unmarshall(ByteBuffer.wrap(m.content).order(ByteOrder.LITTLE_ENDIAN));
        return packet.text;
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

    /** J23: a text typed and sent reaches the peer's inbox on the server; the peer's answer shows in the timeline. */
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

        peerSends(peer, me, 1, "hi, who is this?");
        device.waitSeconds(1);
        String screen = device.show();
        assertTrue(screen, screen.contains("hi, who is this?"));
        device.saveAppLog();
    }

    /** J22: the conversation list shows the chat a peer's message opened, with that message. */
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
    }
}
