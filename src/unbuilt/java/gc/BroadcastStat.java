/*
 * Builds a stat from two static comma-separated buffers of broadcast actions and extras.
 * getContent drains each non-empty buffer, prefixing it with its key and cutting long lists down
 * to their last ten entries. The buffers are shared static state, so each entry is returned once
 * and then cleared.
 */
package gc;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.hs_2;

public class BroadcastStat extends StatBase {
    public static String actionBuffer = "";
    public static String extraBuffer = "";

    public BroadcastStat(Context context, int i) {
        super(context, i);
    }

    /**
     * An empty prefix or empty values give "". Ten parts or fewer return values unchanged and
     * without the prefix. Otherwise the last ten parts are appended newest first with no
     * separator, e.g. prefix "a" with "1,...,12" gives "a1211109876543".
     */
    public final String joinLastTen(String prefix, String values) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(values)) {
            return "";
        }
        String[] parts = values.split(",");
        if (parts.length <= 10) {
            return values;
        }
        for (int index = parts.length - 1; index >= parts.length - 10; index--) {
            prefix = prefix + parts[index];
        }
        return prefix;
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public hs_2 getType() {
        return hs_2.BroadcastAction;
    }

    @Override
    public String getContent() {
        String content = "";
        if (!TextUtils.isEmpty(actionBuffer)) {
            content = "" + joinLastTen(StatKeys.ACTION_KEY, actionBuffer);
            // The action buffer is cleared right after it is read, so each action is reported only
            // once.
            actionBuffer = "";
        }
        // With no extras, only the action part is returned, which may itself be empty.
        if (TextUtils.isEmpty(extraBuffer)) {
            return content;
        }
        String result = content + joinLastTen(StatKeys.EXTRA_KEY, extraBuffer);
        extraBuffer = "";
        return result;
    }
}
