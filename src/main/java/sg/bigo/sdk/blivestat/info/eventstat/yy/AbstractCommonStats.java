/*
 * Declares the device, OS, locale and session fields and the event list shared by the per-app
 * statistics records. The wire layout (uri, size, marshall, unmarshall, toString) is left to each
 * subclass. getInstance maps an integer app id to a fresh instance of the matching subclass, which
 * callers then fill and marshall.
 */
package sg.bigo.sdk.blivestat.info.eventstat.yy;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;

import app.message.proto.ProtoMessageContract;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Action stats proto
 */
public abstract class AbstractCommonStats implements ProtoMessageContract, Serializable {
    public String deviceId;

    public String os;

    public String os_version;

    public String imei;

    public String imsi;

    public String client_version;

    public String session_id;

    public String tz;

    public String locale;

    public String country;

    public String resolution;

    public int dpi;

    public String isp;

    public String channel;

    public String model;

    public String vendor;

    public String sdk_version;

    public String appkey;

    public String guid;

    public String hdid;

    public String mac;

    /**
     * Has no initializer here, so it is null until set.
     */
    public List<BigoCommonEvent> events;

    /**
     * A single byte, which the subclasses in this package write with put right after the event
     * list.
     */
    public byte debug;

    //数字uid
    public int uid;

    public abstract int uri();

    @Override
    abstract public int size();

    @Override
    abstract public ByteBuffer marshall(ByteBuffer out);

    @Override
    abstract public void unmarshall(ByteBuffer in) throws InvalidProtocolData;

    @Override
    public abstract String toString();


    // Picks the stats layout by the host app's appKey
    public static AbstractCommonStats getInstance(int appId) {
        // Every branch, including default, assigns a new object, so the method never returns null.
        AbstractCommonStats stats = null;
        // Several ids share one class: 18, 35, 50 and 64 all give HelloCommonStats. Any id not
        // listed, for example 1, falls through to BigoCommonStats.
        switch (appId) {
            case 18:
            case 35:
            case 50:
            case 64: {
                stats = new HelloCommonStats();
                break;
            }
            case 48:
            case 85: {
                stats = new LikeCommonStats();
                break;
            }
            case 77:{
                stats = new CupidCommonStats();
                break;
            }
            case 62: {
                stats = new IndigoCommonStats();
                break;
            }
            case 93: {
                stats = new FireCommonStats();
                break;
            }
            case 82: {
                stats = new BayernCommonStats();
                break;
            }
            case 86: {
                stats = new KsingCommonStats();
                break;
            }
            default:
                stats = new BigoCommonStats();
                break;
        }
        // A new instance is created on each call; nothing is cached.
        return stats;
    }

}
