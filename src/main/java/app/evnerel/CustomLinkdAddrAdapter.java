/*
 * Answers custom linkd address queries from the LinkdAddrConfig that the LbsConfigProvider returns
 * via getStatEvents. That config is fetched anew on every call.
 */
package app.evnerel;

import java.util.HashMap;

import app.linkd3.LbsConfigProvider;

import sg.bigo.evnerel.CustomLinkdAddrProvider;

public class CustomLinkdAddrAdapter extends CustomLinkdAddrProvider {
    private LbsConfigProvider lbsProvider;

    public CustomLinkdAddrAdapter(LbsConfigProvider lbsLinkdAddrProvider){
        this.lbsProvider = lbsLinkdAddrProvider;
    }

    @Override
    public boolean useCustomLinkdAddr() {
        LbsConfigProvider.LinkdAddrConfig linkdAddrProvider = lbsProvider.getStatEvents();

        // A missing config counts as not using a custom address.
        return linkdAddrProvider != null && linkdAddrProvider.useCustomLinkdAddr();
    }

    @Override
    public HashMap<String, Short> getCustomLinkdAddr() {
        LbsConfigProvider.LinkdAddrConfig linkdAddrProvider = lbsProvider.getStatEvents();

        // When no config exists this returns a fresh empty map, so this branch never yields null.
        return  linkdAddrProvider != null ?
                 linkdAddrProvider.getCustomLinkdAddr() : new HashMap<String, Short>();
    }

}
