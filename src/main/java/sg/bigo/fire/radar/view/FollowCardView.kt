/*
 * Renders one FollowCardItem as a profile card with avatar, name, gender, school, a
 * days-since-relation line and an action button. bind calls renderItem, which reads followInfo and
 * hands each part to a bind helper. Button taps are passed to cardActionCallback as an action
 * string together with the item.
 */
package sg.bigo.fire.radar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.util7.ResourceUtils
import radar.follow.FollowCardItem
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserBaseInfo
import sg.bigo.fire.radarserviceapi.proto.RelationType
import ui.binding.UserProfileBinding

class FollowCardView : RadarBaseCardView {
    private lateinit var binding: UserProfileBinding
    /**
     * Optional; while null, button taps do nothing.
     */
    var cardActionCallback: CardActionCallback? = null

    interface CardActionCallback {
        fun onCardAction(action: String, followCardItemData: FollowCardItem)
    }

    companion object {}

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = UserProfileBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bind(followCardItemData: FollowCardItem) {
        renderItem(followCardItemData)
    }

    fun renderItem(followCardItemData: FollowCardItem) {
        // A null userInfo passes null to both helpers, and bindUserInfo then leaves avatar, name
        // and gender as they were.
        bindUserInfo(followCardItemData.followInfo.userInfo?.userBase)
        bindSchoolName(followCardItemData.followInfo.userInfo?.userSchool, binding.tvUserSchoolName)
        bindRelationTime(followCardItemData.followInfo.time, followCardItemData.followInfo.relationType)
        bindOperateButton(followCardItemData.followInfo.followed, followCardItemData)
    }


    //绑定关注回复按钮
    fun bindOperateButton(isFollow: Boolean, followCardItemData: FollowCardItem) {
        val btUserOperate = binding.btUserOperate
        updateFollowButton(isFollow, btUserOperate)

        // The choice uses isFollow as it was at bind time: followed sends "pass_note", otherwise
        // "follow".
        binding.btUserOperate.setOnClickListener {
            if (isFollow) {
                cardActionCallback?.onCardAction("pass_note", followCardItemData)
            } else {
                cardActionCallback?.onCardAction("follow", followCardItemData)
            }
        }
    }


    fun bindRelationTime(time: Long, relationType: RelationType?) {
        val relationTime = time
        val days: Long = daysSince(relationTime)
        binding.tvUserMeetDays.text = relationText(relationType, days)
    }

    fun bindUserInfo(userBaseInfo: UserBaseInfo?) {
        userBaseInfo?.let {
            loadAvatar(it.avatarUrl, binding.userAvatar)
            binding.tvUserName.text = it.name
            setGenderIcon(binding.ivUserGender, it.sex)
        }
    }

    /**
     * The argument is in microseconds, since the current time in milliseconds is scaled by 1000
     * before subtracting. Example: a relation 36 hours old gives 129,600 seconds, then 36 hours,
     * then 1 whole day by integer division, plus 1 equals 2; a relation from the same day gives 1.
     */
    fun daysSince(microSeconds: Long): Long =
        ((System.currentTimeMillis() * 1000 - microSeconds) / 1000000 / 60 / 60 / 24 + 1)

    /**
     * FOLLOW, FAN and FRIEND each format days into their own string; null or any other type yields
     * null text.
     */
    fun relationText(relationType: RelationType?, days: Long) =
        when (relationType) {
            RelationType.FOLLOW -> ResourceUtils.getFormattedString(R.string.u_, days)
            RelationType.FAN -> ResourceUtils.getFormattedString(R.string.ua, days)
            RelationType.FRIEND -> ResourceUtils.getFormattedString(R.string.ub, days)
            else -> null
        }
}
