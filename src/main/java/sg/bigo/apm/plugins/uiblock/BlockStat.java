/*
 * Records one UI block and turns it into a report map titled "UIBlock". The record holds the
 * duration, stack, page, thread state and optional trace and memory info. Instances come from a
 * shared pool through obtain and go back through recycle, so a caller must drop its reference
 * after recycling. shouldIgnore fills hashTag from the stack when it is empty, then filters blocks
 * with no tag or whose tag contains nativePollOnce or nativeScheduleVsync.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.base.MonitorEvent;

import apm.core.Apm;

import plugin.Reportable;

import app.utils.AppUtils;
import app.utils.Pool;
import app.utils.SynchronizedObjectPool;
import app.utils.StackTraceFormatter;

public class BlockStat extends MonitorEvent implements Reportable {
	/**
	 * Synchronized pool shared by all threads, sized 16. obtain creates a new instance whenever
	 * acquire returns null.
	 */
	private static Pool<BlockStat> POOLS = new SynchronizedObjectPool<BlockStat>(16);
	public boolean isANR = false;
	public long blockTime;
	public long recordTime;
	public StackTraceElement[] stackTraceElements;
	public String activity;
	public String threadState;

	public String hashTag;
	public String trace;
	public long traceTime;
	public String memInfo = "";
	public int blockDumpTAG = 0;

	public static BlockStat obtain() {
		BlockStat blockStat = POOLS.acquire();
		if (blockStat == null) {
			return new BlockStat();
		}
		return blockStat;
	}

	/**
	 * Resets only the stack and string fields. blockTime, isANR, memInfo, blockDumpTAG, traceTime
	 * and threadState keep their old values, so whoever obtains this instance next must set them.
	 */
	public void recycle() {
		stackTraceElements = null;
		activity = "";
		hashTag = "";
		trace = "";
		POOLS.release(this);
	}

	/**
	 * This has a side effect: an empty hashTag is replaced by the stack hash, which toMap then
	 * reuses.
	 */
	public boolean shouldIgnore() {
		if (TextUtils.isEmpty(hashTag)) {
			hashTag = getHashTag(stackTraceElements);
		}
		if (TextUtils.isEmpty(hashTag)) {
			return true;
		} else if (hashTag.contains("nativePollOnce")) {
			return true;
		} else if (hashTag.contains("nativeScheduleVsync")) {
			return true;
		}

		return false;
	}

	/**
	 * Both this check and isBlockedByMMKV look only at the top frame, index 0, of the captured
	 * stack.
	 */
	public boolean isBlockedInNativeMethod() {
		if (stackTraceElements != null) {
			return stackTraceElements[0].isNativeMethod();
		}
		return false;
	}

	public boolean isBlockedByMMKV() {
		if (stackTraceElements != null && stackTraceElements[0].getClassName() != null) {
			return stackTraceElements[0].getClassName().equals("MMKV");
		}
		return false;
	}

	public String getStackTrace() {
		return StackTraceFormatter.formatStack(stackTraceElements);
	}

	@Override
	public String getTitle() {
		return "UIBlock";
	}

	public Map<String, String> toMap() {
		HashMap<String, String> map = new HashMap<>();
		map.put("time_cost", String.valueOf(blockTime));
		map.put("thread_state", threadState);
		map.put("anr_tag", String.valueOf(isANR));
		map.put("block_stack", StackTraceFormatter.formatStack(stackTraceElements));
		// Same rule as in ANRStat: a stored tag wins, otherwise the stack is hashed again.
		String hashTag = TextUtils.isEmpty(this.hashTag) ? getHashTag(stackTraceElements) : this.hashTag;
		map.put("block_tag", hashTag);
		// When no page was recorded with the block, the activity that is current at report time is
		// used instead.
		map.put("block_page", !TextUtils.isEmpty(activity) ? activity : AppUtils.getCurrentActivityName());
		map.put("block_trace", trace);
		map.put("block_dump_tag", String.valueOf(blockDumpTAG));
		map.put("block_trace_cost", String.valueOf(traceTime));
		// The memory info key is left out entirely rather than sent as an empty string.
		if (!TextUtils.isEmpty(memInfo)) {
			map.put("block_mem_info", memInfo);
		}
		// Reading the crash state clears it through setError(null), so only the first map built
		// after a crash reports java_crashed as true.
		if (Apm.isReady()) {
			map.put("java_crashed", String.valueOf(Apm.getApm().getCrashState().hasError()));
			Apm.getApm().getCrashState().setError(null);
			map.put("native_crashed", String.valueOf(false));
		}
		return map;
	}

	public static String getHashTag(StackTraceElement[] elements) {
		return StackTraceFormatter.stackHash(elements);
	}
}
