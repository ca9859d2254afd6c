package sg.bigo.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.protocol.HelloCheckVersionRes;
import app.util7.AppInfoUtils;
import ch.AuthInfo;
import host.Device;
import host.server.Server;
import linkd.RequestCallback;
import titan.TitanSdk;
import version.check.VersionReporter;

@RunWith(RobolectricTestRunner.class)
public class LinkdRequestTest {

    /** A linkd request waits for the link, which connects on the server's cookie; then it is answered. */
    @Test
    public void versionCheckIsAnsweredOnceLinkdAcceptsTheCookie() throws Exception {
        Device device = new Device(new File("target/test-screens"), System.out);
        device.settle();
        long uid = 4242;
        // a user who signed in earlier: the client holds the cookie the server issued
        AuthInfo.getInstance().info.uid = uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(uid);
        HelloCheckVersionRes[] answer = new HelloCheckVersionRes[1];
        VersionReporter.checkVersion(new RequestCallback<HelloCheckVersionRes>() {
            @Override
            public void onSuccess(HelloCheckVersionRes res) {
                answer[0] = res;
            }
        });
        device.settle();
        assertNull(answer[0]);

        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
        assertEquals(1, TitanSdk.getInstance().getLbsLinkd().getLinkdState());
        assertEquals(AppInfoUtils.getVersionCode(), answer[0].versionCode);
    }
}
