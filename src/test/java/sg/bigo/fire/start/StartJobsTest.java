package sg.bigo.fire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config4.AppInfo;
import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.LoginService;
import host.server.Users;
import sg.bigo.fire.LoginActivity;
import sg.bigo.fire.MainActivity;
import sg.bigo.fire.phone.PhoneLoginActivity;
import sg.bigo.fire.profile.ProfileActivity;
import sg.bigo.fire.profile.ProfileViewModel;
import sg.bigo.fire.profile.SchoolMsgActivity;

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
        assertTrue(device.top() instanceof PhoneLoginActivity);
    }

    /** Asks for a PIN and returns the one the SMS brought. */
    private String getPin(String phone) {
        device.type("phoneEdit", phone);
        device.tap("getPinCode");
        return LoginService.lastSms("86" + phone);
    }

    private void login(String phone, String pin) {
        device.type("pinCodeEdit", pin);
        device.tap("submitButton");
        device.waitSeconds(1);
    }

    /** J2 + J9 + J1: PIN login of a user with a profile opens the main page, whose version check is answered; the next start goes straight there. */
    @Test
    public void phoneLoginOpensMainAndTheNextStartGoesStraightThere() throws Exception {
        Users.forAccount("8613800138001").info.put("nick_name", "Ann");
        start();
        String pin = getPin("13800138001");
        assertEquals(6, pin.length());
        login("13800138001", pin);

        assertTrue(device.top() instanceof MainActivity);
        assertEquals(Users.forAccount("8613800138001").uid, AuthInfo.getInstance().getUid());
        // the version check sent from the main page came back: the server's latest is this version
        assertEquals(AppInfo.getVersionCode(), AppPref.getSharedInstance().getLatestVersionOnServer());

        device.launch(null);
        assertTrue(device.top() instanceof MainActivity);
    }

    /** J2 rules: a wrong PIN is refused (453) and a second PIN within the minute is refused (454) with the time left. */
    @Test
    public void wrongPinIsRefusedAndASecondPinWithinAMinuteIsLimited() throws Exception {
        start();
        String pin = getPin("13800138002");
        login("13800138002", String.format("%06d", (Integer.parseInt(pin) + 1) % 1_000_000));
        assertTrue(device.top() instanceof PhoneLoginActivity);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        ((PhoneLoginActivity) device.top()).getViewModel().getPinCode("13800138002", (byte) 2, new java.util.HashMap<>());
        device.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("操作过于频繁"));
        assertEquals(pin, LoginService.lastSms("8613800138002"));

        login("13800138002", pin);
        assertTrue(device.top() instanceof ProfileActivity);
    }

    /** J6 + J7: a new user gives the sign-up profile (kept by the server: the next login goes to main), skips the school, reaches main and logs out from the settings. */
    @Test
    public void signUpThenLogoutThenLoginAgainGoesToMain() throws Exception {
        start();
        login("13800138003", getPin("13800138003"));
        Activity profile = device.top();
        assertTrue(profile instanceof ProfileActivity);
        // what Done sends once the avatar is uploaded
        new androidx.lifecycle.ViewModelProvider((ProfileActivity) profile).get(ProfileViewModel.class)
                .completeUserInfo((short) 2, "Bea", "https://img.example/bea.jpg", 0, 20000101);
        device.settle();
        assertTrue(device.top() instanceof SchoolMsgActivity);
        Users.User bea = Users.forAccount("8613800138003");
        assertEquals("Bea", bea.info.get("nick_name"));
        assertEquals("2", bea.info.get("sex"));
        assertEquals(0, LoginService.nextStep(bea));
        device.tap("tvSkip");
        device.tap("tvCancel");
        assertTrue(device.top() instanceof MainActivity);

        device.tap("more");
        device.tap("logout");
        device.tap("tvCancel");
        assertTrue(device.top() instanceof LoginActivity || device.top() instanceof PhoneLoginActivity);
        assertFalse(AuthInfo.getInstance().hasCookie());
        assertEquals(1, AppPref.getSharedInstance().getRunningStatus());

    }
}
