/*
 * Holds one chat group's record and moves it between three forms: an Android Parcel for passing
 * between processes, ContentValues for database rows, and a copy of another GroupInfo. Fixed
 * columns live in public fields. Maximum member count, group type, family id and the last notice
 * uid and timestamp are kept as strings in slots 0 to 4 of the attached GroupInfoExtraData, and
 * the typed getters and setters here convert them. The Parcel constructor must read in exactly the
 * order writeToParcel writes, with the extra data written last as a nested parcelable. Copying
 * from ContentValues overwrites only the fields whose keys are present.
 */
package sg.bigo.sdk.groupchat.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log.LogFacadeLite;

public class GroupInfo implements Parcelable {
    public GroupInfo () {}

    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side shifts
     * every later value. The extraData field initializer has already run by this point. If the
     * nested parcelable comes back null, copyFrom resets all ten slots to empty.
     */
    public GroupInfo (Parcel in) {
        gId = in.readLong();
        groupName = in.readString();
        groupImage = in.readString();
        owner = in.readLong();
        createTime = in.readLong();
        memberCount = in.readInt();
        managerOperationFlag = in.readInt();
        memberOperationFlag = in.readInt();
        groupNotice = in.readString();
        joinTime = in.readLong();
        groupStatus = in.readInt();
        GroupInfoExtraData data = in.readParcelable(GroupInfoExtraData.class.getClassLoader());
        extraData.copyFrom(data);
    }

    /**
     * Starts from default field values and then copies. A null argument is only logged, which
     * leaves a group with default fields and empty extra slots.
     */
    public GroupInfo (GroupInfo groupInfo) {
        copyFrom(groupInfo);
    }

    /**
     * Rebuilds instances through the Parcel constructor, so it shares that constructor's field
     * order.
     */
    public static final Parcelable.Creator<GroupInfo> CREATOR
        = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public long gId;
    public String groupName;
    public String groupImage;
    public long owner;
    public long createTime;
    public int memberCount;
    public int managerOperationFlag;
    public int memberOperationFlag;
    public String groupNotice;
    public long joinTime;
    public int groupStatus;

    /**
     * Parses slot 0 of extraData, and empty text or any non-digit character, including a minus
     * sign, yields 0. For example "500" gives 500, but "-1" stored by setGroupMaxMemberCount(-1)
     * reads back as 0.
     */
    public int getGroupMaxMemberCount() {
        String groupMaxMemberStr = extraData.getData0();
        if (TextUtils.isEmpty(groupMaxMemberStr) || !TextUtils.isDigitsOnly(groupMaxMemberStr)) {
            return 0;
        }

        return Integer.valueOf(groupMaxMemberStr);
    }

    public void setGroupMaxMemberCount(int maxMemberCount) {
        extraData.setData0(String.valueOf(maxMemberCount));
    }

    /**
     * Slot 1 holds the type. Empty or non-digit text falls back to GROUP_TYPE_NORMAL, so a group
     * with no stored type reads as normal rather than family.
     */
    public int getGroupType() {
        String groupTypeStr = extraData.getData1();
        if (TextUtils.isEmpty(groupTypeStr) || !TextUtils.isDigitsOnly(groupTypeStr)) {
            return GROUP_TYPE_NORMAL;
        }

        return Integer.valueOf(groupTypeStr);
    }

    public void setGroupType(int groupType) {
        extraData.setData1(String.valueOf(groupType));
    }

    /**
     * Slot 2 holds the family id, which reads back as 0 when the slot is empty or not purely
     * digits.
     */
    public int getFamilyId() {
        String familyIdStr = extraData.getData2();
        if (TextUtils.isEmpty(familyIdStr) || !TextUtils.isDigitsOnly(familyIdStr)) {
            return 0;
        }

        return Integer.valueOf(familyIdStr);
    }

    public void setFamilyId(int familyId) {
        extraData.setData2(String.valueOf(familyId));
    }

    /**
     * Slot 3 holds the uid. isDigitsOnly accepts digit strings of any length, so a value longer
     * than a long can hold, such as twenty nines, makes parseLong throw; the error is logged and
     * the method returns 0.
     */
    public long getLastNotifyNoticeUid() {
        String uid = extraData.getData3();
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            return 0;
        }

        try {
            return Long.parseLong(uid);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-group", TAG + "#getLastNotifyNoticeUid error", e);
            return 0;
        }
    }

    public void setLastNotifyNoticeUid(long uid) {
        extraData.setData3(String.valueOf(uid));
    }

    /**
     * Applies the same parsing rules as getLastNotifyNoticeUid to slot 4.
     */
    public long getLastNotifyNoticeTs() {
        String ts = extraData.getData4();
        if (TextUtils.isEmpty(ts) || !TextUtils.isDigitsOnly(ts)) {
            return 0;
        }

        try {
            return Long.parseLong(ts);
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("imsdk-group", TAG + "#getLastNotifyNoticeTs error", e);
            return 0;
        }
    }

    public void setLastNotifyNoticeTs(long timestamp) {
        extraData.setData4(String.valueOf(timestamp));
    }

    /**
     * Masking with a one-bit constant gives either 0 or the constant, so the comparison with 1
     * holds only while GROUP_MEMBER_FLAG_BIT_QUIET is 1. For example a flag of 3 masks to 1 and
     * reads as quiet.
     */
    public boolean isQuiet() {
        return (memberOperationFlag & GROUP_MEMBER_FLAG_BIT_QUIET) == 1;
    }

    /**
     * Tests bit value 1 of the manager flag the same way, so a flag of 2 masks to 0 and reads as
     * not silent.
     */
    public boolean isSilent() {
        return (managerOperationFlag & GROUP_MANAGER_FLAG_BIT_SILENT) == 1;
    }

    /**
     * Replaces every field, extra slots included. The strings are shared references, which is
     * harmless because String is immutable. On null it returns false and changes nothing.
     */
    public boolean copyFrom(GroupInfo groupInfo) {
        if (groupInfo == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, groupInfo is null.");
            return false;
        }

        gId = groupInfo.gId;
        groupName = groupInfo.groupName;
        groupImage = groupInfo.groupImage;
        owner = groupInfo.owner;
        createTime = groupInfo.createTime;
        memberCount = groupInfo.memberCount;
        managerOperationFlag = groupInfo.managerOperationFlag;
        memberOperationFlag = groupInfo.memberOperationFlag;
        groupNotice = groupInfo.groupNotice;
        joinTime = groupInfo.joinTime;
        groupStatus = groupInfo.groupStatus;
        extraData.copyFrom(groupInfo.extraData);

        return true;
    }

    /**
     * Partial update: only keys present in values overwrite fields, so a row holding just
     * group_name changes only the name. extraData then applies its own extra_data0 to extra_data9
     * keys in the same way.
     */
    public boolean copyFrom(ContentValues values) {
        if (values == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, values is null.");
            return false;
        }

        if (values.containsKey("group_id")) {
            gId = values.getAsLong("group_id");
        }
        if (values.containsKey("group_name")) {
            groupName = values.getAsString("group_name");
        }
        if (values.containsKey("group_image")) {
            groupImage = values.getAsString("group_image");
        }
        if (values.containsKey("owner")) {
            owner = values.getAsLong("owner");
        }
        if (values.containsKey("create_time")) {
            createTime = values.getAsLong("create_time");
        }
        if (values.containsKey("member_count")) {
            memberCount = values.getAsInteger("member_count");
        }
        if (values.containsKey("manager_operation_flag")) {
            managerOperationFlag = values.getAsInteger("manager_operation_flag");
        }
        if (values.containsKey("member_operation_flag")) {
            memberOperationFlag = values.getAsInteger("member_operation_flag");
        }
        if (values.containsKey("group_notice")) {
            groupNotice = values.getAsString("group_notice");
        }
        if (values.containsKey("join_time")) {
            joinTime = values.getAsLong("join_time");
        }
        if (values.containsKey("group_status")) {
            groupStatus = values.getAsInteger("group_status");
        }
        extraData.copyFrom(values);

        return true;
    }

    /**
     * Returns the very instance it receives and makes no copy.
     */
    public static final GroupInfoCopier<GroupInfo> DEFAULT_CREATOR = new GroupInfoCopier<GroupInfo>() {
        public GroupInfo copy(GroupInfo origin) {
            return origin;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order defines the wire format that the Parcel constructor reads back.
        dest.writeLong(gId);
        dest.writeString(groupName);
        dest.writeString(groupImage);
        dest.writeLong(owner);
        dest.writeLong(createTime);
        dest.writeInt(memberCount);
        dest.writeInt(managerOperationFlag);
        dest.writeInt(memberOperationFlag);
        dest.writeString(groupNotice);
        dest.writeLong(joinTime);
        dest.writeInt(groupStatus);
        // Writes the extra data as a nested parcelable, which records its class name, so reading
        // it back needs GroupInfoExtraData's class loader.
        dest.writeParcelable(extraData, flags);
    }

    @Override
    public String toString() {
        // Prints the typed values derived from extra slots 0 to 2; slots 3 and above are not
        // printed.
        return "GroupInfo:" + "gid = " + gId + ", groupName = " + groupName + ", groupImage = " + groupImage +
            ", owner = " + owner + ", createTime = " + createTime + ", memberCount = " + memberCount +
            ", managerOperationFlag = " + managerOperationFlag + ", memberOperationFlag = " +
            memberOperationFlag + ", groupNotice = " + groupNotice + ", joinTime = " +
            joinTime + ", groupStatus = " + groupStatus + ", groupMaxMemberCount = " + getGroupMaxMemberCount() +
            ", groupType = " + getGroupType() + ", familyId = " + getFamilyId();
    }

    /**
     * Puts every fixed column unconditionally, including null strings, then merges the extra
     * slots. extraData omits empty slots, so an unset type or family id adds no extra_data key.
     */
    public ContentValues genContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", gId);
        contentValues.put("group_name", groupName);
        contentValues.put("group_image", groupImage);
        contentValues.put("owner", owner);
        contentValues.put("create_time", createTime);
        contentValues.put("member_count", memberCount);
        contentValues.put("manager_operation_flag", managerOperationFlag);
        contentValues.put("member_operation_flag", memberOperationFlag);
        contentValues.put("group_notice", groupNotice);
        contentValues.put("join_time", joinTime);
        contentValues.put("group_status", groupStatus);
        contentValues.putAll(extraData.genContentValues());

        return contentValues;
    }

    /**
     * Lets callers supply a copy strategy for a GroupInfo subtype; DEFAULT_CREATOR is the identity
     * case.
     */
    public static interface GroupInfoCopier<T extends GroupInfo> {
        T copy(T origin);
    }

    /**
     * Instance field initializers run before any constructor body, so this object already exists
     * in the Parcel and copy constructors even though it is declared down here.
     */
    public GroupInfoExtraData extraData = new GroupInfoExtraData();

    /**
     * Bit values tested by isSilent and isQuiet.
     */
    public static final int GROUP_MANAGER_FLAG_BIT_SILENT = 1;
    public static final int GROUP_MEMBER_FLAG_BIT_QUIET = 1;
    /**
     * Values held in groupStatus.
     */
    public static final int GROUP_STATUS_DISSOLVED = 1;
    public static final int GROUP_STATUS_GROUP_NOT_EXIST = 4;
    public static final int GROUP_STATUS_KICKED_OUT = 3;
    public static final int GROUP_STATUS_LEAVED = 2;
    public static final int GROUP_STATUS_NORMAL = 0;
    /**
     * Values returned by getGroupType and stored as text in extra slot 1.
     */
    public static final int GROUP_TYPE_FAMILY = 1;
    public static final int GROUP_TYPE_NORMAL = 0;

    private static final String TAG = "GroupInfo";

    private static final long serialVersionUID = 1L;
}
