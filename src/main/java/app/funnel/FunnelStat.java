/*
 * Tracks one funnel as a set of numbered steps, each stored once with the step it points to next
 * and an uptime. markStep() checks the step range, normalises the uptime and stores the item
 * through addFlowItem(), which refuses a step already present. toMap() then walks the chain from
 * step 1 via buildFlowJson() and yields a map only when every stored item lies on that chain.
 * copyFrom() pulls the shared request fields in from a RequestStat.
 */
package app.funnel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnelStat extends BaseStat {
    /**
     * One recorded step: its number, the step number expected after it, and the uptime given to
     * markStep().
     */
    public static class FlowItem {
        public final int step;
        public final int nextStep;
        public final long uptime;

        public FlowItem(int step, int nextStep, long uptime) {
            this.step = step;
            this.nextStep = nextStep;
            this.uptime = uptime;
        }

        /**
         * All three values go in as strings; on a JSONException it logs and returns null, which
         * makes buildFlowJson() and toMap() return null too.
         */
        @Nullable
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("step", String.valueOf(step));
                json.putOpt("nextstep", String.valueOf(nextStep));
                json.putOpt("uptime", String.valueOf(uptime));
                return json;
            } catch (JSONException e) {
                LogFacade.errorWithThrowable("FunnelStat", "FlowItem#toJson error", e);
            }
            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return "{" +
                    "step" + "=" + step + "," +
                    "nextstep" + "=" + nextStep + "," +
                    "uptime" + "=" + uptime +
                    "}";
        }
    }

    public final long funnelKey;
    public final int chatType;
    public final long chatId;
    public final long fromSeqId;
    public final long senderUid;
    /**
     * currentStep and nextStep both start at 0 and change only when markStep() stores an item.
     */
    public int currentStep = 0;
    public int nextStep;
    /**
     * Keyed by step number, so each step has at most one item; ascending key order is what
     * toString() prints.
     */
    public androidx.collection.SparseArrayCompat<FlowItem> flowItems = new androidx.collection.SparseArrayCompat<>();

    public FunnelStat(long funnelKey, int chatType, long chatId, long fromSeqId, long toSeqId, long senderUid) {
        this.funnelKey = funnelKey;
        this.chatType = chatType;
        this.chatId = chatId;
        this.fromSeqId = fromSeqId;
        this.toSeqId = toSeqId;
        this.senderUid = senderUid;
    }

    public final long toSeqId;

    /**
     * Copies only the BaseStat fields, overwriting whatever this stat held.
     */
    public void copyFrom(RequestStat sessionFunnelStat) {
        this.reqKey = sessionFunnelStat.reqKey;
        this.origin = sessionFunnelStat.origin;
        this.startUptime = sessionFunnelStat.startUptime;
        this.resCode = sessionFunnelStat.resCode;
        this.reqTime = sessionFunnelStat.reqTime;
        this.resTime = sessionFunnelStat.resTime;
        this.myUid = sessionFunnelStat.myUid;
    }


    public int getStartStep() {
        return 1;
    }
    public int getMaxStep() {
        return 8;
    }

    public int getMinStep() {
        return 1;
    }


    /**
     * Accepts steps from getStartStep() to getMaxStep() inclusive, 1 to 8 here; a step out of
     * range or already stored returns false and leaves currentStep and nextStep as they were.
     */
    public boolean markStep(int step, int nextStep, long uptime) {
        final int minStep = getStartStep();
        final int maxStep = getMaxStep();
        if (step < minStep || step > maxStep) {
            LogFacade.error("FunnelStat","markStep error, step(" + step +") is invalid.");
            return false;
        }
        // A negative uptime keeps only its low 32 bits as an unsigned value, e.g. -1 becomes
        // 4294967295.
        if (uptime < 0) {
            uptime = uptime & 0xffffffffL;
        }
        boolean result = addFlowItem(new FlowItem(step, nextStep, uptime));
        if (result) {
            currentStep = step;
            this.nextStep = nextStep;
        } else {
            LogFacade.error("FunnelStat","markStep addFlowItem failed.");
        }
        return result;
    }

    /**
     * Returns null when no valid chain JSON can be built; with no steps at all the flow is "[]",
     * which is not empty, so a map is still returned.
     */
    @Nullable
    @Override
    public Map<String, String> toMap() {
        String flowStrings = buildFlowJson();
        if (TextUtils.isEmpty(flowStrings)) {
            LogFacade.error("FunnelStat","getValidMap return null because flowStrings is empty.");
            return null;
        }
        Map<String, String> map = super.toMap();
        map.put("funnelkey", String.valueOf(funnelKey));
        map.put("chattype", String.valueOf(chatType));
        map.put("chatid", String.valueOf(chatId));
        map.put("fromseqid", String.valueOf(fromSeqId));
        map.put("toseqid", String.valueOf(toSeqId));
        map.put("sender", String.valueOf(senderUid));
        map.put("flow", flowStrings);
        map.put("currentstep", String.valueOf(currentStep));
        map.put("nextstep", String.valueOf(nextStep));
        return map;
    }


    /**
     * 从起始步骤沿 nextStep 遍历 flowItems, 判断是否所有步骤都连成顺序链
     */
    @Nullable
    public String buildFlowJson() {
        // Example: items 1->2, 2->3 and 3->0 are visited in that order, get(0) is null and num
        // reaches 0, so the array is returned; with items 1->2 and 4->5, item 2 is missing, the
        // walk stops after one item with num at 1, and null is returned.
        JSONArray flowArray = new JSONArray();
        int num = flowItems.size();
        FlowItem currentFlowItem = flowItems.get(getMinStep());
        // num caps the walk at size() items, so a nextStep pointing back to an earlier step cannot
        // loop forever.
        while (num > 0 && null != currentFlowItem) {
            JSONObject jsonObject = currentFlowItem.toJson();
            if (null == jsonObject) {
                LogFacade.error("FunnelStat","getValidFlows return null.");
                return null;
            }
            flowArray.put(jsonObject);
            currentFlowItem = flowItems.get(currentFlowItem.nextStep);
            num--;
        }
        String flowString = flowArray.toString();
        if (num != 0) {
            LogFacade.error("FunnelStat","getValidFlows return null, size="
                    + flowItems.size() + ", remain size=" + num + ", flowString=" + flowString);
            return null;
        }
        LogFacade.info("FunnelStat","getValidFlows, flowString=" + flowString);
        return flowString;
    }

    /**
     * Rejects a step already present instead of replacing it, so the first call for a step wins.
     */
    public boolean addFlowItem(@NonNull FlowItem flowItem) {
        FlowItem existItem = flowItems.get(flowItem.step);
        if (null != existItem) {
            LogFacade.error("FunnelStat","addFlowItem error, flowItem is exist, step=" + flowItem.step);
            return false;
        }
        flowItems.put(flowItem.step, flowItem);
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        StringBuilder flow = new StringBuilder();
        FlowItem currentFlowItem;
        // Prints every stored item in ascending step order, whether or not it is reachable from
        // step 1, unlike buildFlowJson().
        for (int i = 0; i < flowItems.size(); i++) {
            currentFlowItem = flowItems.valueAt(i);
            if (flow.length() > 0) {
                flow.append(",");
            }
            if (null != currentFlowItem) {
                flow.append(currentFlowItem.toString());
            }
        }

        return sb.append(",").append("funnelkey").append("=")
                .append(funnelKey).append(",")
                .append("chattype").append("=")
                .append(chatType).append(",")
                .append("chatid").append("=")
                .append(chatId).append(",")
                .append("fromseqid").append("=")
                .append(fromSeqId).append(",")
                .append("toseqid").append("=")
                .append(toSeqId).append(",")
                .append("sender").append("=")
                .append(senderUid).append(",")
                .append("flow").append("=")
                .append("{").append(flow).append("},")
                .append("currentstep").append("=")
                .append(currentStep).append(",")
                .append("nextstep").append("=")
                .append(nextStep).toString();
    }
}
