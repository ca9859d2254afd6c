/*
 * Carries login account fields across processes as a Parcelable. writeToParcel and CREATOR handle
 * the same five fields in the same order: name, uid, cookie, timestamp, client IP. A field added
 * to only one side makes every later field read from the wrong position.
 */
package sg.bigo.fire.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAccountInfo implements Parcelable {

    public String userName;
    public long uid;
    public byte[] cookie;
    public int timeStamp;
    public int clientIp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeLong(uid);
        dest.writeByteArray(cookie);
        dest.writeInt(timeStamp);
        dest.writeInt(clientIp);
    }


    public static final Creator<LoginAccountInfo> CREATOR = new Creator<LoginAccountInfo>() {
        @Override
        public LoginAccountInfo createFromParcel(Parcel in) {
            LoginAccountInfo info = new LoginAccountInfo();
            info.userName = in.readString();
            info.uid = in.readLong();
            // A null cookie comes back as null rather than an empty array.
            info.cookie = in.createByteArray();
            info.timeStamp = in.readInt();
            info.clientIp = in.readInt();
            return info;
        }

        @Override
        public LoginAccountInfo[] newArray(int size) {
            return new LoginAccountInfo[size];
        }
    };
}
