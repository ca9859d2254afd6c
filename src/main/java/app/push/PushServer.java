/*
 * Server-side push binder singleton. Construction registers it with the push dispatcher. init
 * stores the link client and installs a PushHandler and a TokenUploader built from that client and
 * the service context.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.push.token.TokenUploader;
import linkd.LinkdClient;
import push.PushHandler;
import push.PushListener;
import sg.bigo.sdk.push.ipc.PushServiceBinder;

/**
 * 推送功能Server
 * Inherited from {@link PushServiceBinder}
 */
public final class PushServer extends PushServiceBinder {

    /**
     * The constructor calls setPushService, so every construction registers that instance with
     * the push dispatcher.
     */
    public static final PushServer INSTANCE = new PushServer();

    public LinkdClient evneRelHelper;

    public PushServer() {
        sg.bigo.sdk.push.PushDispatcher.getInstance().setPushService(this);
    }

    public static PushServer getInstance() {
        return INSTANCE;
    }

    /**
     * The app context is set only if none exists yet. The same handler becomes pushProcessor and
     * is passed to setServices.
     */
    public void init(Context pkgContext, @NonNull LinkdClient evneRelHelper, @NonNull PushServiceContext pushServiceContext) {
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.setAppContext(pkgContext.getApplicationContext());
        }

        this.evneRelHelper = evneRelHelper;
        Log.d(PushSdk2.TAG, "initServer");

        PushListener pushHandler = new PushHandler(evneRelHelper, pushServiceContext);
        this.pushProcessor = pushHandler;
        setServices(new TokenUploader(evneRelHelper, pushServiceContext), pushHandler);
    }

    @Override
    public boolean isConnected() {
        // Before init stores a client this reports not connected; after that only connection state
        // 1 counts as connected.
        if (evneRelHelper == null) return false;
        return evneRelHelper.getConnectionState() == 1;
    }
}
