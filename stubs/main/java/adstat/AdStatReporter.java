/*
 * Stand-in for the ad-attribution SDK's reporter (activation and registration reports to the ad
 * network), which cannot be had here: each report is logged and nothing is sent.
 */
package adstat;

import app.log.LogFacade;

public final class AdStatReporter {

    private static final AdStatReporter INSTANCE = new AdStatReporter();

    public static AdStatReporter getInstance() {
        return INSTANCE;
    }

    /** type 0 activation, 1 registration. */
    public void reportStat(int type, int appId, String extra1, String extra2, long uid) {
        LogFacade.info("AdStatReporter", "ad stat type=" + type + " appId=" + appId + " uid=" + uid);
    }
}
