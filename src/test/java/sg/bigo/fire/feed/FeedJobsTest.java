package sg.bigo.fire.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.Server;
import host.server.Users;
import androidx.viewpager2.widget.ViewPager2;
import sg.bigo.fire.MainActivity;
import sg.bigo.fire.R;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

    private Device device;
    private Users.User me;

    /** A user who signed in earlier: the client holds the uid and the cookie the server issued; then the main page. */
    private void openMainPage(String account) throws Exception {
        device = new Device(new File("target/test-screens/feed"), System.out);
        device.settle();
        me = Users.forAccount(account);
        AuthInfo.getInstance().info.uid = me.uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(me.uid);
        AppPref.getInstance().setUid(me.uid);
        AppPref.getInstance().setRunningStatus(2);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
        // the start: the splash asks for consent once, then opens the main page of a signed-in user
        device.launch(null);
        device.tap("agree");
    }

    /** J11: the main page shows the five tabs, switches between them, and two backs within 2 s move the task back. */
    @Test
    public void mainPageTabsAndDoubleBack() throws Exception {
        openMainPage("feed-j11");
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(device.show().contains("交友 | 动态 | 发布 | 消息 | 我的"));
        ViewPager2 pager = device.top().findViewById(R.id.main_view_pager);
        assertTrue(device.tap("我的"));
        assertEquals(4, pager.getCurrentItem());
        assertTrue(device.tap("动态"));
        assertEquals(1, pager.getCurrentItem());
        device.back();
        assertFalse(shadowOf(device.top()).isTaskMovedToBack());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        device.back();
        assertTrue(shadowOf(device.top()).isTaskMovedToBack());
    }
}
