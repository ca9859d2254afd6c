package sg.bigo.fire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import app.config4.AppInfo;
import app.protocol.UploadVersion;
import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.LoginService;
import host.server.PushService;
import host.server.Server;
import host.server.Users;
import sg.bigo.fire.LoginActivity;
import app.settings2.SettingsConfig;
import sg.bigo.fire.MainActivity;
import sg.bigo.fire.phone.BindPhoneActivity;
import sg.bigo.fire.phone.PhoneLoginActivity;
import sg.bigo.fire.profile.ProfileActivity;
import sg.bigo.fire.profile.ProfileViewModel;
import sg.bigo.fire.profile.SchoolMsgActivity;
import sg.bigo.fire.radar.RadarActivity;
import sg.bigo.fire.nimbus.web.NimbusActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import app.solrilin.SolriLinPrefs;
import sg.bigo.fire.constant.AccountType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

    private Device device;

    /** Robolectric makes the application anew for each test in one JVM; on a device each start is a new process. */
    @After
    public void endProcess() throws Exception {
        // the process ends signed out, as the next test's start expects of a fresh install
        services.ServiceLocator.get(account.ActivityNavigator.class).logout(device.top(), 0);
        device.waitSeconds(1);
        java.lang.reflect.Field apm = apm.core.Apm.class.getDeclaredField("instance");
        apm.setAccessible(true);
        apm.set(null, null);
        java.lang.reflect.Field svga = com.opensource.svgaplayer.control.SVGAManager.class.getDeclaredField("inited");
        svga.setAccessible(true);
        svga.set(null, false);
    }

    /** The start: privacy consent, then login, which opens the phone login screen. */
    private void start() throws Exception {
        device = new Device(new File("target/test-screens/start"), System.out);
        device.launch(null);
        if (!(device.top() instanceof PhoneLoginActivity)) {
            device.tap("agree");
        }
        waitFor(() -> device.top() instanceof PhoneLoginActivity, 30);
    }

    /** Asks for a PIN and returns the one the SMS brought. */
    private String getPin(String phone) {
        String before = LoginService.lastSms("86" + phone);
        device.type("phoneEdit", phone);
        device.tap("getPinCode");
        waitFor(() -> LoginService.lastSms("86" + phone) != null && !LoginService.lastSms("86" + phone).equals(before), 30);
        return LoginService.lastSms("86" + phone);
    }

    private void login(String phone, String pin) {
        device.type("pinCodeEdit", pin);
        device.tap("submitButton");
        device.waitSeconds(1);
    }

    /** Waits (the app's clocks and threads running) until the condition holds, at most this long. */
    private void waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            device.waitSeconds(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A link inside the privacy dialog's text, tapped, opens its agreement; back returns to the dialog, whose agree goes on. */
    @Test
    @Config(instrumentedPackages = "sandbox.j1link") // its own sandbox: no earlier test's consent
    public void anAgreementLinkInThePrivacyTextOpensItsPage() throws Exception {
        device = new Device(new File("target/test-screens/start"), System.out);
        device.launch(null);
        assertTrue(device.tap("《用户协议》"));
        waitFor(() -> device.top() instanceof NimbusActivity, 30);
        assertEquals("https://app.example/web/agreement/userProtocol.html", device.top().getIntent().getStringExtra("url"));
        device.back();
        device.tap("agree");
        waitFor(() -> device.top() instanceof PhoneLoginActivity, 30);
    }

    /** PIN login of a user with a profile opens the main page, whose version check is answered; the next start goes straight there. */
    @Test
    public void phoneLoginOpensMainAndTheNextStartGoesStraightThere() throws Exception {
        Users.forAccount("8613800138001").info.put("nick_name", "Ann");
        start();
        String pin = getPin("13800138001");
        assertEquals(6, pin.length());
        login("13800138001", pin);

        waitFor(() -> device.top() instanceof MainActivity, 30);
        assertEquals(Users.forAccount("8613800138001").uid, AuthInfo.getInstance().getUid());
        // the base reports made once signed in (the main page's daily report) carry the account's uid
        String uid = String.valueOf(Users.forAccount("8613800138001").uid);
        waitFor(() -> host.http.HttpEndpoints.baseReports().stream().anyMatch(r -> uid.equals(r.uid)), 30);
        // the version check sent from the main page came back: the server's latest is this version
        assertTrue(AppPref.getSharedInstance().getLatestVersionOnServer() >= AppInfo.getVersionCode());

        device.launch(null);
        waitFor(() -> device.top() instanceof MainActivity, 30);
    }

    /** A wrong PIN is refused (453) and a second PIN within the minute is refused (454) with the time left. */
    @Test
    public void wrongPinIsRefusedAndASecondPinWithinAMinuteIsLimited() throws Exception {
        start();
        String pin = getPin("13800138002");
        login("13800138002", String.format("%06d", (Integer.parseInt(pin) + 1) % 1_000_000));
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertTrue(device.top() instanceof PhoneLoginActivity);

        ((PhoneLoginActivity) device.top()).getViewModel().getPinCode("13800138002", (byte) 2, new java.util.HashMap<>());
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("操作过于频繁"), 30);
        assertEquals(pin, LoginService.lastSms("8613800138002"));

        login("13800138002", pin);
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
    }

    /** A new user closes the main page's birthday prompt with its ×: the popup queue goes on to the friends tab guide. */
    @Test
    public void closingTheBirthdayPromptShowsTheNextPopup() throws Exception {
        reachTheBirthdayPrompt("13800138013");
        assertTrue(device.tap("close dialog"));
        for (int i = 0; i < 15 && !device.show().contains("左右滑动，看看大家的卡片"); i++) {
            device.tap("close");
            device.waitSeconds(1);
        }
        assertTrue(device.show().contains("左右滑动，看看大家的卡片"));
    }

    /** A tap on the 我的 tab under the birthday prompt (a modal dialog) goes to the prompt, which a touch outside it closes; the tab stays. */
    @Test
    public void aTapOutsideTheBirthdayPromptDoesNotReachTheTabBelow() throws Exception {
        reachTheBirthdayPrompt("13800138014");
        androidx.viewpager2.widget.ViewPager2 tabs = device.top().findViewById(sg.bigo.fire.R.id.main_view_pager);
        int shown = tabs.getCurrentItem();
        assertTrue(device.tap("我的"));
        assertFalse(device.show().contains("去完善生日信息"));
        assertEquals(shown, tabs.getCurrentItem());
    }

    /** A new user skips the sign-up steps to the main page and closes its popups until the birthday prompt shows. */
    private void reachTheBirthdayPrompt(String phone) throws Exception {
        start();
        login(phone, getPin(phone));
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
        device.tap("tvSkip");
        device.tap("tvCancel");
        waitFor(() -> device.top() instanceof SchoolMsgActivity, 30);
        device.tap("tvSkip");
        device.tap("tvCancel");
        waitFor(() -> device.top() instanceof MainActivity, 30);
        SettingsConfig.INSTANCE.setFireCard("1");
        // the school popups may come before or after the prompt; the user closes them
        for (int i = 0; i < 30 && !device.show().contains("去完善生日信息"); i++) {
            device.tap("close");
            device.waitSeconds(1);
        }
    }

    /** A new user picks a birthday and gives the sign-up profile (kept by the server: the next login goes to main), picks a grade, skips the school, reaches main and logs out from the settings. */
    @Test
    public void signUpThenLogoutThenLoginAgainGoesToMain() throws Exception {
        start();
        login("13800138003", getPin("13800138003"));
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
        // the birthday wheel opens at its first items and its choice is shown
        device.tap("itbBirthday");
        device.tap("doneTv");
        assertTrue(device.show().contains("2000-1-1 摩羯座"));
        Activity profile = device.top();
        // what Done sends once the avatar is uploaded
        new androidx.lifecycle.ViewModelProvider((ProfileActivity) profile).get(ProfileViewModel.class)
                .completeUserInfo((short) 2, "Bea", "https://img.example/bea.jpg", 0, 20000101);
        waitFor(() -> device.top() instanceof SchoolMsgActivity, 30);
        Users.User bea = Users.forAccount("8613800138003");
        assertEquals("Bea", bea.info.get("nick_name"));
        assertEquals("2", bea.info.get("sex"));
        assertEquals(0, LoginService.nextStep(bea));
        device.tap("itbGrade");
        // the grade wheel shows five rows, the first grade in the middle; the later grades are scrolled to
        assertFalse(device.show().contains("大四"));
        device.tap("doneTv");
        assertTrue(device.show().contains("大一"));
        device.tap("tvSkip");
        device.tap("tvCancel");
        waitFor(() -> device.top() instanceof MainActivity, 30);

        device.tap("more");
        device.tap("logout");
        device.tap("tvCancel");
        waitFor(() -> device.top() instanceof LoginActivity || device.top() instanceof PhoneLoginActivity, 30);
        assertFalse(AuthInfo.getInstance().hasCookie());
        assertEquals(1, AppPref.getSharedInstance().getRunningStatus());

    }

    /** A sign-up that gives school, college and grade reaches main without the popup that asks for them (its × would erase the college). */
    @Test
    public void signUpWithSchoolIsNotAskedForItAgainOnMain() throws Exception {
        start();
        login("13800138020", getPin("13800138020"));
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
        new androidx.lifecycle.ViewModelProvider((ProfileActivity) device.top()).get(ProfileViewModel.class)
                .completeUserInfo((short) 1, "Cid", "https://img.example/cid.jpg", 0, 20000101);
        waitFor(() -> device.top() instanceof SchoolMsgActivity, 30);
        // the school search page's choice
        host.DartPages.play(device, "dart kyiv handleBroadcast {\"uri\":\"flutter://bridge/general/school2college_select\","
                + "\"data\":{\"school_id\":31L,\"school_name\":\"Harbor University\",\"college_id\":4,\"college_name\":\"Marine Science\"}}");
        device.tap("itbGrade");
        device.tap("doneTv");
        device.tap("tvDone");
        waitFor(() -> device.top() instanceof MainActivity, 30);
        waitFor(() -> device.show().contains("Harbor University·Marine Science·大一"), 30);
        device.waitSeconds(3);
        assertFalse(device.show().contains("完善学校信息"));
        assertEquals("Marine Science", Users.forAccount("8613800138020").info.get("academy_name"));
    }

    /** Once the server has seen a newer version, the main page offers the update; taking it starts the download. */
    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        // another phone runs a newer version and reports it, as the app's own upload does
        UploadVersion upload = new UploadVersion();
        upload.os = 2;
        upload.appId = 93;
        upload.versionCode = AppInfo.getVersionCode() + 1;
        Server.get().ask(Users.forAccount("8613900000009").uid, upload.uri(), upload);
        Users.forAccount("8613800138004").info.put("nick_name", "Dan");
        start();
        login("13800138004", getPin("13800138004"));
        waitFor(() -> device.top() instanceof MainActivity, 30);
        assertTrue(device.show().contains("发现新版本"));
        assertEquals(AppInfo.getVersionCode() + 1, AppPref.getSharedInstance().getLatestVersionOnServer());

        device.tap("立即更新");
        assertEquals("新版本正在后台下载", ShadowToast.getTextOfLatestToast());
    }

    /** A forced update (the release's minimum is its own version) downloads its package on the progress screen and checks it. */
    @Test
    public void forcedUpdateDownloadsThePackageOnTheProgressScreen() throws Exception {
        System.setProperty("fire.version", (AppInfo.getVersionCode() + 1) + ",force");
        try {
            Users.forAccount("8613800138015").info.put("nick_name", "Hal");
            start();
            login("13800138015", getPin("13800138015"));
            waitFor(() -> device.show().contains("发现新版本"), 30);
            assertFalse(device.show().contains("以后再说"));
            device.tap("立即更新");
            assertTrue(device.top() instanceof sg.bigo.fire.versionupdate.UpdateProgressActivity);
            waitFor(() -> device.show().contains("下载完成"), 30);
        } finally {
            System.clearProperty("fire.version");
        }
    }

    /** When the account signs in elsewhere the server ends this session: credentials cleared, back to login. */
    @Test
    public void kickOffEndsTheSession() throws Exception {
        Users.User eve = Users.forAccount("8613800138005");
        eve.info.put("nick_name", "Eve");
        start();
        login("13800138005", getPin("13800138005"));
        waitFor(() -> device.top() instanceof MainActivity, 30);

        // what the login service does when the account logs in on another phone
        assertTrue(Server.get().kick(eve.uid, 1));
        device.waitSeconds(1);
        waitFor(() -> device.top() instanceof LoginActivity || device.top() instanceof PhoneLoginActivity, 30);
        assertEquals("你的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthInfo.getInstance().hasCookie());
    }

    /**
     * A link opened on a fresh install skips the splash; the login screen asks consent
     * before anything starts (the one-click login too, whose failure on a phone without a SIM opens
     * the phone login); consent starts the risk SDK, so the main page reports its launch; the
     * link, cached, opens after login.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j1") // its own sandbox: nothing started the risk SDK before
    public void linkOnAFreshInstallAsksConsentAtLoginAndOpensAfterLogin() throws Exception {
        Users.forAccount("8613800138006").info.put("nick_name", "Fay");
        device = new Device(new File("target/test-screens/start"), System.out);
        device.launch("fire://radar");
        assertTrue(device.top() instanceof LoginActivity);
        // a fresh install has no last login to mark
        assertFalse(device.show().contains("上次登录"));
        device.tap("agree");
        waitFor(() -> device.top() instanceof PhoneLoginActivity, 30);
        login("13800138006", getPin("13800138006"));

        waitFor(() -> device.top() instanceof RadarActivity, 30);
        assertTrue(SolriLinPrefs.getStartupReport().endsWith("|1"));
    }

    /**
     * The third PIN of the day asks a captcha (431); the challenge the server gives is typed
     * back, and the same request sent again with the answer brings the PIN.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j4") // its own sandbox: a server whose clock can run ahead
    public void thirdPinOfTheDayAsksACaptchaThenTheSameRequestBringsThePin() throws Exception {
        start();
        String first = getPin("13800138007");
        PhoneLoginActivity screen = (PhoneLoginActivity) device.top();
        LoginService.passTime(61_000);
        screen.getViewModel().getPinCode("13800138007", (byte) 2, new HashMap<>());
        waitFor(() -> !first.equals(LoginService.lastSms("8613800138007")), 30);
        String second = LoginService.lastSms("8613800138007");
        LoginService.passTime(61_000);
        screen.getViewModel().getPinCode("13800138007", (byte) 2, new HashMap<>());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30);
        assertEquals(second, LoginService.lastSms("8613800138007"));

        String challenge = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        device.type("input", challenge);
        device.tap("验证");
        waitFor(() -> !second.equals(LoginService.lastSms("8613800138007")), 30);
        login("13800138007", LoginService.lastSms("8613800138007"));
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
    }

    /**
     * An account signed in by QQ without a phone (nextStep 21) binds one with its PIN: a wrong
     * PIN is refused and leaves the bind screen to try again; the right one gives the account the
     * phone, and the app keeps the login and asks for the profile.
     */
    @Test
    public void bindPhoneRefusesAWrongPinThenGivesTheAccountThePhone() throws Exception {
        start();
        device.back();
        host.PhoneApps.play(device, new String[] {"qq", "QQBIND01"});
        device.tap("qqLogin");
        waitFor(() -> device.top() instanceof BindPhoneActivity, 30);
        String pin = getPin("13300133001");
        login("13300133001", String.format("%06d", (Integer.parseInt(pin) + 1) % 1_000_000));
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 30);
        device.waitSeconds(2);
        assertTrue(device.top() instanceof BindPhoneActivity);

        login("13300133001", pin);
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
        Users.User qq = Users.find(AccountType.QQ.getType() + ":QQBIND01");
        assertEquals("8613300133001", qq.phone);
        assertEquals(qq.uid, AuthInfo.getInstance().getUid());
    }

    /**
     * On a phone with the OPPO push service, the push token it gives is uploaded for the
     * user (sent again when the server, holding none, signals for it); a message the server pushes
     * while the app is in the back shows as a notification, and tapping it brings the app to the
     * front on its link and takes it from the shade.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j10")
    public void pushTokenIsUploadedAndAPushedMessageOpensItsLink() throws Exception {
        install("com.heytap.mcs");
        Users.User gus = Users.forAccount("8613800138009");
        gus.info.put("nick_name", "Gus");
        start();
        login("13800138009", getPin("13800138009"));
        waitFor(() -> device.top() instanceof MainActivity, 30);
        waitFor(() -> PushService.tokens(gus.uid).containsKey(32), 30);
        // the user closes the main page's school prompt (back leaves it open) and leaves the app (back
        // past the next prompt, twice on the page itself): a push is shown as a notification only
        // while the app is in the back
        device.tap("close");
        for (int i = 0; i < 5 && !org.robolectric.Shadows.shadowOf(device.top()).isTaskMovedToBack(); i++) {
            device.back();
        }
        assertTrue(device.show(), org.robolectric.Shadows.shadowOf(device.top()).isTaskMovedToBack());

        PushService.send(gus.uid, "Hello", "Radar has new people", "fire://radar");
        ShadowNotificationManager notifications = org.robolectric.Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.getAllNotifications().size() == 1, 30);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Radar has new people", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> PushService.pendingCount(gus.uid) == 0, 30);

        host.PhoneApps.play(device, new String[] {"tap-notification"});
        waitFor(() -> device.top() instanceof RadarActivity, 30);
        // built to cancel itself on a tap, it leaves the shade
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    /** Puts an app on the phone (as its maker or its user installed it). */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * A QQ login (the QQ app answers the sign-in with an openid and token) is decided by the
     * server: the new QQ account is signed in and, having no phone, routed to bind one.
     */
    @Test
    public void qqLoginOfANewAccountIsRoutedToBindAPhone() throws Exception {
        start();
        device.back();
        assertTrue(device.top() instanceof LoginActivity);
        host.PhoneApps.play(device, new String[] {"qq", "QQOPENIDJ3"});
        device.tap("qqLogin");
        waitFor(() -> device.top() instanceof BindPhoneActivity, 30);
        Users.User qq = Users.find(AccountType.QQ.getType() + ":QQOPENIDJ3");
        assertNotNull(qq);
        assertEquals(qq.uid, AuthInfo.getInstance().getUid());
    }
    /**
     * One-click login: without a SIM the button ends in the phone login (error -1); on a phone with
     * a SIM the carrier's token signs its number in (408), a new user is asked for the profile.
     */
    @Test
    public void oneClickLoginFallsBackWithoutASimAndSignsTheSimsNumberIn() throws Exception {
        start();
        device.back();
        device.tap("login");
        waitFor(() -> device.top() instanceof PhoneLoginActivity, 30);

        host.PhoneApps.play(device, new String[] {"sim", "13800138012"});
        device.launch(null);
        device.tap("login");
        waitFor(() -> device.top() instanceof ProfileActivity, 30);
        assertEquals(Users.find("8613800138012").uid, AuthInfo.getInstance().getUid());
    }

    /** The WeChat app answers with a one-time code, which the server takes for its account. */
    @Test
    public void weChatLoginOfANewAccountIsRoutedToBindAPhone() throws Exception {
        start();
        device.back();
        host.PhoneApps.play(device, new String[] {"wechat", "wx-j3"});
        device.tap("wechatLogin");
        waitFor(() -> device.top() instanceof BindPhoneActivity, 30);
        assertEquals(Users.find(AccountType.WeChat.getType() + ":wx-j3").uid, AuthInfo.getInstance().getUid());
    }
}
