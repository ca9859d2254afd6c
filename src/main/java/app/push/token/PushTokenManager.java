/*
 * Routes push-token events and commands to one shared TokenUploadManager: onEvent logs each token
 * and passes it to saveToken, which starts its upload, and the other methods hand retry,
 * invalid-token reporting, token clearing and the sync delegate to that same object.
 */
package app.push.token;

import androidx.annotation.NonNull;

import app.push.PushEventCallback;
import app.push.PushSdk2;

import sg.bigo.sdk.push.token.TokenUploadManager;

public class PushTokenManager implements PushEventCallback {
    public static PushTokenManager instance = new PushTokenManager();
    /**
     * Every method casts this field to TokenUploadManager, so any value assigned here must be of
     * that class or calls throw ClassCastException.
     */
    public TokenManagerListener tokenImpl = new TokenUploadManager();

    public static PushTokenManager getInstance() {
        return instance;
    }

    public void saveToken(String token, int type) {
        ((TokenUploadManager) tokenImpl).uploadToken(token, type);
    }

    public synchronized void clearAll() {
        ((TokenUploadManager) tokenImpl).retryUpload();
    }

    public synchronized void reset() {
        ((TokenUploadManager) tokenImpl).reportInvalidToken();
    }

    public void setSyncDelegate(@NonNull TokenService tokenSyncDelegate) {
        ((TokenUploadManager) tokenImpl).setTokenSyncDelegate(tokenSyncDelegate);
    }

    public int getSelectType() {
        return ((TokenUploadManager) tokenImpl).getSelectType();
    }

    public void refresh() {
        ((TokenUploadManager) tokenImpl).clearTokens();
    }

    @Override
    public void onEvent(String token, int type) {
        PushSdk2.logDebug("acme-push", "onToken, type=" + type + ", token=" + token);
        saveToken(token, type);
    }
}
