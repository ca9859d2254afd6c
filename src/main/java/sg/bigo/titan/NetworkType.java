/*
 * Network kinds that Titan accepts in onNetworkChanged, from N_NONE to N_WIFI.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public enum NetworkType {
    N_NONE,
    N_2G,
    N_3G,
    N_4G,
    N_5G,
    N_WIFI;
}
