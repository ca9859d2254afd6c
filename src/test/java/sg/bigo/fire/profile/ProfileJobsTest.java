package sg.bigo.fire.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.nio.ByteBuffer;

import app.bindwechat.BindWeChatRequest;
import app.prefs.AppPref;
import app.prefs.DeveloperPref;
import app.router.SRouter;
import ch.AuthInfo;
import host.Device;
import sg.bigo.fire.phone.PhoneLoginActivity;
import host.server.Server;
import host.server.Users;
import sg.bigo.fire.radarserviceapi.proto.RelationOpReq;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
// each test in its own sandbox (the app starts once per process)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    private Device device;
    private Users.User me;

    /** A user signed in earlier: the client holds the uid and the cookie the server issued; linkd connects. */
    @Before
    public void signIn() throws Exception {
        device = new Device(new File("target/test-screens"), System.out);
        device.settle();
        me = Users.forAccount("+86-13800000000");
        me.info.put("nick_name", "Me");
        AppPref.getInstance().setUid(me.uid);
        AuthInfo.getInstance().info.uid = me.uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(me.uid);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
    }

    private void open(String path, String key, long uid) {
        SRouter.getInstance().build(path).withLong(key, uid).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate(RuntimeEnvironment.getApplication());
        device.settle();
    }

    /** A request from another user's app, as their client sends it over linkd. */
    private static void sendAs(long uid, int uri, Marshallable req) {
        ByteBuffer buf = ProtoUtils.protoToByteBuffer(uri, req);
        byte[] packet = new byte[buf.remaining()];
        buf.get(packet);
        Server.get().receive(packet, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
            }

            @Override
            public void error(int code) {
                throw new AssertionError("error " + code);
            }
        });
    }

    private static void follow(long source, long target) {
        RelationOpReq req = new RelationOpReq();
        req.setTargetUid(target);
        req.setSourceUid(source);
        req.setOpType(0);
        sendAs(source, 77226, req);
    }

    /** J29: another user's page shows their profile from the server; following them counts them a fan. */
    @Test
    @Config(instrumentedPackages = "sandbox.j29")
    public void profilePageShowsTheUserAndCountsAFollow() {
        Users.User other = Users.forAccount("+86-13800000001");
        other.info.put("nick_name", "Lin");
        other.info.put("signature", "hello there");
        open("/fire/contactinfo", "ownerUid", other.uid);
        String screen = device.show();
        assertTrue(screen, screen.contains("Lin"));
        assertTrue(screen, screen.contains("hello there"));
        assertTrue(screen, screen.contains("ID " + other.uid));

        assertTrue(device.tap("关注"));
        device.waitSeconds(1);
        screen = device.show();
        assertTrue(screen, screen.contains("已关注"));
        // the counts come from the server again when the page is shown anew
        device.back();
        open("/fire/contactinfo", "ownerUid", other.uid);
        screen = device.show();
        assertTrue(screen, screen.contains("已关注"));
        assertEquals("1", ((TextView) device.top().findViewById(sg.bigo.fire.R.id.otherFansNum)).getText().toString());
    }

    /** J33: a field edited and saved on leaving (the leave guard's "save") is then shown on the own page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j33")
    public void editedProfileIsSavedAndShown() {
        open("/fire/contactinfo/edit", "unused", 0);
        assertTrue(device.show().contains("Me"));
        assertTrue(device.type("nickNameEdit", "Mei"));
        device.back();
        assertTrue(device.show().contains("资料尚未保存，确定离开吗？"));
        assertTrue(device.tap("确定"));
        device.waitSeconds(1);
        assertEquals("Mei", me.info.get("nick_name"));
        open("/fire/contactinfo", "ownerUid", me.uid);
        String screen = device.show();
        assertTrue(screen, screen.contains("Mei"));
    }

    /** J31: a new fan is counted on the own page and listed in the fans list, where following back makes friends. */
    @Test
    @Config(instrumentedPackages = "sandbox.j31")
    public void fansListShowsAFanWhoIsFollowedBack() {
        Users.User fan = Users.forAccount("+86-13800000002");
        fan.info.put("nick_name", "Fan");
        follow(fan.uid, me.uid);
        open("/fire/contactinfo", "ownerUid", me.uid);
        assertEquals("1", ((TextView) device.top().findViewById(sg.bigo.fire.R.id.fanNum)).getText().toString());
        assertTrue(device.tap("fanLayout"));
        String screen = device.show();
        assertTrue(screen, screen.contains("粉丝(1)"));
        assertTrue(screen, screen.contains("Fan"));
        assertTrue(screen, screen.contains("TA关注你 1 天"));
        assertTrue(device.tap("btUserOperate"));
        device.waitSeconds(1);
        screen = device.show();
        assertTrue(screen, screen.contains("互相关注 1 天"));
        device.back();
        assertTrue(device.tap("followLayout"));
        screen = device.show();
        assertTrue(screen, screen.contains("关注(1)"));
        assertTrue(screen, screen.contains("Fan"));
    }

    /** J34: settings show whether WeChat is bound to the account, and log out from their confirmation. */
    @Test
    @Config(instrumentedPackages = "sandbox.j34")
    public void settingsShowTheWeChatBindingAndLogOut() {
        open("/fire/setting", "unused", 0);
        String screen = device.show();
        assertTrue(screen, screen.contains("绑定微信"));
        assertFalse(screen, screen.contains("已绑定"));
        BindWeChatRequest bind = new BindWeChatRequest();
        bind.setCode("wx-account-1");
        sendAs(me.uid, 13208, bind);
        device.back();
        open("/fire/setting", "unused", 0);
        screen = device.show();
        assertTrue(screen, screen.contains("已绑定"));
        assertFalse(screen, screen.contains("绑定微信"));

        assertTrue(device.tap("logout"));
        assertTrue(device.show().contains("确定退出当前账号吗？"));
        assertTrue(device.tap("退出"));
        device.waitSeconds(1);
        assertEquals(0L, AppPref.getInstance().getUid());
        // login, which opens the phone login (no carrier gateway for one-click login here)
        assertTrue(String.valueOf(device.top()), device.top() instanceof PhoneLoginActivity);
    }

    /** J32: the radar's hot tab lists the users with the most fans; following one from its card is kept by the server. */
    @Test
    @Config(instrumentedPackages = "sandbox.j32")
    public void radarHotTabListsUsersToFollow() {
        Users.User star = Users.forAccount("+86-13800000003");
        star.info.put("nick_name", "Star");
        open("/fire/radar", "unused", 0);
        String screen = device.show();
        assertTrue(screen, screen.contains("Star"));
        assertFalse(screen, screen.contains("Me"));
        assertTrue(device.tap("btUserOperate"));
        device.waitSeconds(1);
        assertTrue(me.following.contains(star.uid));
    }

    /** J35: the developer screen shows the server environment, copies the uid and keeps a toggle. */
    @Test
    @Config(instrumentedPackages = "sandbox.j35")
    public void developerScreenCopiesTheUidAndKeepsAToggle() {
        open("/fire/developer", "unused", 0);
        String screen = device.show();
        assertTrue(screen, screen.contains("当前环境:"));
        assertTrue(device.tap(String.valueOf(me.uid)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(me.uid), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(DeveloperPref.INSTANCE.isComposeActivitySwitchOn());
        assertTrue(device.tap("cb_switch_compose_activity"));
        assertTrue(DeveloperPref.INSTANCE.isComposeActivitySwitchOn());
    }
}
