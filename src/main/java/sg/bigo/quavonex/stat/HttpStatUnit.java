/*
 * Holds one aggregated HTTP statistics record: per-request context fields, byte counters for
 * totals, retries, token refreshes and no-reply causes, and four duration buckets. Callers fill
 * the raw lists and maps through the add methods and the public mTotal lists. They then call
 * calculate() to turn those into bucket counts, integer averages and JSON strings. The record
 * crosses process boundaries as a Parcelable, and toEventsMap() flattens it into string pairs for
 * reporting, which printStatEvents() can log. Only the derived fields are parceled or reported, so
 * calculate() has to run before writeToParcel() or toEventsMap() for the aggregates to appear.
 */
package sg.bigo.quavonex.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import quavonex.client.BigoLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings( {"unused"})
public class HttpStatUnit implements Parcelable {

    private final static String TAG = "HttpStatUnit";

    /*
    对于每个request对象, 上报如下字段的事件
     */
    public String uri;                  //请求url信息                            -> "uri"
    public byte preConnect;             //是否预连接                              -> "preConnect"
    public int channel;                 //网络通道                                -> "channel"
    public int strategy;                //                                       -> "strategy"
    public byte net;                    //网络类型                                -> "net"
    // Both IPs are stored as signed ints; toEventsMap masks them with 0xffffffffL, so a value with
    // the sign bit set is reported as positive, e.g. -1 becomes 4294967295.
    public int c_ip;                    //客户端ip 需要转换成无符号int再上报         -> "c_ip"
    public int s_ip;                    //服务器ip 需要转换成无符号int再上报         -> "s_ip"
    public int quic_group;              //Quic实验分组                            -> "quic_group"
    public int cronet_install;          //Cronet是否安装上                        -> "cronet_install"
    public String res_protocol;         //响应数据的协议,从okhttp获取的protocol的字符串表示的值, -> "res_protocol"
    public int large_reqbody;           //请求的body是否大于16K                    -> "large_reqbody"

    /*
    聚合字段
     */
    public byte c_total;                        //总共发出的请求数目                -> "c_total"
    public byte c_total_noreply;                //未收到服务器应答的请求             -> "c_total_noreply"
    public byte c_total_retry;                  //c_total中内部重试过的请求           -> "c_total_retry"
    public byte c_total_retry_suc;              //c_total_retry中内部重试并成功的请求  -> "c_total_retry_suc"
    public byte c_total_req_token;              //c_total中内部调用过刷新token的请求   -> "c_total_req_token"
    public byte c_total_req_token_suc;          //c_total_req_token中成功刷新token的请求 -> "c_total_req_token_suc"

    public byte c_noreply_dns_err;              //dns解析报错导致未收到回复的请求                               -> c_noreply_dns_err
    public byte c_noreply_connect_err;          //连接服务器或者读写数据报错                                    -> c_noreply_connect_err
    public byte c_noreply_ssl_err;              //Ssl错误报错导致未收到回复的请求                               -> c_noreply_ssl_err
    public byte c_noreply_token_err;            //刷新Token报错导致未收到回复的请求                             -> c_noreply_token_err
    public byte c_noreply_readbody_err;         //读取body过程中报错导致未收到回复的请求                        -> c_noreply_readbody_err
    public byte c_noreply_other_err;            //其他原因导致报错未收到回复的请求                              -> c_noreply_other_err

    //其他异常按具体的异常类名称来统计数量, 以json的形式上报字符串
    public String c_noreply_other_codes;                // -> "c_noreply_other_codes"

    public byte c_reply_200;                //统计收到200应答的请求数                       -> "c_reply_200"
    public byte c_reply_200_req_token;      //统计收到200应答并且内部刷新过token的请求数     -> "c_reply_200_req_token"

    //不是200的其他statusCode, 会在这里统计, 以json的形式, 上报字符串
    public String c_reply_others;               //req_statCode -> count -> "c_reply_others"

    // JSON object text built by calculate() from mHostName, mapping each host to its count as a
    // string, e.g. {"example.com":"3"}; it is "" when no host was added.
    public String c_host_name;                  //记录所有调用的host_name, 以Map的形式存、上报

    //分4档, 每档的请求数和平均值
    public byte c_distA;
    // Each avg_dist value is the truncated integer mean of its mTotal list after a short cast in
    // calculate(), and each c_dist value is that list's size cast to byte.
    public int avg_distA;
    public byte c_distB;
    public int avg_distB;
    public byte c_distC;
    public int avg_distC;
    public byte c_distD;
    public int avg_distD;


    // Lets Parcel rebuild instances through the Parcel constructor; newArray returns an array
    // whose slots are all null.
    public static final Creator<HttpStatUnit> CREATOR = new Creator<HttpStatUnit>() {
        @Override
        public HttpStatUnit createFromParcel(Parcel in) {
            return new HttpStatUnit(in);
        }

        @Override
        public HttpStatUnit[] newArray(int size) {
            return new HttpStatUnit[size];
        }
    };

    // Parceled between large_reqbody and c_total and reported under "proxy"; it is 0 unless set.
    public int proxy = 0;

    //每档的原始数据, 由calculate()算出数量和均值
    public ArrayList<Integer> mTotalA = new ArrayList<>();
    public ArrayList<Integer> mTotalB = new ArrayList<>();
    public ArrayList<Integer> mTotalC = new ArrayList<>();
    public ArrayList<Integer> mTotalD = new ArrayList<>();

    // Keyed by exception class name; a null name is counted under a null key and later written to
    // JSON as the text "null".
    public HashMap<String, Integer> mNoReplyOtherCodes = new HashMap<>();

    public HashMap<Integer, Integer> mNot200ReplyCodes = new HashMap<>();

    // Empty or null host names never reach this map, because addHostName returns before counting
    // them.
    public HashMap<String, Integer> mHostName = new HashMap<>();

    //其他异常, 按异常类名计数
    public void addNoReplyOtherCode(String className) {

        // containsKey is checked before get because unboxing a missing entry's null into int would
        // throw; the first call for a name stores 1, the second 2.
        int count = 0;
        if (mNoReplyOtherCodes.containsKey(className)) {
            count = mNoReplyOtherCodes.get(className);
        }
        count = count + 1;
        mNoReplyOtherCodes.put(className, count);
    }

    // Same increment pattern, keyed by status code; Integer keys compare by value, so two calls
    // with 502 leave one entry 502 -> 2.
    public void addNot200ReplyCode(Integer statusCode) {

        int count = 0;
        if (mNot200ReplyCodes.containsKey(statusCode)) {
            count = mNot200ReplyCodes.get(statusCode);
        }
        count = count + 1;
        mNot200ReplyCodes.put(statusCode, count);
    }

    public void addHostName(String hostName) {

        if (TextUtils.isEmpty(hostName)) {
            return;
        }

        int count = 0;
        if (mHostName.containsKey(hostName)) {
            count = mHostName.get(hostName);
        }
        count = count + 1;
        mHostName.put(hostName, count);
    }

    // Derives the bucket counts, averages and the three JSON strings from the raw collections;
    // each run overwrites every derived field from the current contents, so repeating it without
    // new data gives the same result.
    public void calculate() {

        // Sizes are cast to byte: 0..127 keep their value, 128..255 become negative and 256
        // becomes 0, and in those cases the check below takes the else branch and the average is
        // set to 0.
        c_distA = (byte)mTotalA.size();
        c_distB = (byte)mTotalB.size();
        c_distC = (byte)mTotalC.size();
        c_distD = (byte)mTotalD.size();

        if (c_distA > 0) {
            int total = 0;
            for (int i = 0; i < mTotalA.size(); i++) {
                total += mTotalA.get(i);
            }
            // Example: mTotalA = [100, 200, 301] gives total 601 and c_distA 3, so avg_distA = 601
            // / 3 = 200 after truncation; the short cast wraps any mean above 32767 before it is
            // widened back to int.
            avg_distA = (short)(total / c_distA);
        } else {
            avg_distA = 0;
        }

        // Buckets B, C and D repeat the same steps on their own lists.
        if (c_distB > 0) {
            int total = 0;
            for (int i = 0; i < mTotalB.size(); i++) {
                total += mTotalB.get(i);
            }
            avg_distB = (short)(total / c_distB);
        } else {
            avg_distB = 0;
        }

        if (c_distC > 0) {
            int total = 0;
            for (int i = 0; i < mTotalC.size(); i++) {
                total += mTotalC.get(i);
            }
            avg_distC = (short)(total / c_distC);
        } else {
            avg_distC = 0;
        }

        if (c_distD > 0) {
            int total = 0;
            for (int i = 0; i < mTotalD.size(); i++) {
                total += mTotalD.get(i);
            }
            avg_distD = (short)(total / c_distD);
        } else {
            avg_distD = 0;
        }

        //统计非200异常
        if (mNot200ReplyCodes.size() > 0) {
            // Builds {"code":"count"} with both sides written as unsigned decimal strings, e.g.
            // 404 seen twice gives {"404":"2"}; HashMap iteration gives no fixed key order.
            JSONObject join = new JSONObject();

            for (Integer key : mNot200ReplyCodes.keySet()) {
                Integer temp = mNot200ReplyCodes.get(key);
                try {
                    join.put(String.valueOf(key & 0xffffffffL), String.valueOf(temp & 0xffffffffL));    //转成unsigned long
                } catch (JSONException e) {
                    // A failing put drops only that one entry; the rest of the object is still
                    // built.
                    e.printStackTrace();
                }
            }

            c_reply_others = join.toString();
            if (c_reply_others == null) {
                c_reply_others = "";
            }
        } else {
            // An empty map resets the field to "", clearing any value left from an earlier
            // calculate().
            c_reply_others = "";
        }

        if (mHostName.size() > 0) {
            JSONObject join = new JSONObject();

            for (String key : mHostName.keySet()) {
                // Null keys are skipped because JSONObject.put rejects a null name with a
                // JSONException.
                if (key != null) {
                    Integer temp = mHostName.get(key);
                    try {
                        join.put(key, String.valueOf(temp & 0xffffffffL));    //转成unsigned long
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            c_host_name = join.toString();
            if (c_host_name == null) {
                c_host_name = "";
            }
        } else {
            c_host_name = "";
        }

        if (mNoReplyOtherCodes.size() > 0) {
            JSONObject join = new JSONObject();

            for (String key : mNoReplyOtherCodes.keySet()) {
                Integer temp = mNoReplyOtherCodes.get(key);
                try {
                    // String.valueOf turns a null class-name key into the text "null", so that
                    // entry is written under "null" instead of failing.
                    join.put(String.valueOf(key), String.valueOf(temp & 0xffffffffL));    //转成unsigned long
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            c_noreply_other_codes = join.toString();
            if (c_noreply_other_codes == null) {
                c_noreply_other_codes = "";
            }
        } else {
            c_noreply_other_codes = "";
        }

    }

    // Every count starts at zero and every string at null until calculate() or direct assignment
    // sets it.
    public HttpStatUnit() {
    }

    // Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
    // method without the other shifts every later read. The raw lists and maps are not read, so
    // they start empty on the receiving side.
    public HttpStatUnit(Parcel in) {

        uri = in.readString();
        preConnect = in.readByte();
        channel = in.readInt();
        strategy = in.readInt();
        net = in.readByte();
        c_ip = in.readInt();
        s_ip = in.readInt();
        quic_group = in.readInt();
        cronet_install = in.readInt();
        res_protocol = in.readString();
        large_reqbody = in.readInt();
        proxy = in.readInt();
        c_total = in.readByte();
        c_total_noreply = in.readByte();
        c_total_retry = in.readByte();
        c_total_retry_suc = in.readByte();
        c_total_req_token = in.readByte();
        c_total_req_token_suc = in.readByte();
        c_noreply_dns_err = in.readByte();
        c_noreply_connect_err = in.readByte();
        c_noreply_ssl_err = in.readByte();
        c_noreply_token_err = in.readByte();
        c_noreply_readbody_err = in.readByte();
        c_noreply_other_err = in.readByte();
        c_noreply_other_codes = in.readString();
        c_reply_200 = in.readByte();
        c_reply_200_req_token = in.readByte();
        c_reply_others = in.readString();
        c_host_name = in.readString();
        c_distA = in.readByte();
        c_distB = in.readByte();
        c_distC = in.readByte();
        c_distD = in.readByte();
        avg_distA = in.readInt();
        avg_distB = in.readInt();
        avg_distC = in.readInt();
        avg_distD = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes only scalar and derived string fields; the mTotal lists and count maps are left
        // out, so calculate() must run first for the aggregates to travel.
        dest.writeString(uri);
        dest.writeByte(preConnect);
        dest.writeInt(channel);
        dest.writeInt(strategy);
        dest.writeByte(net);
        dest.writeInt(c_ip);
        dest.writeInt(s_ip);
        dest.writeInt(quic_group);
        dest.writeInt(cronet_install);
        dest.writeString(res_protocol);
        dest.writeInt(large_reqbody);
        dest.writeInt(proxy);
        dest.writeByte(c_total);
        dest.writeByte(c_total_noreply);
        dest.writeByte(c_total_retry);
        dest.writeByte(c_total_retry_suc);
        dest.writeByte(c_total_req_token);
        dest.writeByte(c_total_req_token_suc);
        dest.writeByte(c_noreply_dns_err);
        dest.writeByte(c_noreply_connect_err);
        dest.writeByte(c_noreply_ssl_err);
        dest.writeByte(c_noreply_token_err);
        dest.writeByte(c_noreply_readbody_err);
        dest.writeByte(c_noreply_other_err);
        dest.writeString(c_noreply_other_codes);
        dest.writeByte(c_reply_200);
        dest.writeByte(c_reply_200_req_token);
        dest.writeString(c_reply_others);
        dest.writeString(c_host_name);
        dest.writeByte(c_distA);
        dest.writeByte(c_distB);
        dest.writeByte(c_distC);
        dest.writeByte(c_distD);
        dest.writeInt(avg_distA);
        dest.writeInt(avg_distB);
        dest.writeInt(avg_distC);
        dest.writeInt(avg_distD);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Flattens the record into string values under the report keys: bytes are widened to signed
    // int text, IPs are masked to unsigned 32-bit, and the bucket keys are lowercase, such as
    // "c_dista".
    public HashMap<String, String> toEventsMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put("uri", uri);
        map.put("preConnect", String.valueOf(preConnect));
        map.put("channel", String.valueOf(channel));
        map.put("strategy", String.valueOf(strategy));
        map.put("net", String.valueOf(net));
        // Example: a c_ip of -1062731775 is reported as 3232235521.
        map.put("c_ip", String.valueOf(c_ip & 0xffffffffL));            //ip转无符号的32位值
        map.put("s_ip", String.valueOf(s_ip & 0xffffffffL));            //ip转无符号的32位值
        map.put("quic_group", String.valueOf(quic_group));
        map.put("proxy", String.valueOf(proxy));

        map.put("cronet_install", String.valueOf(cronet_install));
        // String.valueOf turns a null res_protocol into the text "null", while uri and
        // c_noreply_other_codes are stored as they are and may be null.
        map.put("res_protocol", String.valueOf(res_protocol));
        map.put("large_reqbody", String.valueOf(large_reqbody));

        map.put("c_total", String.valueOf((int)c_total));
        map.put("c_total_noreply", String.valueOf((int)c_total_noreply));

        map.put("c_total_retry", String.valueOf((int)c_total_retry));
        map.put("c_total_retry_suc", String.valueOf((int)c_total_retry_suc));

        map.put("c_total_req_token", String.valueOf((int)c_total_req_token));
        map.put("c_total_req_token_suc", String.valueOf((int)c_total_req_token_suc));

        map.put("c_noreply_dns_err", String.valueOf((int)c_noreply_dns_err));
        map.put("c_noreply_connect_err", String.valueOf((int)c_noreply_connect_err));

        map.put("c_noreply_ssl_err", String.valueOf((int)c_noreply_ssl_err));
        map.put("c_noreply_token_err", String.valueOf((int)c_noreply_token_err));

        map.put("c_noreply_readbody_err", String.valueOf((int)c_noreply_readbody_err));
        map.put("c_noreply_other_err", String.valueOf((int)c_noreply_other_err));
        map.put("c_noreply_other_codes", c_noreply_other_codes);

        map.put("c_reply_200", String.valueOf((int)c_reply_200));
        map.put("c_reply_200_req_token", String.valueOf((int)c_reply_200_req_token));
        // Not 200 error
        map.put("c_reply_others", TextUtils.isEmpty(c_reply_others) ? "" : c_reply_others);

        // Host name
        map.put("c_host_name", TextUtils.isEmpty(c_host_name) ? "" : c_host_name);

        map.put("c_dista", String.valueOf((int)c_distA));
        map.put("c_distb", String.valueOf((int)c_distB));
        map.put("c_distc", String.valueOf((int)c_distC));
        map.put("c_distd", String.valueOf((int)c_distD));

        map.put("avg_dista", String.valueOf(avg_distA));
        map.put("avg_distb", String.valueOf(avg_distB));
        map.put("avg_distc", String.valueOf(avg_distC));
        map.put("avg_distd", String.valueOf(avg_distD));

        return map;
    }


    // Logs every pair between banner lines at warn level; the end size adds up the lengths of the
    // values only, with a null value counted as the four characters of "null".
    public static void printStatEvents(HashMap<String, String> map) {

        long totalSize = 0;
        StringBuilder builder = new StringBuilder();

        builder.append("\n=================begin====================");
        for (String key : map.keySet()) {
            builder.append("\n" + "[" + key + "] " + map.get(key));
            totalSize += String.valueOf(map.get(key)).length();
        }
        builder.append("\n=================end size:" + totalSize + "====================\n");

        BigoLog.warn(TAG, builder.toString());
    }

}
