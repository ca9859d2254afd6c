/*
 * Implements TokenService by building token requests, sending them over a LinkdClient and passing
 * responses to the caller's callback. uploadMultiToken maps the select type and each token type to
 * channel IDs, drops tokens without a channel and sends one UpdateMultiTokenReq. On result code 0
 * it stores the select type in the service store. removeMultiToken sends a RemoveMultiTokenReq for
 * one uid. Push type, current uid and app ID come from the shared PushServiceContext.
 */
package app.push.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushServiceContext;
import app.push.PushSdk2;
import push.RemoveMultiTokenReq;
import push.RemoveMultiTokenRes;
import push.UpdateMultiTokenReq;
import push.UpdateMultiTokenRes;

import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.TokenRecord;

import linkd.LinkdClient;
import linkd.RequestCallback;

import java.util.List;

public class TokenUploader implements TokenService {
    @NonNull
    public final LinkdClient protoHelper;
    @NonNull
    public final PushServiceContext pushContext;

    public TokenUploader(@NonNull LinkdClient evneRelHelper, @NonNull PushServiceContext pushServiceContext) {
        protoHelper = evneRelHelper;
        pushContext = pushServiceContext;
    }

    @Override
    public void uploadMultiToken(final UidWrapper delUid, final int selectType, final int version, final int pushBrand, @Nullable List<ClientToken> newTokens, @Nullable final TokenUploadCallback callback) {

        // Empty input and an unmapped select type both return after logging without calling the
        // callback, so callers get no result in those cases.
        if (newTokens == null || newTokens.size() == 0) {
            PushSdk2.logError("acme-push", "uploadMultiTokenToServer, tokens is empty");
            return;
        }

        int uploadSelectType = TokenRecord.toChannelId(selectType);
        if (uploadSelectType == -1) {
            PushSdk2.logError("acme-push", "uploadMultiTokenToServer, token type is -1, selectType=" + selectType);
            return;
        }

        // The request carries the context's push type and uid, the uid whose tokens are to be
        // deleted, the mapped select type, version, brand and the app ID as country.
        final UpdateMultiTokenReq.Builder reqBuilder = new UpdateMultiTokenReq.Builder(pushContext.getPushType(), pushContext.getUid());
        reqBuilder
                .withDelUid(delUid.uid64())
                .withSelectType(uploadSelectType)  // 选定的推送通道
                .withVersion(version)
                .withBrand(pushBrand)
                .withCountry(pushContext.getAppId());

        for (ClientToken newToken : newTokens) {
            int type = TokenRecord.toChannelId(newToken.tokenType());

            // Tokens whose type has no channel ID (-1) are left out silently, so a non-empty list
            // can still produce a request with no tokens.
            if (-1 != type) {
                reqBuilder.addToken(type, newToken.updateTime(), newToken.token());
            }
        }

        final UpdateMultiTokenReq myReq = reqBuilder.build();

        PushSdk2.logInfo("acme-push", "uploadMultiTokenToServer, " + myReq.describe());

        protoHelper.send(myReq, new RequestCallback<UpdateMultiTokenRes>() {
            @Override
            public void onResponse(final UpdateMultiTokenRes myRes) {
                // A null response is logged and dropped without calling the callback.
                if (myRes == null) {
                    PushSdk2.logError("acme-push", "recv uploadMultiTokenToServer response= null");
                    return;
                }

                if (myRes.getResCode() == 0) {
                    // Stores the caller's original selectType, not the mapped channel ID, and only
                    // for result code 0; the callback still gets every non-null response,
                    // including non-zero codes.
                    TokenStore.saveServiceSelectType(selectType);
                }

                PushSdk2.logInfo("acme-push", "recv uploadMultiTokenToServer res=" + myRes.describe());

                if (callback == null) {
                    return;
                }

                callback.onUploaded(myRes.getResCode(), TokenRecord.toClientTokens(myRes.getTokens()));
            }

            @Override
            public void onError(int errorCode) {
                // seq() is masked with 0xFFFFFFFFL to log it as unsigned; e.g. -1 prints as
                // 4294967295. The transport error code is only logged, and the callback receives
                // 13.
                PushSdk2.logError("acme-push", "PCS_UpdateMultiToken onError, seqId=" + (myReq.seq() & 0xFFFFFFFFL) + ", errorCode: " + errorCode);

                if (callback == null) {
                    return;
                }

                callback.onError(13);
            }
        });
    }

    @Override
    public void removeMultiToken(UidWrapper uid, final TokenRemoveCallback callback) {
        final RemoveMultiTokenReq myReq = new RemoveMultiTokenReq.Builder(pushContext.getPushType(), uid.uid64())
                .build();

        PushSdk2.logInfo("acme-push", "removeMultiToken, uid=" + uid.uid64());

        protoHelper.send(myReq, new RequestCallback<RemoveMultiTokenRes>() {
            @Override
            public void onResponse(final RemoveMultiTokenRes myRes) {

                if (myRes == null) {
                    PushSdk2.logError("acme-push", "recv removeMultiToken response= null");
                    return;
                }

                PushSdk2.logInfo("acme-push", "recv removeMultiToken resCode=" + myRes.getResCode());

                if (callback == null) {
                    return;
                }

                callback.onRemoved(myRes.getResCode());
            }

            @Override
            public void onError(int errorCode) {
                if (callback == null) {
                    return;
                }

                // Transport errors reach the callback as onRemoved with code 13.
                callback.onRemoved(13);
            }
        });
    }
}
