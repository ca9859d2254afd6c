/*
 * Turns a time-ordered list of stack samples into block reports. Consecutive samples with the same
 * stack hash form a run, and a run of at least minFrameCount samples is reported once, through its
 * last sample. Its block time is measured from an estimated run start, and reported samples are
 * then removed from the caller's list.
 */
package app.alnovik;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.apm.plugins.uiblock.BlockConfig;
import sg.bigo.apm.plugins.uiblock.BlockStat;

public class ConsecutiveBlockFilter extends BlockStatFilter {

    public final List<BlockStat> _blockStats = new ArrayList<>();

    public ConsecutiveBlockFilter(Looper looper, @NonNull BlockConfig config, int minStackCount) {
        super(looper, config, minStackCount);
    }

    @Override
    public int getFirstInterval() {
        return getShortInterval() * 2;
    }

    @Override
    public int getShortInterval() {
        return (int) (getBaseInterval() * 0.2f);
    }

    @Override
    public int getBaseInterval() {
        return (int) (getBlockThreshold() * 1.5f);
    }

    @Override
    public void filterBlocks(ArrayList<BlockStat> rawStackList) {

        BlockStat pstat = null;
        String phash = null;

        int fcount = 0;
        long pbtime = 0;

        // A threshold small enough that getShortInterval is 0 makes this division throw
        // ArithmeticException.
        final int minFrameCount = getBlockThreshold() / getShortInterval();

        _blockStats.clear();

        // Runs of samples with the same stack hash count as one block.
        for (BlockStat stat : rawStackList) {
            StackTraceElement[] elements = stat.stackTraceElements;
            String hash = getStackHash(elements);

            if (!hash.equals(phash)) {
                if (fcount >= minFrameCount && pstat != null) {
                    pstat.blockTime = pstat.recordTime - pbtime;
                    reportBlock(pstat);
                    _blockStats.add(pstat);
                }
                pstat = stat;
                // A run's start is estimated one interval before its first sample. Example with
                // threshold 1000 (short 300, first 600, minFrameCount 3): samples at 1000, 1300
                // and 1600 share a hash, so pbtime is 400. When a new hash arrives at 1900, the
                // stat at 1600 is reported with blockTime 1200.
                pbtime = pbtime == 0 ? pstat.recordTime - getFirstInterval() : pstat.recordTime - getShortInterval();
                fcount = 1;
                phash = hash;
            }else {
                ++fcount;
                pstat = stat;
            }
        }

        //兼容尾调堆栈计算
        if (fcount >= minFrameCount && pstat != null) {
            pstat.blockTime = pstat.recordTime - pbtime;
            reportBlock(pstat);
            _blockStats.add(pstat);
        }

        // Remove the reported stats from the raw list.
        if(!_blockStats.isEmpty()){
            Iterator<BlockStat> statIterator = rawStackList.iterator();
            while (statIterator.hasNext()){
                BlockStat ostat = statIterator.next();
                // Reported stats appear in list order, so one pass that removes identity matches
                // from the front of _blockStats clears them all.
                if(ostat == _blockStats.get(0)){
                    statIterator.remove();
                    _blockStats.remove(0);
                    if(_blockStats.isEmpty()){
                        break;
                    }
                }
            }
        }
    }
}
