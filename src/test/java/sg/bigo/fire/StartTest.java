package sg.bigo.fire;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.prefs.AppPref;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** The start as Android runs it: the splash asks for privacy consent, and agreeing opens login. */
    @Test
    public void agreeingToThePrivacyPolicyOpensLogin() throws Exception {
        Device device = new Device(new File("target/test-screens"), System.out);
        device.launch(null);
        assertTrue(device.top() instanceof SplashActivity);
        assertTrue(device.show().contains("agree"));

        assertTrue(device.tap("agree"));
        assertTrue(AppPref.getSharedInstance().isPrivacyAgreed());
        // without a carrier gateway the one-click login falls back to phone login, over login
        device.back();
        assertTrue(device.top() instanceof LoginActivity);
    }
}
