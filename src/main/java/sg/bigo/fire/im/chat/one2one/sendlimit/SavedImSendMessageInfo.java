/*
 * Counts how many messages were sent to each user id on the current local calendar day, storing a
 * save time and a per-id map in public fields. Every public method except isUserTheFirstThree
 * first compares the stored time's day with today's. addNewSendUser clears the map and restamps
 * the time when the day has changed. The count readers return zero for a stale day without
 * touching the map.
 */
package sg.bigo.fire.im.chat.one2one.sendlimit;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

@Keep
public class SavedImSendMessageInfo {

    /**
     * Zero falls on a day long past, so a fresh object counts as not today and its first add
     * starts a new day.
     */
    public long saveTimeMills = 0;

    public HashMap<Long,Integer> sendInfo = new HashMap<>();

    private boolean isNotToday() {
        long timeNow = System.currentTimeMillis();
        long dayTimeNow = getDayTime(timeNow);
        long dayTimeLast = getDayTime(saveTimeMills);
        long dValue = dayTimeNow - dayTimeLast;
        return dValue != 0;
    }

    private void setToday() {
        saveTimeMills = System.currentTimeMillis();
        sendInfo.clear();
    }

    @SuppressLint("SimpleDateFormat")
    private Long getDayTime(Long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        // The yyyyMMdd digits parsed as a long give one number per local day, so two instants
        // compare equal exactly when they share a calendar day.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");
        String time = sdf.format(calendar.getTime());
        return Long.parseLong(time);
    }

    public void addNewSendUser(long u) {
        if(isNotToday()) {
            setToday();
        }

        if(sendInfo.containsKey(u)) {
            // A missing count is treated as absent: a stored null value is left unchanged rather
            // than raised to 1.
            Integer oldCount = sendInfo.get(u);
            if(null != oldCount)
                sendInfo.put(u,oldCount+1);
        } else {
            sendInfo.put(u,1);
        }
    }

    public int getCountByUid(long u) {
        if(isNotToday()){
            return 0;
        }

        if (sendInfo.containsKey(u)) {
            Integer oldCount = sendInfo.get(u);
            return (null != oldCount) ? oldCount : 0;
        }

        return 0;
    }

    public int getRecordUserCount() {
        if(isNotToday()){
            return 0;
        }
        return sendInfo.size();
    }

    public boolean isUserTheFirstThree(long u) {
        // Reads the map without the day check, so ids from an earlier day still match until the
        // next add resets it.
        return sendInfo.containsKey(u);
    }
}
