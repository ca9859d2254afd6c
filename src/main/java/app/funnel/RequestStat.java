/*
 * Holds one request's base stat fields, stamping startUptime from the uptime clock at creation and
 * filling resCode, resTime and reqTime later from string attributes.
 */
package app.funnel;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import app.log.LogFacadeLite;

import java.util.Map;
import java.util.Set;

/**
 * 发送与接收请求关联数据
 */
public class RequestStat extends BaseStat {

    public RequestStat(long reqKey, int origin, long myUid) {
        this.reqKey = reqKey;
        this.origin = origin;
        this.myUid = myUid;
        this.startUptime = SystemClock.uptimeMillis();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * @param attrs 属性集合
     */
    public void setAttrs(@NonNull Map<String, String> attrs) {
        // Applies each entry in turn through setAttr(), so one bad entry does not stop the rest.
        Set<Map.Entry<String, String>> attrsEntries = attrs.entrySet();
        for (Map.Entry<String, String> attrEntry : attrsEntries) {
            setAttr(attrEntry.getKey(), attrEntry.getValue());
        }
    }

    /**
     * @param attrName  属性名
     * @param attrValue 属性值
     */
    public void setAttr(String attrName, String attrValue) {
        // Only rescode, restime and reqtime are recognised; another name, a null name or a value
        // that does not parse is logged and leaves every field unchanged, e.g. rescode "abc" keeps
        // the old resCode.
        try {
            switch (attrName) {
                case "rescode":
                    resCode = Integer.valueOf(attrValue);
                    break;
                case "restime":
                    resTime = Long.valueOf(attrValue);
                    break;
                case "reqtime":
                    reqTime = Long.valueOf(attrValue);
                    break;
                default:
                    Log.e("imsdk-message", "SessinFunnelStat#setAttr error, unsupported attr = " + attrName);
                    break;
            }
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "SessinFunnelStat#setAttr error.", e);
        }
    }
}
