/*
 * Declares a Binder interface that adds nothing to IInterface; its Stub only turns an IBinder into
 * a LinkdConnStatListener, either the local object or a proxy holding the remote binder.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback for linkd connection status.
 */
public interface LinkdConnStatListener extends IInterface {

    abstract class LinkdConnStatListenerStub extends Binder implements LinkdConnStatListener {

        private static final String DESCRIPTOR = "sg.bigo.sdk.push.ILinkdConnStatListener";

        /**
         * Null gives null, a local object registered under DESCRIPTOR through attachInterface is
         * returned directly, and anything else is wrapped in a new proxy.
         */
        public static LinkdConnStatListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof LinkdConnStatListener)) {
                return ((LinkdConnStatListener) iin);
            }
            return new LinkdConnStatListenerProxy(obj);
        }

        // proxy calls implement this interface
        public static class LinkdConnStatListenerProxy implements LinkdConnStatListener {

            public IBinder mRemote;

            public LinkdConnStatListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
