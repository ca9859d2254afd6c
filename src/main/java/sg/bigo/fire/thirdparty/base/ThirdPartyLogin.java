/*
 * Contract for a login provider: start a login with a listener, receive forwarded activity
 * results, and release.
 */
package sg.bigo.fire.thirdparty.base;

import android.content.Intent;

import app.login3.LoginListener;

public interface ThirdPartyLogin {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login(LoginListener listener) throws Exception;

    void release();
}
