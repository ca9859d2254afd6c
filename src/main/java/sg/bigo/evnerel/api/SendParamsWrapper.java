/*
 * Packs three send options, a timeout, a resend count and a pre-send flag, into a Parcel and
 * rebuilds them from one, so they can cross a Binder call.
 */
package sg.bigo.evnerel.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SendParamsWrapper implements Parcelable {
    public int timeout; // 多长时间超时
    public int resendCount; // 重发次数
    public boolean needPreSend;

    private SendParamsWrapper(int timeout, int resendCount, boolean needPreSend) {
        this.timeout = timeout;
        this.resendCount = resendCount;
        this.needPreSend = needPreSend;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, int, byte); changing
     * either side alone shifts every later field.
     */
    public SendParamsWrapper(Parcel in) {
        timeout = in.readInt();
        resendCount = in.readInt();
        needPreSend = (in.readByte() != 0);
    }

    public static final Parcelable.Creator<SendParamsWrapper> CREATOR = new Parcelable.Creator<SendParamsWrapper>() {
        @Override
        public SendParamsWrapper createFromParcel(Parcel in) {
            return new SendParamsWrapper(in);
        }

        @Override
        public SendParamsWrapper[] newArray(int size) {
            return new SendParamsWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeout);
        dest.writeInt(resendCount);
        // The flag travels as one byte, 1 or 0, and the reading constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte)(needPreSend ? 1 : 0));
    }
}
