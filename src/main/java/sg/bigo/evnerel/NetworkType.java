/*
 * Kinds of network connection. Ordinals follow declaration order, from N_NONE at 0 up to N_WIFI at
 * 5.
 */
package sg.bigo.evnerel;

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
