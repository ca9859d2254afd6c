/*
 * Coordinates uploading this device's push tokens through a replaceable TokenService. A new token
 * is saved, then retryUpload checks a retry budget, loads the stored tokens and passes them to
 * uploadMultiTokenToServer. That method skips unneeded uploads, picks a selected type, works out a
 * visitor uid whose tokens should be removed, and calls the delegate. The callback persists
 * results on code 0, flags invalid tokens on 203 and schedules a delayed retry on 500 or 501.
 * retryTimes and lastRetryTime are shared across these paths under lock, and until
 * setTokenSyncDelegate is called the default delegate only logs and never answers.
 */
package sg.bigo.sdk.push.token;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import app.push.PushConfig;
import app.push.PushDeviceInfo;
import app.push.PushSdk2;
import app.push.token.TokenManagerListener;
import app.push.token.TokenRemoveCallback;
import app.push.token.TokenReporter;
import app.push.token.TokenSelector;
import app.push.token.TokenService;
import app.push.token.TokenStore;
import app.push.token.TokenUploadCallback;
import app.util4.DelayedTaskRunner;

import pushrom.RomChecker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.push.UidWrapper;

public class TokenUploadManager implements TokenManagerListener {
    /**
     * Once the retry budget is spent, retries stay blocked until this long has passed since the
     * last counted attempt.
     */
    public static final long RETRY_RESET_MILLIS = TimeUnit.HOURS.toMillis(1);
    /**
     * Delay before the retry scheduled after a 500 or 501 response.
     */
    public static final long UPLOAD_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Counts upload attempts since the last success or reset. It is incremented before each
     * delegate call, and canRetry reads and resets it.
     */
    public int retryTimes = 0;
    public long lastRetryTime = 0;
    public final Object lock = new Object();

    public TokenService tokenSyncDelegate = new TokenService() {
        @Override
        public void uploadMultiToken(UidWrapper uid, int selector, int clientVersion, int brandType, List<ClientToken> clientTokens, TokenUploadCallback callback) {
            PushSdk2.logError("bigo-push", "TokenSyncDelegate.uploadTokenToServer empty called.");
        }

        @Override
        public void removeMultiToken(UidWrapper uid, TokenRemoveCallback callback) {
            PushSdk2.logError("bigo-push", "TokenSyncDelegate.removeTokenFromServer empty called.");
        }
    };

    @Override
    public void uploadToken(String value, int tokenId) {
        new ClientToken(tokenId, value).save();
        // retryUpload reads tokens back through ClientToken.getClientTokens rather than using this
        // value, so the token has to be saved first.
        retryUpload();
    }

    @Override
    public void retryUpload() {
        if (!canRetry()) {
            PushSdk2.logError("bigo-push", "checkRetryUpload fail.");
            return;
        }

        Map<Integer, ClientToken> tokens = ClientToken.getClientTokens();

        // The entry under key 1 is always dropped after the config check runs, so only the other
        // token types are uploaded.
        if (tokens.containsKey(1)) {
            PushConfig.checkVivoSupport(PushSdk2.getAppContext());
            tokens.remove(1);
            PushSdk2.logError("bigo-push", "onUploadTokenToServer has fcm token but fcm is not enabled.");
        }

        // This is also reached when key 1 was the only entry.
        if (tokens.size() == 0) {
            PushSdk2.logError("bigo-push", "onUploadTokenToServer but no available token");
            return;
        }

        uploadMultiTokenToServer(PushDeviceInfo.getUid(), tokens);
    }

    @Override
    public int getSelectType() {
        return TokenStore.getStoredSelectType();
    }

    @Override
    public void clearTokens() {
        UploadTokens.clear();
    }

    @Override
    public void setTokenSyncDelegate(@NonNull TokenService tokenSyncDelegate) {
        this.tokenSyncDelegate = tokenSyncDelegate;
    }

    public final boolean canRetry() {
        synchronized (lock) {
            // More than 3 counted attempts blocks retries. With retryTimes 4 and the last attempt
            // 30 minutes ago, the result is false; at 61 minutes the counter resets to 0 and four
            // more attempts pass before the next block. Only retryUpload consults this check, not
            // direct calls to uploadMultiTokenToServer.
            if (retryTimes > 3) {
                if (System.currentTimeMillis() - lastRetryTime >= RETRY_RESET_MILLIS) {
                    retryTimes = 0;
                    return true;
                }

                return false;
            }

            return true;
        }
    }

    /**
     * Uploads the tokens to the server, together with a visitor uid whose tokens should be deleted.
     * @param uploadUid the current uid.
     */
    public final synchronized void uploadMultiTokenToServer(final @NonNull UidWrapper uploadUid, @NonNull Map<Integer, ClientToken> tokenList) {
        PushSdk2.logInfo("bigo-push", "uploadMultiTokenToServer uid = " + uploadUid + ", tokens = " + tokenList.size());
        // When the built request reports needUpload as false, the method returns without
        // contacting the server or touching the retry counter.
        final UploadTokens.UploadRequest uploadWorker = new UploadTokens.UploadRequest(uploadUid,
                UploadTokens.BrandType.getBrandValue(Build.MANUFACTURER),
                PushDeviceInfo.getRomVersionCode(),
                tokenList);

        if (!uploadWorker.needUpload) {
            PushSdk2.logInfo("bigo-push", "uploadMultiTokenToServer, not change return.");
            return;
        }

        // A result of -1 means no token in the map qualified, so nothing is sent and no attempt is
        // counted.
        final int selectType = TokenSelector.selectTokenType(-1, tokenList);
        if (selectType == -1) {
            PushSdk2.logError("bigo-push", "uploadMultiTokenToServer, no valid token return.");
            return;
        }

        // This is computed from the uid of the previous upload before the attempt is counted, and
        // it may persist a new delete uid as a side effect.
        final UidWrapper deleteUid = getDeleteUid(uploadWorker.lastUid, uploadUid);
        synchronized (lock) {
            // The attempt is counted before the asynchronous call, so an unanswered or failed
            // request still uses budget. Only a code 0 response resets it.
            retryTimes++;
            lastRetryTime = System.currentTimeMillis();
        }
        Log.d("bigo-push", "retryTimes= " + retryTimes);
        tokenSyncDelegate.uploadMultiToken(deleteUid, selectType, uploadWorker.clientVersion, uploadWorker.brand, uploadWorker.listClientTokens(), new TokenUploadCallback() {
            @Override
            public void onUploaded(int response, List<ClientToken> invalidTokens) {
                final UploadTokens uploadTokens = uploadWorker.toUploadTokens();
                TokenReporter.reportTokenUploaded(response, uploadWorker.brand, selectType, uploadTokens);
                // Codes other than 0, 203, 500 and 501 are only reported, with no retry scheduled.
                if (response == 0) {
                    onUploadSuccess(deleteUid, selectType, uploadTokens);
                    synchronized (lock) {
                        retryTimes = 0;
                    }
                    Log.d("bigo-push", "reset retryTimes= " + retryTimes);
                } else if (response == 203) {
                    // some tokens were rejected
                    handlePartialSuccess(invalidTokens);
                } else if (response == 500 || response == 501) {
                    // retry later
                    scheduleRetry();
                }
            }

            @Override
            public void onError(int errCode) {
                // Transport errors are only reported: no retry is scheduled, and the counted
                // attempt stays counted.
                final UploadTokens uploadTokens = uploadWorker.toUploadTokens();
                TokenReporter.reportTokenUploaded(errCode, uploadWorker.brand, selectType, uploadTokens);
            }
        });
    }

    /**
     * Returns the stored delete uid unless the previously uploaded uid meets the four conditions
     * below, in which case that uid is saved and returned instead. For example, previous uid V
     * equal to the anonymous uid, current uid C different from V, and a stored zero uid gives V,
     * which is stored and returned.
     */
    public final UidWrapper getDeleteUid(UidWrapper uploadedUid, @NonNull UidWrapper cUid) {
        UidWrapper vUid = PushDeviceInfo.getAnonymousUid();
        UidWrapper deleteVUid = TokenStore.getDeleteUid();
        Log.i("bigo-push", "getDeleteVisitorUid, uploadedUid=" + uploadedUid + ", currentUid=" + cUid
                 + ", visitorUid=" + vUid + ", deleteUid=" + deleteVUid);

        // remove the tokens registered with an earlier visitor uid
        // 1. when uploadedUid has valid value
        // 2. uploadedUid is different from current uid
        // 3. uploadedUid is the visitor uid
        // 4. uploadedUid is not already saved as the uid to delete
        if (uploadedUid != null && uploadedUid.isValid()) {
            if (!uploadedUid.equals(cUid) && uploadedUid.equals(vUid) && !uploadedUid.equals(deleteVUid)) {
                deleteVUid = uploadedUid;
                PushSdk2.logInfo("bigo-push", "save delete visitor uid=" + deleteVUid);
                TokenStore.saveDeleteUid(deleteVUid);
            }
        }

        return deleteVUid;
    }

    /**
     * Runs only on response 0. It persists the uploaded set and selected type, clears the
     * invalid-token flag with a report if it was set, then asks the server to drop the delete
     * uid's tokens.
     */
    public final synchronized void onUploadSuccess(UidWrapper deleteUid, int selectType, @NonNull UploadTokens uploadTokens) {
        uploadTokens.save();

        TokenStore.saveSelectType(selectType);
        if (TokenStore.isInvalidTokenExisted()) {
            TokenStore.setInvalidTokenExisted(false);
            // fixed token reporting
            TokenReporter.reportTokenFixed(uploadTokens);
        }

        removeVisitorTokens(deleteUid);
    }

    /**
     * Runs on response 203; a null or empty list returns before the invalid flag is set.
     */
    public final synchronized void handlePartialSuccess(List<ClientToken> invalidTokens) {
        if (invalidTokens == null || invalidTokens.isEmpty()) {
            PushSdk2.logError("bigo-push", "handleUploadPartialSuccess invalidTokens is empty.");
            return;
        }

        TokenReporter.reportTokenInvalid(invalidTokens);
        TokenStore.setInvalidTokenExisted(true);

        // handleInvalidFcmToken runs at most once per response, for the first non-null token of
        // type 1.
        for (ClientToken t : invalidTokens) {
            if (t != null && t.tokenType() == 1) {
                RomChecker.handleInvalidFcmToken();
                break;
            }
        }
    }

    /**
     * The delayed run goes through retryUpload, so canRetry still applies and stops retries once
     * the budget is spent.
     */
    public final void scheduleRetry() {
        // retry after some delays
        DelayedTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryUpload();
            }
        }, UPLOAD_DELAY_MILLIS);
    }

    @Override
    public void reportInvalidToken() {
        // remove invalid tokens
        final UidWrapper uid = PushDeviceInfo.getUid();
        // Passes the current uid so the server removes that uid's tokens; both callbacks only log.
        tokenSyncDelegate.removeMultiToken(PushDeviceInfo.getUid(), new TokenRemoveCallback() {
            @Override
            public void onRemoved(int res) {
                PushSdk2.logInfo("bigo-push", "invalid token response, uid=" + uid + ", res=" + res);
            }

            @Override
            public void onError(int errCode) {
                PushSdk2.logError("bigo-push", "invalid token fail, uid=" + errCode);
            }
        });
    }

    // visitor uid may be changed, remove registered tokens with old visitor uid.
    public final void removeVisitorTokens(final UidWrapper deleteUid) {
        // A null or invalid uid means there is nothing to remove.
        if (deleteUid == null || !deleteUid.isValid()) {
            return;
        }

        PushSdk2.logInfo("bigo-push", "remove visitor tokens, uid=" + deleteUid);
        tokenSyncDelegate.removeMultiToken(deleteUid, new TokenRemoveCallback() {
            @Override
            public void onRemoved(int res) {
                PushSdk2.logInfo("bigo-push", "remove visitor tokens success, uid=" + deleteUid + ", res=" + res);
                if (res == 0) {
                    // Only a 0 result clears the stored delete uid by writing a zero uid.
                    // Otherwise it stays stored, and getDeleteUid returns it again for the next
                    // upload.
                    TokenStore.saveDeleteUid(UidWrapper.newZeroUid());
                }
            }

            @Override
            public void onError(int errCode) {
                PushSdk2.logError("bigo-push", "remove visitor tokens fail, error=" + errCode);
            }
        });
    }
}
