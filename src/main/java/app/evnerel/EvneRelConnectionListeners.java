package app.evnerel;

import app.linkd3.LbsLinkd;

import sg.bigo.evnerel.LinkdEventListener;

/**
 * Takes the linkd login events from EvneRel and hands each to the listener the app set through
 * LbsLinkd.setConnectionListener. Events before a listener is set are dropped.
 */
public class EvneRelConnectionListeners extends LinkdEventListener {
    private volatile LbsLinkd.LinkdCallback listener;

    public void setConnectionListener(LbsLinkd.LinkdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLinkdAddrRequestFail(int errCode) {
        LbsLinkd.LinkdCallback l = listener;
        if (l != null) {
            l.onLinkdAddrRequestFail(errCode);
        }
    }

    @Override
    public void onLinkdLoginFail(int errCode) {
        LbsLinkd.LinkdCallback l = listener;
        if (l != null) {
            l.onLinkdLoginFail(errCode);
        }
    }

    @Override
    public void onGlobalKick(int errCode) {
        LbsLinkd.LinkdCallback l = listener;
        if (l != null) {
            l.onGlobalKick(errCode);
        }
    }

    @Override
    public void onCheckCookie(int errCode, byte[] newCookie) {
        LbsLinkd.LinkdCallback l = listener;
        if (l != null) {
            l.onCheckCookie(errCode, newCookie);
        }
    }
}
