/*
 * Service-side binder that keeps remote connection-state listeners and forwards multi-token upload
 * and removal requests to a TokenService. It turns the token service's local callbacks into calls
 * on the caller's remote callbacks. setServices must run before the token methods are useful;
 * until then both methods answer with error code -1. The push processor given to setServices is
 * only stored and returned by getPushProcessor.
 */
package sg.bigo.sdk.push.ipc;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.push.token.TokenRemoveCallback;
import app.push.token.TokenService;
import app.push.token.TokenUploadCallback;

import push.PushListener;

import java.util.List;

import sg.bigo.sdk.push.LinkdConnStatListener;
import sg.bigo.sdk.push.PushBinder;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.MultiTokenCallback;
import sg.bigo.sdk.push.token.MultiTokenUploadCallback;

public abstract class PushServiceBinder extends PushBinder.PushBinderStub {
    /**
     * RemoteCallbackList tracks listeners by their binder and drops entries whose process has
     * died, so registration here does not need explicit cleanup on the client's death.
     */
    public final RemoteCallbackList<LinkdConnStatListener> listeners = new RemoteCallbackList<>();
    /**
     * Null until setServices is called; every token request checks it first.
     */
    public TokenService tokenService;
    public PushListener pushProcessor;

    public void setServices(TokenService tokenService, PushListener pushProcessor) {
        this.tokenService = tokenService;
        this.pushProcessor = pushProcessor;
    }

    public IBinder getBinder() {
        return asBinder();
    }

    @Override
    public void addConnStatListener(LinkdConnStatListener listener) {
        listeners.register(listener);
    }

    @Override
    public void removeConnStatListener(LinkdConnStatListener listener) {
        listeners.unregister(listener);
    }

    @Override
    public void uploadTokens(final UidWrapper uid, int brand, int code, int needCode, List<ClientToken> tokens, final MultiTokenUploadCallback callback) throws RemoteException {
        // Without a token service the caller learns of the failure through its error callback with
        // code -1, not through an exception.
        if (tokenService == null) {
            callback.onUploadError(-1);
            return;
        }

        // The anonymous TokenUploadCallback relays the result or error code unchanged to the
        // remote callback. A RemoteException, for example when the caller's process has gone, is
        // printed and swallowed so it does not reach the token service. A null callback means the
        // outcome is silently dropped.
        tokenService.uploadMultiToken(uid, brand, code, needCode, tokens, new TokenUploadCallback() {
            @Override
            public void onUploaded(int i, List<ClientToken> list) {
                try {
                    if (callback != null) {
                        callback.onUploadResult(i, list);
                    }
                } catch (RemoteException e) {
                e.printStackTrace();
            }
            }

            @Override
            public void onError(int i) {
                try {
                    if (callback != null) {
                        callback.onUploadError(i);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void removeTokens(UidWrapper uid, final MultiTokenCallback callback) throws RemoteException {
        if (tokenService == null) {
            callback.onError(-1);
            return;
        }

        // Removal outcomes are relayed the same way as uploads: the success code to onRemoved and
        // the failure code to onError, with any RemoteException printed and not rethrown.
        tokenService.removeMultiToken(uid, new TokenRemoveCallback() {

            @Override
            public void onRemoved(int code) {
                try {
                    callback.onRemoved(code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code) {
                try {
                    callback.onError(code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public PushListener getPushProcessor() {
        return pushProcessor;
    }
}
