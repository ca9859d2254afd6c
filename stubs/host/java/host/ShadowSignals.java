/*
 * The device's signals to the app's process (android.os.Process.sendSignal), as a Robolectric
 * shadow: Robolectric's ShadowProcess (which records Process.killProcess) with sendSignal added,
 * which it leaves a no-op. A signal that the runtime does not handle itself (SIGNAL_QUIT makes it
 * dump its threads, SIGNAL_USR1 is its own) ends the process, as no native handler catches it
 * here: the native crash collector's library (xCrash's) is not built for this host.
 */
package host;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(value = Process.class, isInAndroidSdk = false)
public class ShadowSignals extends ShadowProcess {

    @Implementation
    protected static void sendSignal(int pid, int signal) {
        if (pid == Process.myPid() && signal != Process.SIGNAL_QUIT && signal != Process.SIGNAL_USR1) {
            System.out.println("-> signal " + signal + " to the app's process: no handler catches it, the process is killed");
            killProcess(pid);
        }
    }
}
