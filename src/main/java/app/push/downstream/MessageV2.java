/*
 * A v2 message exposing package size, package index, encode type, content and extra data, read by
 * DownstreamMessage.fromV2 and fromSliceFirst. In this class the protected constructor passes
 * zeros and each accessor returns 0 or null, so other values come only from overrides.
 */
package app.push.downstream;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MessageV2 extends BaseMessage {

    protected MessageV2() {
        super(0, 0, 0, 0);
    }

    @Override
    public long getMsgId() {
        return 0;
    }

    //包大小
    public int getPkgSize() {
        return 0;
    }

    //包序号
    public int getPkgIndex() {
        return 0;
    }

    public int getEncodeType() {
        return 0;
    }

    //业务推送内容
    public String getContent() {
        return null;
    }

    public String getExtraData() {
        return null;
    }

    @Override
    public String toString() {
        String _String = "PushDownstreamMsgV2:[" + super.toString();
        _String += "mPkgSize=" + getPkgSize() + ", mPkgIndex=" + getPkgIndex() + ", mEncodeType=" + getEncodeType() + ", ";

        _String += "]";
        return _String;
    }
}
