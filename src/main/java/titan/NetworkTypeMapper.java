/*
 * Maps NetworkUtils integer codes to NetworkType: 1 is WiFi, 2 to 4 are 2G to 4G, and 5 or any
 * other code becomes N_NONE.
 */
package titan;

import sg.bigo.titan.NetworkType;

public class NetworkTypeMapper {
  public static NetworkType toNetworkType(int networkUtilsNetworkType) {
    switch (networkUtilsNetworkType) {
      case 5:
        return NetworkType.N_NONE;
      case 1:
        return NetworkType.N_WIFI;
      case 2:
        return NetworkType.N_2G;
      case 3:
        return NetworkType.N_3G;
      case 4:
        return NetworkType.N_4G;
      default:
        return NetworkType.N_NONE;
    }
  }
}
