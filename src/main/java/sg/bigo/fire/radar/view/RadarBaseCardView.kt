/*
 * Base class for radar cards that provides shared binding helpers; subclasses inflate their own
 * layouts and pass in the target views. The helpers keep no state beyond the views they write, so
 * they can be called in any order. bindSchoolName builds its label with buildSchoolName and sets
 * or clears the leading badge with setVerifiedIcon.
 */
package sg.bigo.fire.radar.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.ui.image.HelloImageView

/**
 *
 * 雷达业务卡片View基类，主要放一些基础通用的展示方法
 */

 open class RadarBaseCardView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 统一设置学校展示样式
     */
    fun bindSchoolName(userSchoolInfo: UserSchoolInfo?, tvUserSchoolName: TextView) {
        // Null school info leaves the TextView's text, visibility and icon unchanged.
        if (userSchoolInfo != null) {
            // 展示情况1：如果schoolName不为空，展示学校名+学院名，并展示认证图标
            if (!TextUtils.isEmpty(userSchoolInfo.schoolName)) {
                // For example, schoolName "A" with academyName "B" shows "A · B". In this branch
                // the badge is shown whatever authStatus is.
                tvUserSchoolName.setText(buildSchoolName(userSchoolInfo.schoolName, userSchoolInfo.academyName))
                tvUserSchoolName.visibility = VISIBLE
                setVerifiedIcon(tvUserSchoolName, true)
                // 展示情况2：schoolName 为空，auditingSchoolName 不为空，展示审核中的学校名；authStatus 为 1 时展示认证图标
            } else if (!TextUtils.isEmpty(userSchoolInfo.auditingSchoolName)) {
                tvUserSchoolName.text =
                    buildSchoolName(userSchoolInfo?.auditingSchoolName, userSchoolInfo.academyName)
                tvUserSchoolName.setVisibility(VISIBLE)
                // authStatus is a Short, so it is compared with a Short literal.
                if (userSchoolInfo?.authStatus == 1.toShort()) {
                    setVerifiedIcon(tvUserSchoolName, true)
                } else {
                    setVerifiedIcon(tvUserSchoolName, false)
                }
                // 展示情况3：schoolName 与 auditingSchoolName 都为空，隐藏
            } else {
                // The badge is cleared too, so a reused view does not keep an icon from an earlier
                // bind.
                tvUserSchoolName.setVisibility(GONE)
                setVerifiedIcon(tvUserSchoolName, false)
            }
        }
    }

    /**
     * set性别图标
     */
    fun setGenderIcon(ivUserGender: ImageView, sex: Short) {
        // Values 1 and 2 pick different drawables; any other value, including 0, hides the icon.
        if (sex.toInt() == 1) {
            ivUserGender.setVisibility(VISIBLE)
            ivUserGender.setImageResource(R.drawable.t8)
        } else if (sex.toInt() == 2) {
            ivUserGender.setVisibility(VISIBLE)
            ivUserGender.setImageResource(R.drawable.t7)
        } else {
            ivUserGender.setVisibility(GONE)
        }
    }

    /**
     * set关注按钮
     */
    fun updateFollowButton(isFollow: Boolean, btUserOperate: Button) {
        // Both branches set text, color and background, so nothing from the previous state
        // survives.
        if (isFollow) {
            btUserOperate.text = context?.getString(R.string.ug)
            btUserOperate.setTextColor(ResourceUtils.getColor(R.color.ds))
            btUserOperate.background = ResourceUtils.getDrawable(R.drawable.hm)
        } else {
            btUserOperate.text = context?.getString(R.string.u9)
            btUserOperate.setTextColor(ResourceUtils.getColor(R.color.ho))
            btUserOperate.background = ResourceUtils.getDrawable(R.drawable.hk)
        }
    }

    /**
     * load avatar url
     */
    fun loadAvatar(avatarUrl: String?, userAvatar: HelloImageView) {
        // A null or empty URL falls back to the default drawable.
        if (!TextUtils.isEmpty(avatarUrl)) {
            userAvatar.setImageUrl(avatarUrl)
        } else {
            userAvatar.setDefaultImageResId(R.drawable.mp)
        }
    }

    /**
     * 构造学校文本展示
     */
    fun buildSchoolName(schoolName: String?, academyName: String?) : String{
        // ("A", null) gives "A", (null, "B") gives "B", and both empty gives "".
        var schoolNameSb = StringBuilder()
        // 学校名和学院名都存在时用 · 拼接，否则只展示存在的一项
        if (!TextUtils.isEmpty(schoolName)) {
            schoolNameSb.append(schoolName)
            if (!TextUtils.isEmpty(academyName)) {
                schoolNameSb.append(" · ")
                schoolNameSb.append(academyName)
            }
            return schoolNameSb.toString()
        } else if (!TextUtils.isEmpty(academyName)) {
            schoolNameSb.append(academyName)
            return schoolNameSb.toString()
        }
        return ""
    }

    /**
     * 设置校园认证图标
     */
    fun setVerifiedIcon(tvUserSchoolName: TextView, showApproved: Boolean){
        if (showApproved) {
            // The badge goes at the left with its intrinsic bounds. Clearing sets all four sides
            // to null, which also removes any other compound drawable on that TextView.
            tvUserSchoolName.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.t9), null, null, null);
        } else {
            tvUserSchoolName.setCompoundDrawables(null, null, null, null);
        }
    }


}
