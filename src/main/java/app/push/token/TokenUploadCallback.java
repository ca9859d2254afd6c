/*
 * Receives an upload's result code and returned tokens, or an error code.
 */
package app.push.token;

import java.util.List;

import sg.bigo.sdk.push.token.ClientToken;

public interface TokenUploadCallback {
    void onUploaded(int resCode, List<ClientToken> tokens);
    void onError(int errorCode);
}
