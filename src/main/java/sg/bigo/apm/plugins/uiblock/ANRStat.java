/*
 * Holds one ANR event and flattens it into a string map titled "ANR" for reporting. The caller
 * fills the public fields directly. toMap formats the stack through StackTraceFormatter and
 * borrows BlockStat's hash, so an ANR and a UI block with the same stack get the same block_tag.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.base.MonitorEvent;

import apm.core.Apm;

import plugin.Reportable;

import app.utils.StackTraceFormatter;

public class ANRStat extends MonitorEvent implements Reportable {
    public String tag;
    public String process;
    public String shortMessage;
    public String longMessage;
    public boolean isBackground;
    public StackTraceElement[] stackTraceElements;
    public String trace;
    public String threadState;
    public long traceTime;

    public String hashTag;

    @Override
    public String getTitle() {
        return "ANR";
    }

    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("process_name", process);
        map.put("anr_short_msg", shortMessage);
        map.put("anr_long_msg", longMessage);
        map.put("is_bg", String.valueOf(isBackground));
        map.put("anr_tag", tag);
        map.put("thread_state", threadState);
        map.put("anr_stack", StackTraceFormatter.formatStack(stackTraceElements));
        map.put("anr_trace", trace);
        map.put("anr_trace_cost", String.valueOf(traceTime));
        // An explicitly set hashTag wins. When it is null or empty, the tag is hashed from the
        // stack.
        String hashTag = TextUtils.isEmpty(this.hashTag) ? BlockStat.getHashTag(stackTraceElements) : this.hashTag;
        map.put("block_tag", hashTag);
        // Crash flags are added only once Apm is ready. After the Java crash state is read it is
        // reset with setError(null), so this map consumes it, and native_crashed is always
        // reported as false here.
        if (Apm.isReady()) {
            map.put("java_crashed", String.valueOf(Apm.getApm().getCrashState().hasError()));
            Apm.getApm().getCrashState().setError(null);
            map.put("native_crashed", String.valueOf(false));
        }
        return map;
    }
}
