/*
 * Turns a ContactCardModel into display values for the card laid out as R.layout.c5: school and
 * grade text, a sex icon, and age text. Where a value can be empty, it is paired with a View
 * visibility so the binder can hide that part. Every getter reads cardData.userInfo fresh on each
 * call, so the values follow changes to the model.
 */
package ui.card

import android.view.View
import app.contact.model.ContactCardModel
import app.resources.DateTimeHelper
import app.school.SchoolGrade
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R

/**
 * 用户信息卡片类型
 */
class UserInfoCardItem( val cardData: ContactCardModel) : ItemTypeProvider {

    override fun getItemType(position: Int): Int {
        return R.layout.c5
    }

    /**
     * 获取用户学校年级信息
     */
    fun getSchoolAndYear(): Triple<Int, String, String> {
        val userInfo = cardData.userInfo
        var userSchoolInfo = ""
        val schoolName = userInfo.userSchool.schoolName
        if (!schoolName.isNullOrEmpty()) {
            userSchoolInfo = schoolName
        }
        // The auditing school name is a fallback, used only when schoolName is null or empty.
        val auditingSchoolName = userInfo.userSchool.auditingSchoolName
        if (userSchoolInfo.isEmpty() && !auditingSchoolName.isNullOrEmpty()) {
            userSchoolInfo = auditingSchoolName
        }
        val academyName = userInfo.userSchool.academyName
        // With no school name, the academy stands alone. Otherwise the two are joined by " · ", so
        // school "A" and academy "B" give "A · B".
        if (userSchoolInfo.isEmpty()) {
            if (!academyName.isNullOrEmpty()) {
                userSchoolInfo += academyName
            }
        } else {
            if (!academyName.isNullOrEmpty()) {
                userSchoolInfo += " · $academyName"
            }
        }

        var userGradeInfo = ""
        if (userInfo.userSchool.enrollmentYear != 0) {
            // The grade gets a leading " · " only when school text comes before it. An
            // enrollmentYear of 0 leaves the grade text empty.
            userGradeInfo = if (userSchoolInfo.isNotEmpty()) " · " else ""
            val grade = SchoolGrade.getSynchronizedInstance()
            userGradeInfo += grade.getGradeNameOf(userInfo)
        }

        // When both parts are empty the row is hidden as GONE. Otherwise the caller gets VISIBLE
        // and the two strings to show side by side.
        if (userSchoolInfo.isEmpty() && userGradeInfo.isEmpty()) {
            return Triple(View.GONE, "", "")
        }
        return Triple(View.VISIBLE, userSchoolInfo, userGradeInfo)
    }

    /**
     * 获取用户性别图标资源
     */
    fun getSexIconRes(): Int {
        val userInfo = cardData.userInfo
        var resId = R.drawable.my
        // A sex value of 1 picks mx and 2 picks mw; any other value keeps the default my.
        if (userInfo.userBase.sex.toInt() == 1) {
            resId = R.drawable.mx
        } else if (userInfo.userBase.sex.toInt() == 2) {
            resId = R.drawable.mw
        }
        return resId
    }

    /**
     * 获取年龄显示信息
     */
    fun getAgeInfo(): Pair<Int, String> {
        val userInfo = cardData.userInfo
        // An age of 0 hides the view, but the age and constellation text is still built from that
        // 0.
        val visibility = if (userInfo.userBase.age != 0) View.VISIBLE else View.GONE
        return Pair(visibility, DateTimeHelper.getAgeAndConstellation(userInfo.userBase.age))
    }
}
