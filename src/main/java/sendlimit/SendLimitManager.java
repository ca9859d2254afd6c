/*
 * Decides whether the current user may send more one-to-one messages, based on a
 * SavedImSendMessageInfo record held by the shared instance. loadFromPref must run first: until it
 * does, or after reset, isSendingLimited reports every uid as limited. recordSendUser updates the
 * record and writes it back to UserPrefs as JSON, which a later loadFromPref parses again.
 */
package sendlimit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.log.LogFacade;

import app.prefs.DeveloperPref;
import app.prefs.UserPrefs;

import app.settings2.SettingsConfig;

import sg.bigo.fire.im.chat.one2one.sendlimit.SavedImSendMessageInfo;

public class SendLimitManager {
    public static final SendLimitManager instance = new SendLimitManager();
    public SavedImSendMessageInfo sendInfo;

    public void loadFromPref() {
        String sendPrefInfo = UserPrefs.Companion.getINSTANCE().getImSendMessageInfo();
        // No saved record yet, so counting starts from an empty object.
        if (TextUtils.isEmpty(sendPrefInfo)) {
            sendInfo = new SavedImSendMessageInfo();
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(sendPrefInfo);
            JSON json = (JSON) JSON.toJSON(jsonObject);
            sendInfo = JSON.toJavaObject(json, SavedImSendMessageInfo.class);
        } catch (Exception e) {
            // Unparseable JSON is discarded and replaced by an empty record, so all counts restart
            // from zero.
            sendInfo = new SavedImSendMessageInfo();
            LogFacade.debug("SendLimitManager", "isTodaySendingLimit -> e2:" + e.toString());
        }
    }

    public void reset() {
        sendInfo = null;
    }

    public boolean isSendingLimited(long uid) {
        // A developer switch lifts every limit, even before loadFromPref has run.
        if (DeveloperPref.INSTANCE.isMessageLimitLifted()) {
            return false;
        }
        // Read only for the debug log; the decision uses the in-memory sendInfo.
        String sendPrefInfo = UserPrefs.Companion.getINSTANCE().getImSendMessageInfo();
        LogFacade.debug("SendLimitManager", "isTodaySendingLimit -> in:" + sendPrefInfo);

        if (sendInfo == null) {
            LogFacade.error("SendLimitManager", "isTodaySendingLimit -> currentChatBean hsa not init");
            return true;
        }

        int userCount = sendInfo.getRecordUserCount();
        int msgCount = sendInfo.getCountByUid(uid);

        int chatSessionLimit = SettingsConfig.INSTANCE.getSessionLimit();
        int chatMessageLimit = SettingsConfig.INSTANCE.getMessageLimit();

        // Once the recorded users reach the session limit, only uids for which isUserTheFirstThree
        // holds may continue, and they still face the message cap; any other uid is blocked.
        if (userCount >= chatSessionLimit) {
            if (sendInfo.isUserTheFirstThree(uid)) {
                return msgCount > chatMessageLimit -1;
            }
            return true;
        }

        // msgCount > limit - 1 is the same as msgCount >= limit: with a limit of 5, a uid with 4
        // messages may send and one with 5 may not.
        return msgCount > chatMessageLimit - 1;
    }

    public void recordSendUser(long uid) {
        try {
            // If sendInfo is null this throws inside the try, so nothing is saved and only a debug
            // line is logged.
            sendInfo.addNewSendUser(uid);
            String out = JSON.toJSONString(sendInfo);
            LogFacade.debug("SendLimitManager", "addNewSendUserToPref -> out:" + out);
            UserPrefs.Companion.getINSTANCE().setImSendMessageInfo(out);
        } catch (Exception e) {
            LogFacade.debug("SendLimitManager", "addNewSendUserToPref -> e1:" + e.toString());
        }
    }
}
