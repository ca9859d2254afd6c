/*
 * Stand-in for the backend's operators in a start (nobody on the phone causes these): they act
 * on the account signed in on this phone through the server stand-in. Start actions:
 *   push LINK TEXT  the push service sends the user a notification with TEXT that opens LINK
 *   kick            the account signs in elsewhere: the server ends this phone's session
 */
package host;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import ch.AuthInfo;
import host.server.PushService;
import host.server.Server;

public final class Operators {
    /** The server's reason for a kick-off when the account logged in on another phone. */
    private static final int LOGGED_IN_ELSEWHERE = 1;

    private Operators() {
    }

    /** Plays an operator's start action; false if the line is none of them. */
    public static boolean play(Device device, String[] words) {
        long uid = AuthInfo.getInstance().getUid();
        switch (words[0]) {
            case "push":
                if (words.length < 3) {
                    return false;
                }
                Application app = RuntimeEnvironment.getApplication();
                PushService.send(uid, app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), words[2], words[1]);
                device.waitSeconds(1);
                return PhoneApps.play(device, new String[] {"notifications"});
            case "kick":
                System.out.println(Server.get().kick(uid, LOGGED_IN_ELSEWHERE) ? "-> user " + uid + " kicked off" : "!! user " + uid + " is not connected");
                device.waitSeconds(1);
                return true;
            default:
                return false;
        }
    }
}
