/*
 * Abstract supplier of a user's int uid, user name and cookie bytes.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class AuthInfoProvider {
    public abstract int getUid();

    public abstract String getUserName();

    public abstract byte[] getCookie();
}
