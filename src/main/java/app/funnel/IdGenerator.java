/*
 * Returns ids that rise by 1, with the uid's low 32 bits in the top half, e.g. uid 5 first gives
 * 21474836481.
 */
package app.funnel;

import app.prefs.AppPref;

/**
 * 生成唯一id
 */
public class IdGenerator {

    public long lastId = 0;

    public long next() {
        if (lastId == 0) {
            long myUid = AppPref.getSharedInstance().getUid();
            lastId = (myUid & 0xffffffffL) << 32;
        }
        lastId += 1;
        return lastId;
    }
}
