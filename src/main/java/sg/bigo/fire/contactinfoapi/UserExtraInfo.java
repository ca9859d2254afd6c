/*
 * Holds a contact's base info, school info and a free-form string map, and serializes them for the
 * proto layer. Fields are written and read in the order base, school, map. Reading also records
 * the local time it happened in pulledTimestamp, which is never serialized. The remaining methods
 * derive display values from the extra map and from the school's auth status.
 */
package sg.bigo.fire.contactinfoapi;

import android.text.TextUtils;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

import app.school.SchoolGrade;

import app.resources.DateTimeHelper;

/**
 * 联系人额外信息
 */
public class UserExtraInfo implements Marshallable, Serializable {
    public static int URI = 0;

    public static final String KEY_DEFAULT_AVATAR_URL = "default_avatar_url";
    public static final String KEY_IS_USER_INFO_COMPLETE = "card_extra_complete";// 用户个人资料（包括校园信息）是否已经完善

    public UserBaseInfo userBase;
    public UserSchoolInfo userSchool;
    public Map<String, String> extraInfo = new HashMap<>();
    /**
     * Set only by unmarshall; not counted in size nor written by marshall, so it does not survive
     * a marshall/unmarshall round trip except as the new read time.
     */
    public Long pulledTimestamp = 0L;// 该User信息拉取时间

    @Override
    public int size() {
        // Requires userBase and userSchool to be non-null; the result must match exactly what
        // marshall writes.
        int size = 0;
        size += userBase.size();
        size += userSchool.size();
        size += ProtoHelper.calcMarshallSize(extraInfo);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This order must mirror unmarshall; reordering breaks decoding on the other side.
        userBase.marshall(out);
        userSchool.marshall(out);
        ProtoHelper.marshall(out, extraInfo, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fresh instances are created on each read. Entries are added into the existing
            // extraInfo map without clearing it first.
            userBase = new UserBaseInfo();
            userBase.unmarshall(in);
            userSchool = new UserSchoolInfo();
            userSchool.unmarshall(in);
            ProtoHelper.unMarshall(in, extraInfo, String.class, String.class);
            this.pulledTimestamp = System.currentTimeMillis();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UserExtraInfo{" +
                "userBase=" + userBase +
                ", userSchool=" + userSchool +
                ", extraInfo=" + extraInfo +
                ", pulledTimestamp=" + pulledTimestamp +
                '}';
    }

    /**
     * Returns false when the map has no default-avatar entry. Otherwise it is true only when that
     * URL equals the user's current avatar URL exactly.
     */
    public boolean isDefaultAvatar() {
        String defaultAvatarUrl = extraInfo.get(KEY_DEFAULT_AVATAR_URL);
        if (defaultAvatarUrl != null) {
            return defaultAvatarUrl.equals(userBase.getAvatarUrl());
        }
        return false;
    }

    public boolean isSchoolInfoFull() {
        // Only the string "1" counts as complete. An absent key, an empty map, or "0" all yield
        // false.
        if (0 < extraInfo.size()) {
            String isInfoFull = extraInfo.get(KEY_IS_USER_INFO_COMPLETE);
            return TextUtils.equals("1", isInfoFull);
        }
        return false;
    }

    public boolean isSchoolAuthority() {
        // Auth status 1 yields true and 2 yields false. Status 3 or 9 is true only when schoolId >
        // 0, and any other status or a null userSchool is false.
        if (userSchool != null) {
            if (userSchool.getAuthStatus() == 1) {
                return true;
            } else if (userSchool.getAuthStatus() == 2) {
                return false;
            } else if (userSchool.getAuthStatus() == 3 || userSchool.getAuthStatus() == 9) {
                return userSchool.getSchoolId() > 0;
            }
        }
        return false;
    }

    // 根据认证状态选择显示的学校名：已认证的学校名或审核中的学校名
    public String getShowSchoolName() {
        // Uses the same status table as isSchoolAuthority. For example, status 3 with schoolId 0
        // shows the auditing name, while status 3 with schoolId 12 shows the school name.
        if (userSchool != null) {
            String auditingName = userSchool.getAuditingSchoolName();
            String schoolName = userSchool.getSchoolName();
            String showSchoolName = "";
            if (userSchool.getAuthStatus() == 1) {
                return schoolName;
            } else if (userSchool.getAuthStatus() == 2) {
                return auditingName;
            } else if (userSchool.getAuthStatus() == 3 || userSchool.getAuthStatus() == 9) {
                if (userSchool.getSchoolId() > 0) {
                    return schoolName;
                } else {
                    return auditingName;
                }
            } else {
                return showSchoolName;
            }
        }
        return "";
    }

    public long getShowSchoolId() {
        // Mirrors getShowSchoolName but returns ids. Unknown statuses and a null userSchool give
        // 0.
        if (userSchool != null) {
            long auditingSchoolId = userSchool.getAuditingSchoolId();
            long schoolId = userSchool.getSchoolId();
            if (userSchool.getAuthStatus() == 1) {
                return schoolId;
            } else if (userSchool.getAuthStatus() == 2) {
                return auditingSchoolId;
            } else if (userSchool.getAuthStatus() == 3 || userSchool.getAuthStatus() == 9) {
                if (userSchool.getSchoolId() > 0) {
                    return schoolId;
                } else {
                    return auditingSchoolId;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    public String getCollegeName() {
        if (userSchool != null) {
            String education = userSchool.getAcademyName();
            // Normalizes a null or empty academy name to "" so callers can concatenate safely.
            return education == null || TextUtils.equals("", education) ? "" : education;
        }
        return "";
    }

    public String getSchool2College2Grade() {
        String schoolName = getShowSchoolName();
        String college = getCollegeName();
        String grade = SchoolGrade.Companion.getInstance()
                .getGradeNameOf(this);
        String ret = "";
        // Both branches append schoolName, so ret simply becomes the school name.
        ret = "".equals(schoolName) ? ret + schoolName : ret + schoolName;
        // "·" is inserted only when something precedes it. School "A", college "B" and grade "C"
        // give "A·B·C", and an empty school with the same college and grade gives "B·C".
        ret = "".equals(ret) ? ret + college : ret + "·" + college;
        ret = "".equals(ret) ? ret + grade : ret + "·" + grade;
        return ret;
    }

    public String getConstellation() {
        // A null userBase gives "". Otherwise the helper receives the value of userBase.getAge()
        // unchanged.
        if (userBase == null) {
            return "";
        }
        int age = userBase.getAge();
        return DateTimeHelper.getConstellationByBirth(age);
    }

}
