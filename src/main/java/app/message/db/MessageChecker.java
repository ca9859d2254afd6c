package app.message.db;

import app.chat.database.ImHandlers;
import app.log.LogFacade;
import app.log.LogFacadeLite;

import java.util.concurrent.TimeUnit;

/**
 * @description 消息回查（定期、手动）
 */
public class MessageChecker implements Runnable {
    public static final long DEFAULT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(12);

    public MessageReader reader;
    /** the delay time for checking new message */
    public long intervalMillis;
    /** check message count */
    public long checkTimes;
    /** n many times as the step to do sync messages when check message. */
    public int checkStep;

    public boolean scheduled;

    public MessageChecker(MessageReader reader) {
        this.checkTimes = 0;
        this.reader = reader;
        this.intervalMillis = DEFAULT_INTERVAL_MILLIS;
        this.checkStep = 5;
        this.scheduled = false;
    }

    public void onLinkdConnStat(int stat) {
        LogFacadeLite.info("imsdk-message", "MessageChecker#onLinkdConnStat, stat=" + stat);
        // Only stat 1 starts checking. Stat 0 stops it and resets checkTimes, so checkNow does
        // nothing after a disconnect until a scheduled run happens.
        if (stat == 1) {
            scheduleCheck();
        } else if (stat == 0) {
            cancelCheck();
            checkTimes = 0;
        }
        // 其他状态不处理
    }

    /**
     * Runs a check after a short delay, once at least one scheduled check has run.
     */
    public void checkNow(int step) {
        LogFacadeLite.info("imsdk-message",
                "MessageChecker#check, check right now, mCheckTimes=" + checkTimes);
        if (checkTimes <= 0) {
            return;
        }
        // Removing any pending run first means repeated calls replace the check instead of
        // stacking it.
        cancelCheck();
        checkStep = step;
        ImHandlers.getMessageHandler().postDelayed(this, 1000);
    }

    public final void cancelCheck() {
        ImHandlers.getMessageHandler().removeCallbacks(this);
    }

    public final void scheduleCheck() {
        // Every scheduled cycle resets the step to 5, so a step given to checkNow applies to that
        // one run only.
        checkStep = 5;
        ImHandlers.getMessageHandler().postDelayed(this, intervalMillis);
    }

    @Override
    public void run() {
        LogFacade.debug("imsdk-message", "MessageChecker#check, do check.");
        // Wraps to 1 on long overflow so checkTimes stays positive and checkNow keeps working.
        if (++checkTimes < 0) {
            // cycle
            checkTimes = 1;
        }
        reader.scheduleSync(0, checkStep);
        // Each run posts the next one, so checks repeat every intervalMillis until cancelCheck.
        scheduleCheck();
    }

}
