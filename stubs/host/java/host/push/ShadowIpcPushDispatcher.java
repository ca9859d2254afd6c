/*
 * Stand-in for Android's process separation at the push SDK's IPC seam (a Robolectric shadow of
 * sg.bigo.sdk.push.ipc.IpcPushDispatcher): on a device the UI process and the link's ":service"
 * process each hold their own dispatcher (getInstance(true) in one, getInstance(false) in the
 * other), joined by binders. Here both run in one process, so the dispatcher asked for with the
 * other process's kind is that process's own, made once.
 */
package host.push;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import sg.bigo.sdk.push.ipc.IpcPushDispatcher;

@Implements(IpcPushDispatcher.class)
public class ShadowIpcPushDispatcher {

    private static IpcPushDispatcher otherProcess;

    @Resetter
    public static void reset() {
        otherProcess = null;
    }

    @Implementation
    protected static IpcPushDispatcher getInstance(boolean uiProcess) {
        IpcPushDispatcher own = Shadow.directlyOn(IpcPushDispatcher.class, "getInstance",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, uiProcess));
        if (own.uiProcess == uiProcess) {
            return own;
        }
        synchronized (ShadowIpcPushDispatcher.class) {
            if (otherProcess == null) {
                otherProcess = new IpcPushDispatcher(uiProcess);
            }
            return otherProcess;
        }
    }
}
