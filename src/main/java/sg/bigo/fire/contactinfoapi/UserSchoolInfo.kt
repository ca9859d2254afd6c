/*
 * Carries a user's school verification record, both in protocol form and as a Serializable object.
 * marshall and unmarshall must walk the fields in the same order: uid; school id and name; academy
 * id and name; city id and name; enrollment year; the two status shorts; the auditing school id
 * and name; and last the string map. size groups each fixed-width field with the string written
 * just before it, so its total matches the bytes marshall writes. maxAuthCnt reads a limit from
 * extraInfo, falling back to a default of 2.
 */
package sg.bigo.fire.contactinfoapi

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.io.Serializable
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class UserSchoolInfo : ProtoMarshallable, Serializable {
    var uid = 0L

    // 已认证的学校id
    var schoolId = 0L

    // 已认证的学校名字
    var schoolName: String? = ""

    // 已认证的学院id
    var academyId = 0L

    // 已认证的学院名字
    var academyName: String? = ""

    // 已认证的学校市id
    var schoolCityId = 0L

    // 已认证的学校市名字
    var schoolCity: String? = ""

    // 入学年份
    var enrollmentYear = 0

    // 认证状态，代表认证结果
    var authStatus: Short = 0

    // 可否重新认证开关
    var reauthSwitch: Short = 0

    // 已提交待审核的学校id
    var auditingSchoolId: Long = 0

    // 已提交待审核的学校名字
    var auditingSchoolName: String? = ""
    /**
     * A LinkedHashMap keeps insertion order, so marshall writes entries in the order they were
     * read or added.
     */
    var extraInfo: MutableMap<String, String> = LinkedHashMap()

    val maxAuthCnt: Int
        get() = if (extraInfo.get(KEY_MAX_AUTH_CNT) == null) {
            DEFAULT_MAX_AUTH_CNT
        } else {
            extraInfo.get(KEY_MAX_AUTH_CNT)!!.toInt()
        }

    override fun size(): Int {
        // The fixed-width fields total 8+8+8+8+8+4+2+2+8 = 56 bytes. The four strings and the map
        // add their encoded lengths.
        var size = 0
        size += 8
        size += 8
        // Each +8 here is the long written right after that string: academyId after schoolName,
        // then schoolCityId after academyName. On the next line, 4+2+2+8 is enrollmentYear,
        // authStatus, reauthSwitch and auditingSchoolId.
        size += ProtoUtils.sizeOfString(schoolName) + 8
        size += ProtoUtils.sizeOfString(academyName) + 8
        size += ProtoUtils.sizeOfString(schoolCity) + 4 + 2 + 2 + 8
        size += ProtoUtils.sizeOfString(auditingSchoolName)
        size += ProtoUtils.sizeOfMap(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // The write order must match unmarshall exactly. A single swapped field would misalign
        // every field read after it on the receiving side.
        out.putLong(uid)
        out.putLong(schoolId)
        ProtoUtils.writeString(out, schoolName)
        out.putLong(academyId)
        ProtoUtils.writeString(out, academyName)
        out.putLong(schoolCityId)
        ProtoUtils.writeString(out, schoolCity)
        out.putInt(enrollmentYear)
        out.putShort(authStatus)
        out.putShort(reauthSwitch)
        out.putLong(auditingSchoolId)
        ProtoUtils.writeString(out, auditingSchoolName)
        ProtoUtils.writeMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A truncated buffer is reported as InvalidProtocolData. Fields read before the failure
        // keep their new values.
        try {
            uid = inByteBuffer.long
            schoolId = inByteBuffer.long
            schoolName = ProtoUtils.readString(inByteBuffer)
            academyId = inByteBuffer.long
            academyName = ProtoUtils.readString(inByteBuffer)
            schoolCityId = inByteBuffer.long
            schoolCity = ProtoUtils.readString(inByteBuffer)
            enrollmentYear = inByteBuffer.int
            authStatus = inByteBuffer.short
            reauthSwitch = inByteBuffer.short
            auditingSchoolId = inByteBuffer.long
            auditingSchoolName = ProtoUtils.readString(inByteBuffer)
            ProtoUtils.readMap(
                inByteBuffer, extraInfo,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Lists every marshalled field in wire order, extraInfo included.
     */
    override fun toString(): String {
        return (" UserSchoolInfo{uid="
                + uid
                + ",schoolId="
                + schoolId
                + ",schoolName="
                + schoolName
                + ",academyId="
                + academyId
                + ",academyName="
                + academyName
                + ",schoolCityId="
                + schoolCityId
                + ",schoolCity="
                + schoolCity
                + ",enrollmentYear="
                + enrollmentYear
                + ",authStatus="
                + authStatus
                + ",reauthSwitch="
                + reauthSwitch
                + ",auditingSchoolId="
                + auditingSchoolId
                + ",auditingSchoolName="
                + auditingSchoolName
                + ",extraInfo="
                + extraInfo
                + "}")
    }

    companion object {
        private const val DEFAULT_MAX_AUTH_CNT = 2
        private const val KEY_MAX_AUTH_CNT = "max_auth_cnt"
    }
}
