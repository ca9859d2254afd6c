/*
 * Receives the result code or error code of a token removal request.
 */
package app.push.token;

public interface TokenRemoveCallback {
    void onRemoved(int resCode);
    void onError(int errorCode);
}
