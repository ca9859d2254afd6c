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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.friendcard.proto.SendFriendCardReq;
import app.post.proto.SendPostReq;
import app.prefs.AppPref;
import app.prefs.DeveloperPref;
import app.settings2.SettingsConfig;
import app.router.SRouter;
import ch.AuthInfo;
import host.Device;
import sg.bigo.fire.phone.PhoneLoginActivity;
import host.server.Server;
import host.server.Users;
import sg.bigo.fire.radarserviceapi.proto.RelationOpReq;
import sg.bigo.fire.friends.details.FriendCardDetailActivity;
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardOpenTopReq;
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewReq;
import sg.bigo.fire.socialserviceapi.social.proto.GetUserFriendCardInfoNewRes;
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView;
import sg.bigo.svcapi.proto.Marshallable;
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
        signInAs(Users.forAccount("+86-13800000000"));
    }

    private void signInAs(Users.User user) {
        me = user;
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

    /** A request from another user's app, as their client sends it over linkd; the answer's body. */
    private static byte[] sendAs(long uid, int uri, Marshallable req) {
        return Server.get().ask(uid, uri, req);
    }

    private static void follow(long source, long target) {
        RelationOpReq req = new RelationOpReq();
        req.setTargetUid(target);
        req.setSourceUid(source);
        req.setOpType(0);
        sendAs(source, 77226, req);
    }

    /** Another user's page shows their profile from the server; following them counts them a fan. */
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

    /** Another user's More menu blocks them (the server's block list, read back as 取消拉黑), unblocks them and opens their report page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j29more")
    public void moreMenuBlocksAndReportsTheUser() {
        Users.User other = Users.forAccount("+86-13800000006");
        other.info.put("nick_name", "Lin");
        open("/fire/contactinfo", "ownerUid", other.uid);
        assertTrue(device.tap("more"));
        assertTrue(device.show(), device.show().contains("举报 | 拉黑"));
        assertTrue(device.tap("拉黑"));
        assertTrue(device.show().contains("确定拉黑TA吗？"));
        assertTrue(device.tap("确定"));
        device.waitSeconds(1);
        assertTrue(device.tap("more"));
        assertTrue(device.show(), device.show().contains("举报 | 取消拉黑"));
        // unblocked from the same menu, they show as not blocked again
        assertTrue(device.tap("取消拉黑"));
        device.waitSeconds(1);
        assertTrue(device.tap("more"));
        assertTrue(device.show(), device.show().contains("举报 | 拉黑"));
        assertTrue(device.tap("举报"));
        waitFor(() -> device.top().getIntent().getStringExtra("url") != null);
        assertTrue(device.top().getIntent().getStringExtra("url").contains("touid=" + other.uid));
    }

    /** A field edited and saved on leaving (the leave guard's "save") is then shown on the own page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j33")
    public void editedProfileIsSavedAndShown() {
        open("/fire/contactinfo/edit", "unused", 0);
        assertTrue(device.show().contains("Me"));
        assertTrue(device.type("nickNameEdit", "Mei"));
        device.back();
        assertTrue(device.show().contains("资料尚未保存，是否保存？"));
        assertTrue(device.tap("确定"));
        device.waitSeconds(1);
        assertEquals("Mei", me.info.get("nick_name"));
        open("/fire/contactinfo", "ownerUid", me.uid);
        String screen = device.show();
        assertTrue(screen, screen.contains("Mei"));
    }

    /** A nickname the user empties is refused by 完成: its hint turns red and nothing is saved. */
    @Test
    @Config(instrumentedPackages = "sandbox.j33empty")
    public void emptiedNicknameIsRefused() {
        open("/fire/contactinfo/edit", "unused", 0);
        assertTrue(device.type("nickNameEdit", ""));
        assertTrue(device.show().contains("[请输入昵称] | 0/15"));
        assertTrue(device.tap("complete"));
        device.waitSeconds(1);
        assertTrue(device.top() instanceof sg.bigo.fire.contactinfo.edit.ContactInfoEditActivity);
        TextView nickname = device.top().findViewById(sg.bigo.fire.R.id.nickNameEdit);
        assertEquals(device.top().getColor(sg.bigo.fire.R.color.a0), nickname.getCurrentHintTextColor());
        assertEquals("Me", me.info.get("nick_name"));
    }

    /** A new fan is counted on the own page and listed in the fans list, where following back makes friends. */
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

    /**
     * Settings bind the WeChat account the phone's WeChat app is signed in to, open their web
     * pages, and log out from their confirmation; the bound account then signs in as its user;
     * another user's bind of that same WeChat account is refused (409) and the account stays bound
     * to the first.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j34")
    public void settingsBindWeChatOnceAndLogOut() throws Exception {
        host.PhoneApps.play(device, new String[] {"wechat", "wx_mei"});
        open("/fire/setting", "unused", 0);
        String screen = device.show();
        assertTrue(screen, screen.contains("绑定微信"));
        assertFalse(screen, screen.contains("已绑定"));
        assertTrue(device.tap("绑定微信"));
        device.waitSeconds(1);
        assertEquals("绑定成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        screen = device.show();
        assertTrue(screen, screen.contains("已绑定"));
        assertFalse(screen, screen.contains("绑定微信"));
        // the rows' web pages show their titles
        assertTrue(device.tap("manageService"));
        assertTrue(device.show(), device.show().contains("Service Center"));
        device.back();
        assertTrue(device.tap("communityNorms"));
        assertTrue(device.show(), device.show().contains("Community Rules"));
        device.back();

        assertTrue(device.tap("logout"));
        assertTrue(device.show().contains("确定退出当前账号吗？"));
        assertTrue(device.tap("退出"));
        device.waitSeconds(1);
        assertEquals(0L, AppPref.getInstance().getUid());
        // the login page (which goes on to the phone login once the privacy policy is agreed)
        assertTrue(String.valueOf(device.top()), device.top() instanceof sg.bigo.fire.LoginActivity || device.top() instanceof PhoneLoginActivity);
        // the bound WeChat account signs in as its user (who has their phone)
        long first = me.uid;
        me.phone = "8613800000000";
        assertTrue(device.tap("agree"));
        waitFor(() -> device.top() instanceof PhoneLoginActivity);
        device.back();
        assertTrue(device.tap("wechatLogin"));
        waitFor(() -> device.top() instanceof sg.bigo.fire.MainActivity);
        assertEquals(first, AuthInfo.getInstance().getUid());
        open("/fire/setting", "unused", 0);
        assertTrue(device.show().contains("已绑定"));
        assertTrue(device.tap("logout"));
        assertTrue(device.tap("退出"));

        // another user signs in on this phone and binds the same WeChat account
        signInAs(Users.forAccount("+86-13800000009"));
        open("/fire/setting", "unused", 0);
        assertTrue(device.tap("绑定微信"));
        device.waitSeconds(1);
        assertEquals("该微信已绑定其他账号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(device.show().contains("绑定微信"));
        svc.netconf.BindStatusResponse status = new svc.netconf.BindStatusResponse();
        status.unmarshall(ByteBuffer.wrap(sendAs(first, 13720, new svc.netconf.BindStatusRequest())).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(1L << 21, status.getBindBits() & (1L << 21));
    }

    /** Settings' account management row opens its page with the phone the user signed in with. */
    @Test
    @Config(instrumentedPackages = "sandbox.j34account")
    public void settingsAccountManagementShowsTheSignedInPhone() {
        // as a PIN login saves its account: the phone, the uid and the cookie
        AuthInfo.getInstance().saveCredentials("8613800000000", me.uid, AuthInfo.getInstance().getAuthToken());
        open("/fire/setting", "unused", 0);
        assertTrue(device.tap("manageAccount"));
        assertEquals("flutter://page/accountManage", device.top().getIntent().getStringExtra("uri"));
        assertEquals("8613800000000", device.top().getIntent().getBundleExtra("params").getString("phoneNumber"));
        // the same row of the Compose settings page
        device.back();
        DeveloperPref.INSTANCE.setComposeActivitySwitchOn(true);
        open("/fire/setting_compose", "unused", 0);
        assertTrue(device.tap("账号管理"));
        assertEquals("flutter://page/accountManage", device.top().getIntent().getStringExtra("uri"));
        assertEquals("8613800000000", device.top().getIntent().getBundleExtra("params").getString("phoneNumber"));
    }

    /** The radar's hot tab lists the users with the most fans; following one from its card is kept by the server. */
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
        // a first follow, not a follow-back
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertTrue("你已关注Star".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || find(toast.getView(), "你已关注Star") != null);
    }

    /** The developer screen shows the server environment, copies the uid and keeps a toggle. */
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

    /** An environment chosen on the developer screen logs out and is the one the screen shows next. */
    @Test
    @Config(instrumentedPackages = "sandbox.j35env")
    public void developerScreenSwitchesTheEnvironment() {
        open("/fire/developer", "unused", 0);
        assertTrue(device.show().contains("当前环境:生产"));
        assertTrue(device.tap("测试环境"));
        device.waitSeconds(1);
        assertEquals(0L, AppPref.getInstance().getUid());
        open("/fire/developer", "unused", 0);
        assertTrue(device.show(), device.show().contains("当前环境:提测"));
        // the Compose variant offers the same environments by name
        open("/fire/developerCompose", "unused", 0);
        assertTrue(device.tap("灰度环境"));
        device.waitSeconds(1);
        open("/fire/developerCompose", "unused", 0);
        assertTrue(device.show(), device.show().contains("当前环境:灰度"));
    }

    /** Lets the app run (its clock too, so that its views lay out) until the condition holds, else fails showing the screen. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            device.waitSeconds(1);
        }
        assertTrue(device.show(), condition.getAsBoolean());
    }

    /** The screen (the profile's own cards come folded: their first lines show). */
    private String cardsShown() {
        return device.show();
    }

    /** Whether the screen shows the first card text above the second. */
    private boolean shownAbove(String first, String second) {
        String screen = cardsShown();
        return screen.contains(first) && screen.indexOf(first) < screen.indexOf(second);
    }

    private static void publishCard(long uid, String aboutMe) {
        SendFriendCardReq req = new SendFriendCardReq();
        req.setContent("{\"AboutMe\":\"" + aboutMe + "\",\"AboutOther\":\"\",\"Type\":0}");
        sendAs(uid, req.uri(), req);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view of the friend card that shows this text. */
    private void tapInCard(String text, String idName) {
        View card = find(device.top().getWindow().getDecorView(), text);
        while (!(card instanceof SocialCardView)) {
            card = (View) card.getParent();
        }
        card.findViewById(card.getResources().getIdentifier(idName, "id", "sg.bigo.fire")).performClick();
        device.settle();
    }

    /** The own cards are listed, newest first, a pinned one first and a deleted one gone; the posts tab lists the own posts; another's card is reported. */
    @Test
    @Config(instrumentedPackages = "sandbox.j30")
    public void ownCardsArePinnedAndDeletedAndPostsListed() throws Exception {
        publishCard(me.uid, "周末一起打篮球");
        publishCard(me.uid, "期末复习小组");
        SendPostReq post = new SendPostReq();
        post.setContent("图书馆今晚开到十点");
        sendAs(me.uid, post.uri(), post);
        open("/fire/contactinfo", "ownerUid", me.uid);
        waitFor(() -> shownAbove("期末复习小组", "周末一起打篮球"));

        tapInCard("周末一起打篮球", "report");
        assertTrue(device.tap("公开"));
        waitFor(() -> shownAbove("周末一起打篮球", "期末复习小组"));
        // the server keeps the pin
        device.back();
        open("/fire/contactinfo", "ownerUid", me.uid);
        waitFor(() -> shownAbove("周末一起打篮球", "期末复习小组"));

        tapInCard("期末复习小组", "report");
        assertTrue(device.tap("删除"));
        assertTrue(device.show().contains("确定删除这张卡片吗？"));
        assertTrue(device.tap("删除"));
        waitFor(() -> !cardsShown().contains("期末复习小组"));
        device.back();
        open("/fire/contactinfo", "ownerUid", me.uid);
        waitFor(() -> cardsShown().contains("周末一起打篮球"));
        assertFalse(cardsShown().contains("期末复习小组"));

        assertTrue(device.tap("我的动态"));
        waitFor(() -> device.show().contains("图书馆今晚开到十点"));
        // the posts list spans its tab
        assertTrue(find(device.top().getWindow().getDecorView(), "图书馆今晚开到十点").getWidth() > 0);
        device.back();

        // another user's pinned card, on their page, is reported from its menu
        Users.User other = Users.forAccount("+86-13800000005");
        publishCard(other.uid, "一起练口语");
        FriendCardOpenTopReq pin = new FriendCardOpenTopReq();
        pin.setOpenCardId(cardsOf(other.uid).getCardInfo().get(0).getCardId());
        sendAs(other.uid, pin.uri(), pin);
        open("/fire/contactinfo", "ownerUid", other.uid);
        waitFor(() -> cardsShown().contains("一起练口语"));
        tapInCard("一起练口语", "report");
        assertTrue(device.tap("举报"));
        waitFor(() -> device.top().getIntent().getStringExtra("url") != null);
        assertTrue(device.top().getIntent().getStringExtra("url").contains("cardid=" + pin.getOpenCardId()));
    }

    /** The own cards come a page (ten) at a time; a finger scrolling the list to its end loads the next page. */
    @Test
    @Config(instrumentedPackages = "sandbox.j30paging")
    public void ownCardsScrolledToTheEndLoadTheNextPage() {
        for (int i = 1; i <= 11; i++) {
            publishCard(me.uid, "卡片" + i + " 周末一起打篮球");
        }
        open("/fire/contactinfo", "ownerUid", me.uid);
        waitFor(() -> cardsShown().contains("卡片11 "));
        assertFalse(cardsShown().contains("卡片1 "));
        assertTrue(device.scroll("cardRecycleView"));
        waitFor(() -> cardsShown().contains("卡片1 "));
    }

    /**
     * The friends deck of a complete profile ends on the app's empty item (去看看动态); a user
     * whose profile lacks a step (the avatar) is asked to complete it there (完善个人资料).
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j36end")
    public void friendsDeckEndsOnTheEmptyItemOrAsksForTheProfile() {
        publishCard(Users.forAccount("+86-13800000006").uid, "周末去爬山");
        publishCard(Users.forAccount("+86-13800000007").uid, "一起练口语");
        String[] profile = {"avatar", "http://127.0.0.1/a.png", "school_name", "Harbor University",
                "academy_name", "Marine Science", "sex", "2", "age", "20000101", "enrollment_year", "10"};
        // the second user gives all but an avatar
        Users.User second = Users.forAccount("+86-13800000008");
        for (int i = 0; i < profile.length; i += 2) {
            me.info.put(profile[i], profile[i + 1]);
            second.info.put(profile[i], i == 0 ? "" : profile[i + 1]);
        }
        SettingsConfig.INSTANCE.setFireCard("1");
        AppPref.getInstance().setRunningStatus(2);
        for (String end : new String[] {"去看看动态", "完善个人资料"}) {
            device.launch(null);
            device.tap("agree");
            waitFor(() -> device.show().contains("一起练口语"));
            assertTrue(device.scroll("rv_friends"));
            waitFor(() -> device.show().contains(end));
            assertFalse(device.show().contains("一起练口语"));
            // the user logs out; the second signs in
            open("/fire/setting", "unused", 0);
            assertTrue(device.tap("logout"));
            assertTrue(device.tap("退出"));
            signInAs(second);
        }
    }

    /** The user's cards but the pinned one, as the server lists them on their profile. */
    private static GetUserFriendCardInfoNewRes cardsOf(long uid) throws Exception {
        GetUserFriendCardInfoNewReq req = new GetUserFriendCardInfoNewReq();
        req.setUid(uid);
        req.setType(1);
        GetUserFriendCardInfoNewRes res = new GetUserFriendCardInfoNewRes();
        res.unmarshall(ByteBuffer.wrap(sendAs(uid, req.uri(), req)).order(ByteOrder.LITTLE_ENDIAN));
        return res;
    }

    private void openCardDetail(int fromWhere, long ownerUid, long cardId, String content) {
        SRouter.getInstance().build("/fire/friendcard/detail").withInt("fromWhere", fromWhere)
                .withLong("ownerUid", ownerUid).withLong("cardId", cardId).withString("content", content)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
    }

    /** A card previewed on the detail page is published as the user's (the own page, open beneath, lists it), updated there, and another user's card is viewed there. */
    @Test
    @Config(instrumentedPackages = "sandbox.j36")
    public void friendCardDetailPublishesUpdatesAndShowsACard() throws Exception {
        open("/fire/contactinfo", "ownerUid", me.uid);
        waitFor(() -> cardsShown().contains("还没有交友卡片"));
        openCardDetail(2, 0, 0, "{\"AboutMe\":\"想找个饭搭子\",\"AboutOther\":\"爱吃辣\",\"Type\":0}");
        waitFor(() -> device.show().contains("想找个饭搭子  关于TA: 爱吃辣"));
        String screen = device.show();
        assertTrue(screen, screen.contains("我的交友卡片"));
        assertTrue(device.tap("发布"));
        waitFor(() -> !(device.top() instanceof FriendCardDetailActivity));
        waitFor(() -> cardsShown().contains("想找个饭搭子") && !cardsShown().contains("还没有交友卡片"));
        GetUserFriendCardInfoNewRes mine = cardsOf(me.uid);
        assertEquals(1, mine.getCardInfo().size());
        long cardId = mine.getCardInfo().get(0).getCardId();

        openCardDetail(3, 0, cardId, "{\"AboutMe\":\"今晚火锅，谁来\",\"AboutOther\":\"\",\"Type\":0}");
        waitFor(() -> device.show().contains("今晚火锅，谁来"));
        assertTrue(device.tap("发布"));
        waitFor(() -> !(device.top() instanceof FriendCardDetailActivity));
        assertTrue(cardsOf(me.uid).getCardInfo().get(0).getContent().contains("今晚火锅，谁来"));

        Users.User other = Users.forAccount("+86-13800000004");
        other.info.put("nick_name", "Lin");
        publishCard(other.uid, "周末去爬山");
        openCardDetail(1, other.uid, cardsOf(other.uid).getCardInfo().get(0).getCardId(), null);
        waitFor(() -> device.show().contains("周末去爬山"));
        screen = device.show();
        assertTrue(screen, screen.contains("交友卡片"));
        assertTrue(screen, screen.contains("Lin"));
        assertTrue(screen, screen.contains("周末去爬山"));
        device.back();

        // the friends tab (the AB service's card switch on) deals the others' cards
        SettingsConfig.INSTANCE.setFireCard("1");
        AppPref.getInstance().setRunningStatus(2);
        device.launch(null);
        device.tap("agree");
        waitFor(() -> device.show().contains("周末去爬山"));
        assertTrue(device.show().contains("我的卡片"));
    }
}
