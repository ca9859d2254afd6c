/*
 * Turns photo-wall service results into id lists, card beans and display strings. buildPhotoBeans
 * copies each PhotoInfo entry into a PhotoWallCardBean. It reads like and mark state from the
 * reserved map through isAlreadyLiked and getAlreadyMarked, and adds school and sex data from a
 * user map keyed by the photo owner uid. The uid helpers collect ids in iteration order and keep
 * duplicates. The other methods format scores, dates and school text, and check whether a stored
 * mark is 0 or between 6 and 10.
 */
package app.photowall4

import app.log.LogFacade
import app.photowall2.PhotoWallCardBean
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.photowallserviceapi.RecommendPhotoWall

object PhotoWallUtil {

    fun getRecommendUids(recommendList: List<RecommendPhotoWall>?): List<Long> {
        val list = mutableListOf<Long>()
        recommendList?.forEach {
            list.add(it.uid)
        }
        return list
    }

    /**
     * Adds one owner uid per map entry, so an owner with several photos appears several times; a
     * null map gives an empty list.
     */
    fun getPhotoUids(photoInfoMap: Map<Long, PhotoInfo>?): List<Long> {
        val list = mutableListOf<Long>()
        photoInfoMap?.forEach {
            list.add(it.value.baseInfo.photoOwner)
        }
        return list
    }

    fun buildPhotoBeans(
            photoInfoMap: Map<Long, PhotoInfo>?,
            userExtroInfoMap: Map<Long, UserExtraInfo>?): List<PhotoWallCardBean> {
        val list = mutableListOf<PhotoWallCardBean>()
        photoInfoMap?.forEach {
            val photoWallCardBean = PhotoWallCardBean()
            photoWallCardBean.photoWallId = it.key
            val photoInfo = it.value
            photoWallCardBean.uid = photoInfo.baseInfo.photoOwner
            photoWallCardBean.isLiked = isAlreadyLiked(photoInfo.reserved)
            photoWallCardBean.likeNum = photoInfo.likeNum
            photoWallCardBean.viewNum = photoInfo.markNum
            photoWallCardBean.description = photoInfo.avgScore
            photoWallCardBean.pictureId = photoInfo.rank
            photoWallCardBean.imageUrl = photoInfo.baseInfo.photoUrl
            photoWallCardBean.sortOrder = photoInfo.baseInfo.photoWidth
            photoWallCardBean.wallType = photoInfo.baseInfo.photoHeight
            photoWallCardBean.extraInfo = getAlreadyMarked(photoInfo.reserved)
            //userExtroInfo
            val userExtroInfo = userExtroInfoMap?.get(photoInfo.baseInfo.photoOwner)
            // Name, avatar and flags are set only when the owner uid has an entry in the user map
            // and that entry has the matching school or base sub-object.
            if (userExtroInfo !== null) {
                val userSchoolInfo = userExtroInfo.userSchool
                if (userSchoolInfo !== null) {
                    photoWallCardBean.userName = getSchoolDisplayName(userSchoolInfo)
                    photoWallCardBean.userAvatar = userSchoolInfo.academyName
                }
                val userBase = userExtroInfo.userBase
                if (userBase !== null) {
                    photoWallCardBean.flags = userBase.sex
                }
            }
            // Every entry gets a bean, but only those with photoStatus 1 are kept in the result.
            if (photoInfo.baseInfo.photoStatus == 1) {
                list.add(photoWallCardBean)
            }
        }
        return list
    }

    fun getSchoolDisplayName(schoolInfo: UserSchoolInfo): String {
        // A schoolId of 0 or below gives an empty name even when schoolName is set; a positive id
        // with a null name also gives an empty name.
        return if (schoolInfo.schoolId > 0) schoolInfo.schoolName ?: "" else ""
    }

    fun isAlreadyLiked(reservedMap: Map<String,String>?): Boolean {
        val value = reservedMap?.get("alreadyLiked")
        // Putting the literal first allows a null value: a null map or a missing key yields false,
        // and only the exact string "1" yields true.
        return "1" == value
    }

    fun formatScore(score: Double) : String {
        // Uses thousands grouping and exactly one decimal, with the default locale's symbols; for
        // example, 1234.56 gives "1,234.6".
        return DecimalFormat("#,##0.0").format(score)
    }

    fun formatDate(micorseconds: Long) : String {
        // A new SimpleDateFormat is created per call because that class is not thread-safe to
        // share.
        val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
        val microEndTime = micorseconds
        // The input is divided by 1000 and passed to format as epoch milliseconds. For example,
        // 1,000,000 becomes 1,000 ms, which is one second after the epoch in the device's time
        // zone.
        return sdf.format(microEndTime / 1000)
    }

    fun getAlreadyMarked(reservedMap: Map<String,String>?): String? {
        return reservedMap?.get("alreadyMarked")
    }

    fun hasMarkScore(alreadyMarked: String?): Boolean {
        LogFacade.debug("PhotoWallUtil",  "hasMarkScore: $alreadyMarked")
        if (alreadyMarked.isNullOrEmpty()) {
            return false
        }
        try {
            // Non-numeric text makes toFloat throw; the catch below logs it and the method returns
            // false.
            val currentScore = alreadyMarked.toFloat()
            // A value of 0 counts as marked, and so does any value from 6 to 10 inclusive. For
            // example, "5.5" gives false and "7" gives true.
            if (currentScore == 0f) {
                return true
            }
            if (6f <= currentScore && currentScore <= 10f) {
                return true
            }
        } catch (e: Exception) {
            LogFacade.errorWithThrowable("PhotoWallUtil",  "hasMarkScore Exception:", e)
        }
        return false
    }

    fun formatSchoolAcademy(school: String?, academy: String?): String {
        var info = ""
        school?.let {
            // A null or blank school returns an empty string even when academy is set. Otherwise
            // the academy is appended after " · " only if it is not blank, so ("A", "B") gives "A
            // · B".
            if (it.isBlank()) return info
            info += it
            academy?.let {
                if (!it.isBlank()) {
                    info += " · $academy"
                }
            }
        }
        return info
    }

}
