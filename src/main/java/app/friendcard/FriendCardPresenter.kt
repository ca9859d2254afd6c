/*
 * Fills a FriendCardView from a ContactCardModel: bind resets the view, then pushes the school
 * badge, background colors, profile fields and finally the card text and picture. Each update
 * method reads one UserExtraInfo or CardInfoEx and calls cardView setters. The build helpers only
 * compute visibility flags and text, returning them as Pair or Triple values for the update
 * methods to apply. The presenter holds no state besides cardView, and the activity parameter is
 * not stored.
 */
package app.friendcard

import android.annotation.SuppressLint
import android.view.View

import app.contact.model.ContactCardModel

import app.background.BackgroundUtils

import util.StringUtils

import app.school.SchoolGrade

import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.friends.view.FriendCardView
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx

import app.resources.DateTimeHelper
import app.resources.ResourceHelper

import org.json.JSONObject

class FriendCardPresenter(activity: BaseActivity, val cardView: FriendCardView) {

    /**
     * initBind runs first, then each section fills from userInfo, with card content last.
     */
    fun bind(friendsInfo: ContactCardModel) {
        cardView.initBind()
        updateSchoolCertified(friendsInfo.userInfo)
        updateBackground(friendsInfo.userInfo)
        updateContactInfo(friendsInfo.userInfo)
        updateCardContent(friendsInfo.cardInfo)
    }

    @SuppressLint("WrongConstant")
    fun updateBackground(userInfo: UserExtraInfo) {
        // The parsed triple feeds three setters: first colors the back layer, second and third
        // form the foreground pair, and third also colors the content area.
        val background = BackgroundUtils.parseBackgroundPic(userInfo.userBase.backgroundPic)
        cardView.setContactBackgroundBg(background.first)
        cardView.setContactForegroundBg(intArrayOf(background.second, background.third))
        cardView.setContentBg(background.third)
    }

    fun updateContactInfo(userInfo: UserExtraInfo) {
        cardView.setAvatarImageUrl(userInfo.userBase.avatarUrl)
        // A null name skips the setter, so the view keeps whatever text it already shows.
        userInfo.userBase.name?.let {
            cardView.setNickNameText(it)
        }
        buildAgePair(userInfo).let {
            cardView.setGenderAndAge(
                visibility = it.first,
                ageStr = it.second,
                sexResId = getSexResId(
                    userInfo
                )
            )
        }
        // One visibility value drives both rows: school and academy text goes to the occupation
        // row, and grade text goes to the signature row.
        buildSchoolInfo(userInfo).let {
            cardView.setOccupationText(
                visibility = it.first,
                text = it.second
            )
            cardView.setSignatureText(
                visibility = it.first,
                text = it.third
            )
        }
    }

    /**
     * Prefers the approved school name, falls back to the auditing one, then appends the academy
     * after " · ". For example, school "A", academy "B" and a grade "G" give (VISIBLE, "A · B", "
     * · G"), while academy "B" alone gives (VISIBLE, "B", "").
     */
    fun buildSchoolInfo(userInfo: UserExtraInfo): Triple<Int, String, String> {
        var schoolInfoText = ""
        val schoolName = userInfo.userSchool.schoolName
        val auditingSchoolName = userInfo.userSchool.auditingSchoolName
        if (schoolInfoText.isEmpty() && !schoolName.isNullOrEmpty()) {
            schoolInfoText = schoolName
        }
        if (schoolInfoText.isEmpty() && !auditingSchoolName.isNullOrEmpty()) {
            schoolInfoText = auditingSchoolName
        }
        val academyName = userInfo.userSchool.academyName
        if (schoolInfoText.isEmpty()) {
            if (!academyName.isNullOrEmpty()) {
                schoolInfoText += academyName
            }
        } else {
            if (!academyName.isNullOrEmpty()) {
                schoolInfoText += " · " + academyName
            }
        }
        var signatureMsgText = ""
        // An enrollmentYear of 0 means no grade text; otherwise the grade gets a " · " prefix only
        // when school text already exists.
        if (userInfo.userSchool.enrollmentYear != 0) {
            signatureMsgText = if (schoolInfoText.isNotEmpty()) {
                " · " + SchoolGrade.getInstance().getGradeNameOf(userInfo)
            } else {
                SchoolGrade.getInstance().getGradeNameOf(userInfo)
            }
        }
        // The rows are hidden only when both strings are empty.
        return if (schoolInfoText.isEmpty() && signatureMsgText.isEmpty()) {
            Triple(View.GONE, "", "")
        } else {
            Triple(View.VISIBLE, schoolInfoText, signatureMsgText)
        }
    }

    /**
     * Sex value 1 maps to the male icon and 2 to the female icon; any other value keeps the
     * default icon.
     */
    fun getSexResId(userInfo: UserExtraInfo): Int {
        var sexResId = R.drawable.ic_sex_default
        if (userInfo.userBase.sex.toInt() == 1) {
            sexResId = R.drawable.ic_sex_male
        } else if (userInfo.userBase.sex.toInt() == 2) {
            sexResId = R.drawable.ic_sex_female
        }
        return sexResId
    }

    /**
     * An age of 0 hides the row, but the age text is still computed and passed along.
     */
    fun buildAgePair(userInfo: UserExtraInfo): Pair<Int, String> {
        return Pair(
            if (userInfo.userBase.age == 0) View.GONE else View.VISIBLE,
            DateTimeHelper.getAgeAndConstellation(userInfo.userBase.age)
        )
    }

    fun updateSchoolCertified(userInfo: UserExtraInfo) {
        // Only an approved school name shows the badge; an auditing name alone leaves it hidden.
        cardView.setSchoolCertified(if (userInfo.userSchool.schoolName.isNullOrEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Returns (max lines, expanded). With no picture entries or an empty url, the intro is
     * expanded with no line limit; otherwise it is collapsed to 10 lines.
     */
    fun buildIntroExpandState(cardInfo: CardInfoEx): Pair<Int, Boolean> {
        return if (cardInfo.getPicture().length() == 0) {
            Pair(Integer.MAX_VALUE, true)
        } else {
            if (cardInfo.getPicture().length() > 0 && (cardInfo.getPicture()["url"] as String).isEmpty()) {
                Pair(Integer.MAX_VALUE, true)
            } else {
                Pair(10, false)
            }
        }
    }

    fun updateCardContent(cardInfo: CardInfoEx) {
        cardView.setIntroduceText(buildIntroduceText(cardInfo))
        buildIntroExpandState(cardInfo).let {
            cardView.setIntroduceIsExpand(it.second)
            cardView.setIntroduceMaxLineCount(it.first)
        }
        // The picture is set only when its object has entries; url, width and height are cast
        // directly, so they must hold a String and two Ints.
        cardInfo.getPicture().takeIf {
            it.length() > 0
        }?.let {
            cardView.setPictureShowUrl(
                it["url"] as String,
                it["width"] as Int,
                it["height"] as Int
            )
        }
    }

    /**
     * Parses content as JSON and returns AboutMe, adding a blank line, the label and AboutOther
     * when AboutOther is not blank. For {"AboutMe":"Hi","AboutOther":"Cats"} this gives
     * "Hi\n\n<label>: Cats". Null content, bad JSON, a missing key or a non-string value all yield
     * "".
     */
    fun buildIntroduceText(cardInfo: CardInfoEx): String {
        var content = ""
        cardInfo.content?.let {
            content = try {
                val jsonObject = JSONObject(it)
                var aboutMe = jsonObject["AboutMe"] as String
                val aboutOther = jsonObject["AboutOther"] as String
                if (!StringUtils.isBlank(aboutOther) && aboutOther.isNotEmpty()) {
                    aboutMe = aboutMe + "\n\n" + ResourceHelper.getStringRes(R.string.about_other_label) + ": " + aboutOther
                }
                aboutMe
            } catch (e: Exception) {
                ""
            }
        }
        return content
    }
}
