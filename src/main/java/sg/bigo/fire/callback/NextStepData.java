/*
 * Carries a next-step result across process or component boundaries as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must read and write the same fields in the same order, since a
 * Parcel has no field names. Adding a field means editing both methods in step.
 */
package sg.bigo.fire.callback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class NextStepData implements Parcelable {
    public long uid;
    public String account;
    public byte[] tempCookie;
    public int nextStep;
    public String userData = "";
    public int accountType;
    public int reportRegisterType;
    public long shortId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(account);
        // The extra length lets the reader allocate an array of the right size before
        // readByteArray. readByteArray rejects an array whose size differs from the length that
        // writeByteArray records. tempCookie must not be null here.
        dest.writeInt(tempCookie.length);
        dest.writeByteArray(tempCookie);
        dest.writeInt(nextStep);
        dest.writeString(userData);
        dest.writeInt(accountType);
        dest.writeInt(reportRegisterType);
        dest.writeLong(shortId);
    }

    @Override
    public String toString() {
        // The cookie bytes are printed in full, for example [1, 2, 3].
        return "NextStepData{" + "uid=" + uid
                + ", account='" + account
                + "', tempCookie=" + Arrays.toString(tempCookie)
                + ", nextStep=" + nextStep
                + ", userData=" + userData
                + ", accountType=" + accountType
                + ", reportRegisterType=" + reportRegisterType
                + ", shortId=" + shortId + '}';
    }

    public static final Creator<NextStepData> CREATOR = new Creator<NextStepData>() {
        @Override
        public NextStepData createFromParcel(Parcel source) {
            NextStepData data = new NextStepData();
            data.uid = source.readLong();
            data.account = source.readString();
            int cookieSize = source.readInt();
            // Sized from the extra int written before the bytes, so readByteArray's own length
            // check matches.
            data.tempCookie = new byte[cookieSize];
            source.readByteArray(data.tempCookie);
            data.nextStep = source.readInt();
            data.userData = source.readString();
            data.accountType = source.readInt();
            data.reportRegisterType = source.readInt();
            data.shortId = source.readLong();
            return data;
        }

        @Override
        public NextStepData[] newArray(int size) {
            return new NextStepData[size];
        }
    };
}
