/*
 * Wraps an AuthInfoProvider as a BLESAuthInfoProvider and reads it on each call. The uid passes
 * straight through, the auth token serves as the cookie and the auth account serves as the user
 * name.
 */
package app.evnerel;

import androidx.annotation.NonNull;

import sg.bigo.evnerel.BLESAuthInfoProvider;

import titan.AuthInfoProvider;

public class AuthInfoAdapter extends BLESAuthInfoProvider {

    private AuthInfoProvider authInfo;
    public AuthInfoAdapter(@NonNull AuthInfoProvider authInfoProvider){
        this.authInfo = authInfoProvider;
    }

    @Override
    public long getUid() {
        return authInfo.getUid();
    }

    @Override
    public byte[] getCookie() {
        return authInfo.getAuthToken();
    }

    @Override
    public String getUserName() {
        return authInfo.getAuthAccount();
    }
}
