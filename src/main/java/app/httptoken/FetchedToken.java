/*
 * Result of one token fetch: the token and a result code, where code 0 counts as success and a
 * null token reads back as an empty string.
 */
package app.httptoken;

import sg.bigo.bigohttp.token.TokenResult;

public class FetchedToken {

    public String token;

    public int code;

    public FetchedToken(String token, @TokenResult.TokenResultCode int code) {
        this.token = token;
        this.code = code;
    }

    public String getToken() {
        return null == token ? "" : token;
    }

    @TokenResult.TokenResultCode
    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }


}
