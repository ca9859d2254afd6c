package app.push.token;

import androidx.annotation.NonNull;

/**
 * The token side of the push SDK: keeps the vendor tokens and keeps the server's copy up to date
 * (TokenUploadManager).
 */
public interface TokenManagerListener {
    void uploadToken(String value, int tokenId);

    void retryUpload();

    int getSelectType();

    void clearTokens();

    void setTokenSyncDelegate(@NonNull TokenService tokenSyncDelegate);

    void reportInvalidToken();
}
