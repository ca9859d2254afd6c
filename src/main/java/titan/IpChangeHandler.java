/*
 * Bridges client IP updates between the LBS link layer and TitanSdk, which fans each new address
 * out to the registered modules.
 */
package titan;

import app.linkd3.LbsLinkdFactory;

public class IpChangeHandler {

  public void registerIpListener() {
    LbsLinkdFactory.setClientIpListener(new LbsLinkdFactory.ClientIpListener() {
      @Override
      public void onClientIpChanged(int clientIp) {
        TitanSdk.getInstance().onClientIpChanged(clientIp);
      }
    });
  }

  public void updateClientIp(int clientIp) {
    LbsLinkdFactory.setClientIp(clientIp, false);
    TitanSdk.getInstance().onClientIpChanged(clientIp);
  }

}
