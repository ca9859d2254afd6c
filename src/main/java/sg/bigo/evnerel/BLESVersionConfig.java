/*
 * Abstract supplier of client version values: a short version code and four int values, covering
 * the pb version, client type, version type and a composed client version.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class BLESVersionConfig {
    public abstract short getClientVersionCode();

    public abstract int getPbVersion();

    public abstract int getClientType64();

    public abstract int getVersionType();

    public abstract int getComposedClientVer();
}
