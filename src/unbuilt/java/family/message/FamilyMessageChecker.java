/*
 * Runs a periodic catch-up for family messages on the IM message handler. When the link reports
 * state 1, it schedules itself after twelve minutes. Each run that finds the link connected counts
 * itself, asks the reader for missed messages with request type 2 and schedules the next run. A
 * state-0 report, or a run that finds the link down, clears the count and ends the cycle.
 */
package family.message;

import app.chat.database.ImHandlers;
import app.log.LogFacade;
import app.log.LogFacadeLite;

import java.util.concurrent.TimeUnit;

import linkd.LinkdClient;

public class FamilyMessageChecker implements Runnable {
    private static final long CHECK_INTERVAL;
    static {
        {
            TimeUnit.MINUTES.toMillis(8);
        }
        CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(12);
    }

    /**
     * Runs since the last connect or disconnect; check only acts when this is above zero, that is,
     * once a run has happened.
     */
    private long checkTimes;
    private long checkDelay;

    private boolean checking;
    private FamilyReader reader;
    private LinkdClient link;

    public FamilyMessageChecker(FamilyReader reader, LinkdClient link) {
        checkTimes = 0;
        this.reader = reader;
        checkDelay = CHECK_INTERVAL;
        checking = false;
        this.link = link;
    }

    public void onLinkdConnStat(int state) {
        LogFacadeLite.info("imsdk-message", "FamilyMessageChecker#onLinkdConnStat, stat=" + state);
        if (state == 1) {
            startCheck();
        } else if (state == 0){
            stopCheck();
            checkTimes = 0;
        }
    }

    /**
     * Reschedules the check to run in one second if it has already run and the link is connected.
     */
    public void check(final int flag) {
        final boolean isConnected = isConnected();
        LogFacadeLite.info("imsdk-message", "FamilyMessageChecker#check, check right now, mCheckTimes=" + checkTimes + ", isConnected=" + isConnected);
        if (checkTimes <= 0 || !isConnected) {
            return;
        }
        stopCheck();
        ImHandlers.getMessageHandler().postDelayed(this, 1000L);
    }

    private void stopCheck() {
        ImHandlers.getMessageHandler().removeCallbacks(this);
    }

    private void startCheck() {
        ImHandlers.getMessageHandler().postDelayed(this, checkDelay);
    }

    @Override
    public void run() {
        if (isConnected()) {
            LogFacade.debug("imsdk-message", "FamilyMessageChecker#check, do check.");
            // Wraps to 1 on overflow so a counted run is never read as zero by check.
            if (++checkTimes < 0) {
                checkTimes = 1;
            }
            reader.requestMissedMessages((byte) 2);
            startCheck();
        } else {
            checkTimes = 0;
        }
    }

    private boolean isConnected() {
        // State 1 is the same connected value that onLinkdConnStat starts the cycle on.
        return link.getLinkdState() == 1;
    }
}
