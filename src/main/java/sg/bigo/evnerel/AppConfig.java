/*
 * Abstract source of an application's identifier, as both a string and an int, and its secret.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class AppConfig {
    public abstract String getAppIdStr();

    public abstract int getAppIdInt();

    public abstract String getSecret();
}
