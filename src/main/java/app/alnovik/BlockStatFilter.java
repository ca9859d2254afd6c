package app.alnovik;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.monitor.PluginEvents;
import app.utils.AppUtils;
import app.utils.StackTraceFormatter;
import sg.bigo.apm.plugins.uiblock.BlockConfig;
import sg.bigo.apm.plugins.uiblock.BlockStat;

/**
 * Samples the stack of a looper's thread while a frame is late. BlockCollector arms sampling on
 * every frame (startSampling) and disarms it on the next one (stopSampling): the first sample is
 * taken getFirstInterval() after arming, later ones every getShortInterval(), so samples pile up
 * only while the looper is blocked. On disarming, the samples go to filterBlocks, which tells the
 * blocks apart and hands each to reportBlock. Sampling and filtering run on one sampler thread.
 */
public abstract class BlockStatFilter {

    public final Looper looper;
    public final BlockConfig config;
    private final int blockThreshold;

    private Handler handler;
    private volatile boolean sampling = false;
    private final ArrayList<BlockStat> samples = new ArrayList<>();

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sample();
            handler.postDelayed(this, getShortInterval());
        }
    };

    private final Runnable filterTask = new Runnable() {
        @Override
        public void run() {
            if (samples.isEmpty()) {
                return;
            }
            ArrayList<BlockStat> rawStackList = new ArrayList<>(samples);
            samples.clear();
            filterBlocks(rawStackList);
            // What filterBlocks left in the list was not reported.
            for (BlockStat stat : rawStackList) {
                stat.recycle();
            }
        }
    };

    public BlockStatFilter(Looper looper, @NonNull BlockConfig config, int blockThreshold) {
        this.looper = looper;
        this.config = config;
        this.blockThreshold = blockThreshold;
    }

    /** Starts the sampler thread; sampling itself starts with startSampling. */
    public synchronized void start() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("ui-block-sampler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public int getBlockThreshold() {
        return blockThreshold;
    }

    /** Delay of the first sample after arming. */
    public abstract int getFirstInterval();

    /** Delay between the following samples. */
    public abstract int getShortInterval();

    public abstract int getBaseInterval();

    /**
     * Reports the blocks found in the samples (oldest first) and removes the reported samples
     * from the list.
     */
    public abstract void filterBlocks(ArrayList<BlockStat> rawStackList);

    public boolean isSampling() {
        return sampling;
    }

    public void startSampling() {
        if (handler == null) {
            return;
        }
        sampling = true;
        handler.postDelayed(sampleTask, getFirstInterval());
    }

    public void stopSampling() {
        sampling = false;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(sampleTask);
        handler.post(filterTask);
    }

    public String getStackHash(StackTraceElement[] elements) {
        return StackTraceFormatter.stackHash(elements);
    }

    /** Hands a block to the UI block plugin, unless its stack shows an idle looper. */
    public void reportBlock(BlockStat stat) {
        if (stat.shouldIgnore()) {
            return;
        }
        PluginEvents.Companion.report(UiBlockMonitor.class, stat);
    }

    private void sample() {
        Thread thread = looper.getThread();
        BlockStat stat = BlockStat.obtain();
        stat.stackTraceElements = thread.getStackTrace();
        stat.threadState = thread.getState().name();
        stat.recordTime = SystemClock.uptimeMillis();
        stat.activity = AppUtils.getCurrentActivityName();
        stat.isANR = false;
        stat.blockTime = 0;
        samples.add(stat);
    }
}
