package report;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;

public interface EventProtoCreator {
    /**
     * Shared zero-length array. Interface fields are implicitly public, static and final.
     */
    static final byte[] EMPTY_BYTES = new byte[0];

    /** One packet holding the events, with the common fields and the extra info. */
    byte[] encode(Context ctx, String appkey, List<BigoCommonEvent> events, Map<String, String> extraInfo,
                  boolean merge, List<Pair<String, Long>> eventRecTimeList);

    /** One packet holding a base report (install, login, register, daily). */
    byte[] encodeInfo(BaseStaticsInfo data, boolean merge);
}
