/*
 * Holder for a map from String keys to lists of Short values. The field is final, but the
 * constructor stores the caller's map without copying it, so the caller can still change its
 * contents.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public final class LinkdAddress {

    public final HashMap<String, ArrayList<Short>> mLinkds;

    public LinkdAddress(HashMap<String, ArrayList<Short>> Linkds) {
        this.mLinkds = Linkds;
    }

    public HashMap<String, ArrayList<Short>> getLinkds() {
        return mLinkds;
    }

    @Override
    public String toString() {
        // Uses HashMap.toString, so entries print in the map's iteration order.
        return "LinkdAddress{" +
                "mLinkds=" + mLinkds +
                "}";
    }
}
