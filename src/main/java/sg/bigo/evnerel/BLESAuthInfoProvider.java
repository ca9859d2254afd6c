/*
 * Supplies the same three items as AuthInfoProvider, except that the uid is a 64-bit long.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class BLESAuthInfoProvider {
    public abstract long getUid();

    public abstract String getUserName();

    public abstract byte[] getCookie();
}
