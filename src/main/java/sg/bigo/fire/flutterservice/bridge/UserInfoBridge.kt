/*
 * Serves user-profile lookups to a bridge caller: each handler reads its arguments from the call
 * holder, normalizes a single uid or filters a uid list, then queries UserInfoService on the
 * app-wide coroutine scope and replies through the result wrapper. Both lookups flatten each
 * UserExtraInfo with toInfoMap and key the result by uid. An unusable uid, an empty list, a
 * missing service or a null lookup is answered with success(null), not an error.
 */
package sg.bigo.fire.flutterservice.bridge

import app.log.LogFacade
import app.calratro.UidHelper
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import coroutine.AppScope
import userinfo.UserInfoService
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import kotlinx.coroutines.launch

//取用户的基本信息，比如名字，头像等
class UserInfoBridge : BaseBridge() {
    override fun getName(): String = "userInfo"

    /**
     * Every value becomes a string: numbers and booleans via toString, while the nullable name and
     * school name fall back to an empty string.
     */
    fun toInfoMap(info: UserExtraInfo): Map<String, String> {
        val mapInfo = HashMap<String, String>()
        mapInfo["uid"] = info.userBase.uid.toString()
        mapInfo["short_id"] = info.userBase.shortid.toString()
        // userName
        mapInfo["name"] = info.userBase.name ?: ""
        mapInfo["avatarUrl"] = info.userBase.avatarUrl
        mapInfo["sex"] = info.userBase.sex.toString()

        //校园信息
        mapInfo["school_id"] = info.userSchool.schoolId.toString()
        mapInfo["school_name"] = info.userSchool.schoolName ?: ""
        mapInfo["school_auth_status"] = info.userSchool.authStatus.toString()
        mapInfo["academy_id"] = info.userSchool.academyId.toString()
        mapInfo["academy_name"] = info.collegeName

        //学校审核中信息
        mapInfo["auditing_school_id"] = info.userSchool.auditingSchoolId.toString()
        // The template turns a null auditingSchoolName into the text "null", unlike the
        // empty-string fallback used for name and school_name.
        mapInfo["auditing_school_name"] = "${info.userSchool.auditingSchoolName}"

        // 展示的学校信息
        mapInfo["show_school_id"] = info.showSchoolId.toString()
        mapInfo["show_school_name"] = info.showSchoolName
        mapInfo["is_school_auth"] =
            info.isSchoolAuthority.toString()//是否是学校认证  true:是, false:否
        mapInfo["is_school_info_complete"] = info.isSchoolInfoFull.toString()//是否是完整的校园信息
        mapInfo["is_default_avatar"] = info.isDefaultAvatar.toString()

        return mapInfo
    }

    fun sendUserInfo(uid: Long, nickname: String?, avatarUrl: String, gender: Int) {
        val mapInfo = HashMap<String, String>()
        mapInfo["uid"] = uid.toString()
        mapInfo["name"] = nickname ?: ""
        mapInfo["avatarUrl"] = avatarUrl
        mapInfo["sex"] = gender.toString()
        mapOf(
            "data" to mapInfo
        )
    }

    fun getUserInfoByUid(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<Long, Map<String, String>>>
    ) {
        // A missing key gives false, but a non-Boolean value makes this cast throw before any
        // coroutine starts.
        val isInTime = (call.getByKey("isInTime") as Boolean?) ?: false
        val paramUid = call.getByKey("uid") as Long?
        val parseUid = UidHelper.normalizeUid(paramUid)
        LogFacade.verbose(
            TAG,
            "getUserInfoByUid(), paramUid = $paramUid, parseUid:$parseUid"
        )
        AppScope.scope().launch {
            // The check runs inside the coroutine, so a null or 0 uid is still answered
            // asynchronously with success(null).
            if (parseUid == null || parseUid == 0L) {
                result.success(null)
                return@launch
            }
            val service = ServiceLocator.get(UserInfoService::class.java)
            val info = service?.getUserInfo(parseUid, isInTime)
            if (info == null) {
                result.success(null)
                return@launch
            }
            val resUserInfo = HashMap<Long, Map<String, String>>()
            val mapInfo = toInfoMap(info)
            resUserInfo[parseUid] = mapInfo
            result.success(resUserInfo)
        }
    }

    fun getUserInfoByUidList(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<Long, Map<String, String>>>
    ) {
        val isInTime = (call.getByKey("isInTime") as Boolean?) ?: false
        // The safe cast yields null for a non-list argument, but the element type is unchecked, so
        // the list's contents are not verified as Long here.
        val paramUidList = call.getByKey<Any>("uid") as? List<Long>
        val parseUidList = UidHelper.filterValidUids(paramUidList)
        LogFacade.verbose(
            TAG,
            "getUserInfoByUidList(), uidList = $paramUidList"
        )
        AppScope.scope().launch {
            // Both an absent list and one whose uids were all filtered out end here with
            // success(null).
            if (parseUidList.size == 0) {
                result.success(null)
                return@launch
            }
            val service = ServiceLocator.get(UserInfoService::class.java)
            val resultMap = service?.getUserInfoList(parseUidList, isInTime)
            if (resultMap == null) {
                result.success(null)
                return@launch
            }
            val resMap = HashMap<Long, Map<String, String>>()
            for (item in resultMap.entries) {
                val mapInfo = toInfoMap(item.value)
                // The key comes from each value's own userBase.uid, not from the entry key, so two
                // entries with the same uid leave only the later one.
                resMap[item.value.userBase.uid] = mapInfo
            }
            result.success(resMap)
        }
    }

    companion object {
        /**
         * Tag used for the verbose log lines of both lookups.
         */
        private const val TAG = "UserInfoBridge"
    }
}
