/*
 * Supplies an access token, a refresh token and an integer type code.
 */
package app.config.helpers;

public interface TokenProvider {

    int type();

    String getAccessToken();

    String getRefreshToken();
}
