/*
 * Contract for uploading a user's client tokens with the chosen channel and for removing them,
 * with results reported through callbacks.
 */
package app.push.token;

import java.util.List;

import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;

public interface TokenService {
    void uploadMultiToken(UidWrapper delUid, int selectType, int version, int pushBrand, List<ClientToken> tokens, TokenUploadCallback callback);
    void removeMultiToken(UidWrapper uid, TokenRemoveCallback callback);
}
