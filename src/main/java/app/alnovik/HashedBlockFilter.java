/*
 * Groups stack samples by stack hash and reports one stat per distinct stack, using the first
 * sample of each hash as the reported stat. That stat's block time grows as later samples with the
 * same hash arrive. A single sample is reported with the threshold as its block time.
 */
package app.alnovik;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sg.bigo.apm.plugins.uiblock.BlockConfig;
import sg.bigo.apm.plugins.uiblock.BlockStat;

public class HashedBlockFilter extends BlockStatFilter {


    public final Map<String, BlockStat> blocksByTag = new HashMap<>();

    public HashedBlockFilter(Looper looper, @NonNull BlockConfig config, int thresholdTime) {
        super(looper, config, thresholdTime);
    }

    @Override
    public int getFirstInterval() {
        return (int) (getBlockThreshold() * 0.8f);
    }

    @Override
    public int getShortInterval() {
        return getFirstInterval();
    }

    @Override
    public int getBaseInterval() {
        return getBlockThreshold();
    }

    // Groups samples by stack hash and reports one stat per group.
    @Override
    public void filterBlocks(ArrayList<BlockStat> rawStackList) {
        final int size = rawStackList.size();
        switch (size) {
            case 0:
                return;
            case 1:
                final BlockStat pstat = rawStackList.get(0);
                pstat.blockTime = getBlockThreshold();
                reportBlock(pstat);
                rawStackList.remove(pstat);
                return;
            default:
                blocksByTag.clear();
                long pidle = 0;
                Iterator<BlockStat> iterator = rawStackList.iterator();
                while (iterator.hasNext()) {
                    BlockStat stat = iterator.next();
                    final StackTraceElement[] elements = stat.stackTraceElements;
                    stat.blockTime = stat.recordTime - pidle;
                    final String hash = getStackHash(elements);
                    final BlockStat preStatRef = blocksByTag.get(hash);
                    if (preStatRef == null) {
                        // pidle moves to one interval (0.8 × threshold) before each new hash's
                        // first sample. Example with threshold 1000: A at 2000 sets pidle 1200 and
                        // blockTime 800, then A at 2800 raises A's blockTime to 1600. B at 3600
                        // sets pidle 2800 and blockTime 800.
                        stat.blockTime = stat.recordTime - (pidle = pidle == 0 ? stat.recordTime - getFirstInterval() : stat.recordTime - getShortInterval());
                        blocksByTag.put(hash, stat);
                        // First samples of each hash leave the list; repeats stay in it.
                        iterator.remove();
                        continue;
                    }
                    preStatRef.blockTime = stat.recordTime - pidle;
                    preStatRef.isANR = stat.isANR;
                }
                // HashMap iteration order is unspecified, so reports are not in time order.
                for (BlockStat stat : blocksByTag.values()) {
                    reportBlock(stat);
                }
        }
    }
}
