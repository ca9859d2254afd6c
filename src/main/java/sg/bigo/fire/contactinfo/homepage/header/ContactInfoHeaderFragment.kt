/*
 * Renders the header of a user profile page: nickname, age and sex badge, avatar, school
 * verification line and icon, short ID, signature, and follower, follow and visitor counts.
 * onViewCreated reads the owner uid from the arguments and decides whether the page belongs to the
 * signed-in user. It wires the click handlers for that mode, registers the two view-model
 * observers, and requests the extra user info. onResume reloads the relation counts. The observers
 * rewrite the bound views and cache the counts and short ID in fields that the click handlers
 * later read. jumpToVerify compares the displayed school line to work out which school name it
 * shows, then opens the school-auth deep link.
 */
package sg.bigo.fire.contactinfo.homepage.header

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.binding6.UserInfoBinding
import app.resources.ClipboardHelper
import app.resources.DateTimeHelper
import app.resources.ToastUtil
import app.deeplink.DeepLinkHelper
import image.url.ImageUrlUtils
import app.prefs.AppPref
import app.router.SRouter
import app.school.SchoolGrade
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import app.ui.common.removeNewlines
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ScreenUtils

class ContactInfoHeaderFragment : BaseFragment() {

    val TAG = "ContactInfoHeaderFragment"

    private lateinit var mBinding: UserInfoBinding
    /**
     * Owner uid. onViewCreated replaces the -1 with the argument value, and onResume reads it only
     * after that, since the fragment lifecycle runs onViewCreated first.
     */
    private var mUid: Long =-1L
    /**
     * Chosen by comparing mUid with the stored signed-in uid. It selects the visible layouts in
     * onViewCreated and most branches in both observers and updateIcon.
     */
    private var mInfoType = 0 //  不同页面查看不同分支  0 -》ME  =  1是查看他人页面
    /**
     * Scoped to this fragment and created on first access, which is the first call in
     * onViewCreated or onResume, whichever comes first.
     */
    private val mViewModel: ContactInfoHeaderViewModel? by lazy {
        ViewModelProviders.of(this, null)
            .get(ContactInfoHeaderViewModel::class.java)
    }
    /**
     * Cached from the latest relationNum emission and passed as "relation_number" when opening the
     * relation lists. They stay 0 until the first emission arrives.
     */
    private var fansNum = 0
    private var followsNum = 0
    /**
     * Taken from the "pageSource" argument, with "T3_Undefined" used when it is absent.
     */
    private var mFrom= "T3_Undefined"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Every other method reads this lateinit binding, so none of them may run before
        // onCreateView has assigned it.
        mBinding = UserInfoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts changed on another screen (for example after following
        // someone there) show when the page comes back.
        mViewModel?.loadRelationNum(mUid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the uid becomes 0. A missing key also gives 0, because Bundle.getLong
        // defaults to 0.
        mUid = arguments?.getLong("ownerUid") ?: 0L
        mFrom = arguments?.getString("pageSource") ?: "T3_Undefined"
        // Example: an argument uid of 42 and a stored uid of 42 give 0 (own page). A stored uid of
        // 7 gives 1 (someone else's page).
        mInfoType = if (mUid == AppPref.instance.uid) 0 else 1
        // Own profile: the edit entry and the visitor, follow and fan entries get listeners, and
        // the own-page layout is shown.
        if (mInfoType == 0) {
            mBinding.actionLayout.setOnClickListener {
                SRouter.getInstance().build("/fire/contactInfo/edit").navigate(this)
                ContactInfoStatReport.CLICK_INFORMATION_MODIFY.ContactInfoEvent().send()
            }
            mBinding.icRight.visibility = View.VISIBLE
            mBinding.myselfLayout.visibility = View.VISIBLE
            mBinding.otherLayout.visibility = View.GONE
            mBinding.visitorLayout.visibility = View.GONE
            mBinding.visitorLayout.setOnClickListener {
                ContactInfoStatReport.CLICK_VISITOR_LIST_ENTRANCE.ContactInfoEvent().send()
                activity?.let { activity ->
                    val uri = Uri.Builder().scheme("fire")
                        .authority("userRelation")
                        .appendQueryParameter("relationType", "3")
                        .build().toString()
                    DeepLinkHelper.dispatch(activity, uri, null)
                }
            }
            mBinding.followLayout.setOnClickListener {
                ContactInfoStatReport.CLICK_FOLLOW_LIST_ENTRANCE.ContactInfoEvent().send()
                // 来自我自己的页面关注
                val builder = SRouter.getInstance().build("/fire/relation")
                // relation_type 0 opens the follow list here and 1 opens the fan list below. Each
                // passes its cached count from the last emission.
                builder.withInt("relation_type", 0)
                builder.withInt("relation_number", followsNum)
                builder.navigate(this)
            }
            mBinding.fanLayout.setOnClickListener {
                ContactInfoStatReport.CLICK_FAN_LIST_ENTRANCE.ContactInfoEvent().send()
                // 来自我自己的页面 粉丝
                val builder = SRouter.getInstance().build("/fire/relation")
                builder.withInt("relation_type", 1)
                builder.withInt("relation_number", fansNum)
                builder.navigate(this)
            }
        } else {
            // Someone else's page: the own-only layouts are hidden, and no edit or relation-list
            // listeners are attached in this branch.
            mBinding.icRight.visibility = View.GONE
            mBinding.myselfLayout.visibility = View.GONE
            mBinding.otherLayout.visibility = View.VISIBLE
        }
        mBinding.idButton.setOnClickListener {
            ContactInfoStatReport.CLICK_ID_COPY.ContactInfoEvent().send()
            // 复制ID
            ClipboardHelper.copyText(AppContext.getAppContext(), id.toString())
            ToastUtil.showToast(ResourceUtils.getString(R.string.dm))
        }
        // Observers are registered with viewLifecycleOwner before the info load is requested.
        initObserver()
        mViewModel?.loadUserExtraInfo(mUid)
    }

    @SuppressLint("SetTextI18n")
    private fun initObserver() {
        // Writes both the own-page and other-page count views on every emission, since only one of
        // those layouts is visible. It also refreshes the cached counts used for navigation.
        mViewModel?.relationNum?.observeSafely(viewLifecycleOwner, {
            mBinding.otherFansNum.text = it.fanNum.toString()
            mBinding.otherFollowNum.text = it.followNum.toString()
            mBinding.fanNum.text = it.fanNum.toString()
            fansNum = it.fanNum
            mBinding.followNum.text = it.followNum.toString()
            followsNum = it.followNum
            mBinding.visitorNum.text = it.visitorNum.toString()
        })

        // Each emission rewrites the whole header, so every view state set here must be set on
        // every path or it keeps the value from a previous emission.
        mViewModel?.userExtraInfo?.observeSafely(viewLifecycleOwner) { it: UserExtraInfo ->
            mBinding.nickName.text = it.userBase.name
            //是否填写生日来决定展示占位与否
            if (it.userBase.age == 0) {
                // Example: age 0 and sex 0 hide the badge. Age 0 with sex 1 shows an icon-only
                // badge with no text and no drawable padding. A non-zero age shows the text from
                // DateTimeHelper with 5dp drawable padding.
                if (it.userBase.sex.toInt() == 0) {// 没生日没年龄也没性别. 不显示Age占位
                    mBinding.ageButton.visibility = View.GONE
                } else {
                    mBinding.ageButton.visibility = View.VISIBLE
                    mBinding.ageButton.text = ""
                    mBinding.ageButton.compoundDrawablePadding = ScreenUtils.dp2px(0f)
                }
            } else {
                mBinding.ageButton.compoundDrawablePadding = ScreenUtils.dp2px(5f)
                mBinding.ageButton.visibility = View.VISIBLE
                mBinding.ageButton.text = DateTimeHelper.getAgeAndConstellation(it.userBase.age)
            }
            // Horizontal padding: 4/4 dp when there is no age, 10/10 dp with an age but sex 0, and
            // 6 left/10 right with an age and a sex icon on the left.
            if (it.userBase.age == 0) {
                mBinding.ageButton.setPadding(ScreenUtils.dp2px(4f), 0, ScreenUtils.dp2px(4f), 0)
            } else {
                if (it.userBase.sex.toInt() == 0) {
                    mBinding.ageButton.setPadding(ScreenUtils.dp2px(10f), 0, ScreenUtils.dp2px(10f), 0)
                } else {
                    mBinding.ageButton.setPadding(ScreenUtils.dp2px(6f), 0, ScreenUtils.dp2px(10f), 0)
                }
            }
            val sex = it.userBase.sex
            // Sex 1 and 2 each set their own left drawable and background. Any other value clears
            // the left drawable and uses a third background.
            if (sex.toInt() == 1) {
                mBinding.ageButton.setClearLeft(false)
                mBinding.ageButton.setDrawableLeft(R.drawable.m8)
                mBinding.ageButton.setBackgroundResource(R.drawable.cn)
            } else if (sex.toInt() == 2) {
                mBinding.ageButton.setClearLeft(false)
                mBinding.ageButton.setDrawableLeft(R.drawable.m5)
                mBinding.ageButton.setBackgroundResource(R.drawable.ck)
            } else {
                mBinding.ageButton.setClearLeft(true)
                mBinding.ageButton.setBackgroundResource(R.drawable.cp)
            }
            mBinding.avatar.setImageUrl(it.userBase.avatarUrl)
            // Only someone else's avatar opens the full-size preview. No avatar listener is set on
            // the own page here.
            if (mInfoType == 1) {
                //查看他人大图
                mBinding.avatar.setOnClickListener { _ ->
                    activity?.let { activity ->
                        val crtArr = arrayListOf(
                                it.userBase.avatarUrl
                        )
                        // The thumbnail URL is requested at the avatar's 75dp size. The preview
                        // starts at index 0 of the single-item lists.
                        val thumbArr = arrayListOf(ImageUrlUtils.getSuitableUrl(it.userBase.avatarUrl, ScreenUtils.dp2px(75f)))
                        val webpThumbArr = arrayListOf("")
                        ImagePreviewActivity.startPreview(activity, crtArr, thumbArr, webpThumbArr, 0, 3)
                    }
                }
            }
            // The avatar review marker appears only on the own page and only while avatarSts is 0.
            mBinding.avatarReview.visibility = if (it.userBase.avatarSts.toInt() == 0 && mInfoType == 0) View.VISIBLE else View.GONE

            //认证文案：自己根据学校认证情况展示，别人根据id是否>0来决定学校文字
            val academyName = it.userSchool.academyName
            // A non-null academy name gets a "·" prefix, even when it is empty. The grade name
            // gets its own "·" only when major is non-empty. Example: school "X", academy "Law",
            // grade "G" gives "X·Law·G"; with no academy it gives "XG".
            val major = academyName?.let { "·$it" } ?: ""

            val gradeName = if (major.isEmpty()) {
                SchoolGrade.getInstance().getGradeName(it.userSchool.enrollmentYear)
            } else {
                "·${SchoolGrade.getInstance().getGradeName(it.userSchool.enrollmentYear)}"
            }

            // Clears any listener left by a previous emission, so statuses that set no listener
            // below leave the tip inert.
            mBinding.verifyTip.setOnClickListener { /*会被重新赋值的*/ }

            // The verify icon is decided separately from the school text, including the
            // official-account override.
            updateIcon(it)
            // authStatus values other than 0, 1, 2, 3 and 9 leave the school and verifyTip views
            // as they were before this emission.
            when (it.userSchool.authStatus.toInt()) {
                0 -> {// 未认证状态
                    mBinding.school.visibility = View.GONE
                    if (mInfoType == 0) {//自己,展育认证文案,没有文案隐藏
                        // Opens verification with the default isSubmit of "0".
                        mBinding.verifyTip.setOnClickListener { _ ->
                            jumpToVerify(it.userSchool)
                        }
                        mBinding.verifyTip.visibility = View.VISIBLE
                        mBinding.verifyTip.text = ResourceUtils.getString(R.string.er)
                        mBinding.verifyTip.setTextColor(ResourceUtils.getColor(R.color.a1))
                    } else {//他人 认证文案隐藏
                        mBinding.verifyTip.visibility = View.GONE
                    }

                }
                1 -> {// 已认证状态
                    mBinding.verifyTip.visibility = View.GONE
                    mBinding.school.visibility = View.VISIBLE
                    mBinding.school.text = it.userSchool.schoolName + major + gradeName
                }
                // Status 2 on the own page shows the tip with isSubmit "1" and the auditing school
                // name.
                2 -> {
                    if (mInfoType == 0) {// 我自己页面,显示认证条
                        mBinding.verifyTip.setOnClickListener { _ ->
                            jumpToVerify(it.userSchool, isSubmit = "1")
                        }
                        mBinding.verifyTip.visibility = View.VISIBLE
                        mBinding.verifyTip.text = ResourceUtils.getString(R.string.ew)
                        mBinding.verifyTip.setTextColor(ResourceUtils.getColor(R.color.a1))
                        mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                    } else {// 他人页面认证状态文案隐藏
                        mBinding.verifyTip.visibility = View.GONE
                        //学校文字展示则根据是否认证成功来决定
                        if (it.userSchool.schoolId > 0) {
                            mBinding.school.text = it.userSchool.schoolName + major + gradeName
                        } else {
                            mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                        }
                    }
                }
                // Statuses 3 and 9 are identical except for the own page without a confirmed
                // schoolId. There, 3 shows its tip in a fixed red, and 9 shows the same tip text
                // and color as status 0.
                3 -> {
                    if (mInfoType == 0) {// 我自己页面,显示认证条
                        if (it.userSchool.schoolId > 0L) {// 用户已经通过修改资料审核成功过,认证中文案隐藏
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.schoolName + major + gradeName
                        } else {// 还没有通过修改资料的审核状态
                            mBinding.verifyTip.setOnClickListener { _ ->
                                jumpToVerify(it.userSchool)
                            }
                            mBinding.verifyTip.text = ResourceUtils.getString(R.string.ez)
                            mBinding.verifyTip.setTextColor(Color.parseColor("#FD4B4B"))
                            mBinding.verifyTip.visibility = View.VISIBLE
                            mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                        }
                    } else {//他人页面认证状态文案隐藏
                        if (it.userSchool.schoolId > 0) {
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.schoolName + major + gradeName
                        } else {
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                        }
                    }
                }
                9 -> {
                    if (mInfoType == 0) {// 我自己页面,显示认证条
                        if (it.userSchool.schoolId > 0L) {// 用户已经通过修改资料审核成功过,认证中文案隐藏
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.schoolName + major + gradeName
                        } else {// 还没有通过修改资料的审核状态
                            mBinding.verifyTip.setOnClickListener { _ ->
                                jumpToVerify(it.userSchool)
                            }
                            mBinding.verifyTip.visibility = View.VISIBLE
                            mBinding.verifyTip.text = ResourceUtils.getString(R.string.er)
                            mBinding.verifyTip.setTextColor(ResourceUtils.getColor(R.color.a1))
                            mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                        }
                    } else {//他人页面认证状态文案隐藏
                        if (it.userSchool.schoolId > 0) {
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.schoolName + major + gradeName
                        } else {
                            mBinding.verifyTip.visibility = View.GONE
                            mBinding.school.text = it.userSchool.auditingSchoolName + major + gradeName
                        }
                    }
                }
            }

            // Cached for the ID copy button.
            id = it.userBase.shortid
            mBinding.idButton.text = "ID $id"
            // Newlines are stripped from the signature. A null signature leaves the view with null
            // text.
            mBinding.signature.text = it.userBase.signature?.removeNewlines()
        }
    }

    /**
     * Official accounts always get their own icon, whatever the school status. Otherwise the
     * verified icon shows for status 1, and for 2, 3 or 9 only when schoolId is positive, except
     * that status 2 on the own page always hides it. Any other status hides the icon.
     */
    private fun updateIcon(it: UserExtraInfo) {
        if (it.userBase.isMomentOfficial) {
            mBinding.schoolVerifyIcon.setImageResource(R.drawable.me)
            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
        } else {
            when (it.userSchool.authStatus.toInt()) {
                0 -> {// 未认证状态
                    mBinding.schoolVerifyIcon.visibility = View.GONE
                }
                1 -> {// 已认证状态
                    mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                    mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                }
                // On the own page, status 2 hides the icon even with a confirmed schoolId, while
                // statuses 3 and 9 show it.
                2 -> {
                    if (mInfoType == 0) {
                        mBinding.schoolVerifyIcon.visibility = View.GONE
                    } else {
                        if (it.userSchool.schoolId > 0) {
                            mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                        } else {
                            mBinding.schoolVerifyIcon.visibility = View.GONE
                        }
                    }
                }
                3 -> {
                    if (mInfoType == 0) {
                        if (it.userSchool.schoolId > 0L) {
                            mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                        } else {
                            mBinding.schoolVerifyIcon.visibility = View.GONE
                        }
                    } else {
                        if (it.userSchool.schoolId > 0) {
                            mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                        } else {
                            mBinding.schoolVerifyIcon.visibility = View.GONE
                        }
                    }
                }
                9 -> {
                    if (mInfoType == 0) {
                        if (it.userSchool.schoolId > 0L) {
                            mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                        } else {
                            mBinding.schoolVerifyIcon.visibility = View.GONE
                        }
                    } else {
                        if (it.userSchool.schoolId > 0) {
                            mBinding.schoolVerifyIcon.setImageResource(R.drawable.mi)
                            mBinding.schoolVerifyIcon.visibility = View.VISIBLE
                        } else {
                            mBinding.schoolVerifyIcon.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    mBinding.schoolVerifyIcon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilds the suffix the way the observer did, so that comparing it with the displayed text
     * shows which school name is on screen.
     */
    private fun jumpToVerify(it: UserSchoolInfo?, isSubmit: String = "0") {
        val major = it?.academyName?.let { name -> "·$name" } ?: ""
        val grade = it?.let { info -> SchoolGrade.getInstance().getGradeName(info.enrollmentYear) }
        // Example: academy "Law" and grade "G" give "·Law·G". With no academy the suffix is just
        // the grade name.
        val suffix = if (major.isEmpty()) major + grade else "$major·$grade"
        // The confirmed name is checked first, so when both names produce the same text, isSchool
        // decides the link parameters.
        val isSchool = it != null && TextUtils.equals(it.schoolName + suffix, mBinding.school.text)
        val isAuditing = it != null && TextUtils.equals(it.auditingSchoolName + suffix, mBinding.school.text)
        val uri = Uri.Builder().scheme("fire")
            .authority("schoolAuth")
            .appendQueryParameter("schoolName", if (isSchool) it?.schoolName else if (isAuditing) it?.auditingSchoolName else "${mBinding.school.text}")
            .appendQueryParameter("schoolId",  if(isSchool) it?.schoolId?.toString() ?: "" else if(isAuditing) it?.auditingSchoolId?.toString() ?:""  else "0")
            .appendQueryParameter("isSubmit", isSubmit)
            .build().toString()
        // The link is dispatched only while the fragment is attached to an activity.
        activity?.let { activity -> DeepLinkHelper.dispatch(activity, uri, null) }
    }

    /**
     * Short ID from the latest userExtraInfo emission. It is 0 until then.
     */
    private var id = 0L

    /**
     * Changes only the other-page fan count text by ±1, parsed from what is displayed: "12"
     * becomes "13" after a follow. It leaves fansNum alone, and the next relationNum emission
     * overwrites it.
     */
    fun updateFollowNum(isFollow: Boolean) {
        if (isFollow) {
            mBinding.otherFansNum.text = (mBinding.otherFansNum.text.toString().toInt() + 1).toString()
        } else {
            mBinding.otherFansNum.text = (mBinding.otherFansNum.text.toString().toInt() - 1).toString()
        }
    }
}
