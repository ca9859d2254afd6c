/*
 * Holds one group member's uid, nickname, image, join time and role plus member-specific extra
 * data. It converts to and from a Parcel, ContentValues and another GroupMember in the same way
 * GroupInfo does. The Parcel constructor reads fields in the order writeToParcel writes them, with
 * the extra data last. sort builds a new list ordered by role.
 */
package sg.bigo.sdk.groupchat.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogFacadeLite;

import java.util.ArrayList;
import java.util.List;

public class GroupMember implements Parcelable {
    public GroupMember () {}

    /**
     * The field order must mirror writeToParcel. The local extraData shadows the field, which is
     * why the copy goes through this.extraData.
     */
    public GroupMember (Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        image = in.readString();
        joinTime = in.readLong();
        role = in.readInt();
        GroupMemberExtraData extraData = in.readParcelable(GroupMemberExtraData.class.getClassLoader());
        this.extraData.copyFrom(extraData);
    }

    public GroupMember (GroupMember groupMember) {
        copyFrom(groupMember);
    }

    public static final Parcelable.Creator<GroupMember> CREATOR
            = new Parcelable.Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            return new GroupMember(in);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    public long uid;
    public String nickName;
    public String image;
    public long joinTime;
    public int role;
    public GroupMemberExtraData extraData = new GroupMemberExtraData();

    /**
     * Copies every field, extra data included; on null it returns false and leaves this object
     * unchanged.
     */
    public boolean copyFrom(GroupMember groupMember) {
        if (groupMember == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, groupMember is null.");
            return false;
        }

        uid = groupMember.uid;
        nickName = groupMember.nickName;
        image = groupMember.image;
        joinTime = groupMember.joinTime;
        role = groupMember.role;
        extraData.copyFrom(groupMember.extraData);

        return true;
    }

    /**
     * Only keys present in values overwrite fields, and extraData then applies its own keys from
     * the same values.
     */
    public boolean copyFrom(ContentValues values) {
        if (values == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, values is null.");
            return false;
        }

        if (values.containsKey("uid")) {
            uid = values.getAsLong("uid");
        }
        if (values.containsKey("nick_name")) {
            nickName = values.getAsString("nick_name");
        }
        if (values.containsKey("image")) {
            image = values.getAsString("image");
        }
        if (values.containsKey("join_time")) {
            joinTime = values.getAsLong("join_time");
        }
        if (values.containsKey("role")) {
            role = values.getAsInteger("role");
        }
        extraData.copyFrom(values);

        return true;
    }

    /**
     * Identity copier that hands back the same instance.
     */
    public static final GroupMemberCopier<GroupMember> DEFAULT_CREATOR = new GroupMemberCopier<GroupMember>() {
        public GroupMember copy(GroupMember origin) {
            return origin;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(image);
        dest.writeLong(joinTime);
        dest.writeInt(role);
        dest.writeParcelable(extraData, flags);
    }

    /**
     * extraData is not included in the printed text.
     */
    @Override
    public String toString() {
        return "GroupMember:" + "uid = " + uid + ", nickName = " + nickName + ", image = " + image +
                ", joinTime = " + joinTime + ", role = " + role;
    }

    /**
     * Puts every base column unconditionally, then merges whatever extraData contributes.
     */
    public ContentValues genContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("nick_name", nickName);
        contentValues.put("image", image);
        contentValues.put("join_time", joinTime);
        contentValues.put("role", role);
        contentValues.putAll(extraData.genContentValues());

        return contentValues;
    }

    /**
     * Returns a new list and leaves the input unchanged, ordered owners first, then managers, then
     * normal members, then unknown roles, with each group keeping its input order. Null entries
     * are skipped, and a role outside 0 to 3 matches no case and is dropped. The list itself must
     * not be null. For example roles [3, 1, null, 0, 2, 3] come out as [1, 2, 3, 3, 0].
     */
    public static List<GroupMember> sort(List<GroupMember> list) {
        // 0未知 1群主 2管理员 3成员
        List<GroupMember> ownerList = new ArrayList<>();
        List<GroupMember> managerList = new ArrayList<>();
        List<GroupMember> normalList = new ArrayList<>();
        List<GroupMember> unknownList = new ArrayList<>();
        List<GroupMember> resList = new ArrayList<>();

        for (GroupMember groupMember : list) {
            if (groupMember == null) {
                continue;
            }

            switch (groupMember.role) {
                case GROUP_MEMEBER_ROLE_UNKNOWN:
                    unknownList.add(groupMember);
                    break;
                case GROUP_MEMEBER_ROLE_OWNER:
                    ownerList.add(groupMember);
                    break;
                case GROUP_MEMEBER_ROLE_MANAGER:
                    managerList.add(groupMember);
                    break;
                case GROUP_MEMEBER_ROLE_NORMAL:
                    normalList.add(groupMember);
                    break;
            }
        }

        // 群主->管理员->成员
        resList.addAll(ownerList);
        resList.addAll(managerList);
        resList.addAll(normalList);
        resList.addAll(unknownList);

        return resList;
    }

    /**
     * Copy strategy for GroupMember subtypes; DEFAULT_CREATOR is the identity case.
     */
    public static interface GroupMemberCopier<T extends GroupMember> {
        T copy(T origin);
    }

    /**
     * Values held in role, which sort uses to choose a group.
     */
    public static final int GROUP_MEMEBER_ROLE_UNKNOWN = 0;
    public static final int GROUP_MEMEBER_ROLE_OWNER = 1; // 群主
    public static final int GROUP_MEMEBER_ROLE_MANAGER = 2; // 管理员
    public static final int GROUP_MEMEBER_ROLE_NORMAL = 3; // 普通成员

    private static final String TAG = "GroupMember";

    private static final long serialVersionUID = 1L;
}
