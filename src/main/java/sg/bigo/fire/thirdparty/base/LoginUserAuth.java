/*
 * Holds the results of a third-party login (ids, code, token, display name, avatar link and
 * gender) and lets Android pass them between components as a Parcelable. writeToParcel writes the
 * six strings and then the int. The Parcel constructor, which CREATOR uses, reads them back in the
 * same order.
 */
package sg.bigo.fire.thirdparty.base;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUserAuth implements Parcelable {
    public String openId;
    public String code;
    public String token;
    public String uid;
    public String name;
    public String headimgurl;
    public int gender;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields carry no names, so this write order must match the read order in the
        // Parcel constructor exactly.
        dest.writeString(this.openId);
        dest.writeString(this.code);
        dest.writeString(this.token);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.headimgurl);
        dest.writeInt(this.gender);
    }

    public LoginUserAuth() {
    }

    public LoginUserAuth(Parcel in) {
        this.openId = in.readString();
        this.code = in.readString();
        this.token = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.headimgurl = in.readString();
        this.gender = in.readInt();
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<LoginUserAuth> CREATOR = new Creator<LoginUserAuth>() {
        @Override
        public LoginUserAuth createFromParcel(Parcel source) {
            return new LoginUserAuth(source);
        }

        @Override
        public LoginUserAuth[] newArray(int size) {
            return new LoginUserAuth[size];
        }
    };
}
