/*
 * Shows one hot-board entry from a RadarHotItem as a card: bindData splits the item into base user
 * info, school info, follow flag and photos, and passes each part to a helper, several of them
 * inherited from RadarBaseCardView. The layout is inflated into the view once and the same child
 * views are rewritten on every bind. The follow button never changes its own state; a click only
 * reports an action string and the item through cardActionCallback. To show a new follow state,
 * the owner has to call bindData again.
 */
package sg.bigo.fire.radar.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import ui.binding.UserCardBinding
import radar.follow.RadarHotItem
import sg.bigo.fire.contactinfoapi.UserBaseInfo

/**
 *
 * 热门榜注目用户自定义控件
 */
class HotBoardCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RadarBaseCardView(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated layout directly under the card, so every bind
     * writes to the same child views.
     */
    private val binding = UserCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null until the owner sets it; clicks made before then are silently dropped.
     */
    var cardActionCallback: CardActionCallback? = null

    /**
     * When userBase or userSchool is null, the matching helper returns without touching its views,
     * so those views keep whatever an earlier bind wrote to them.
     */
    fun bindData(dataBoard: RadarHotItem) {
        var userBaseInfo = dataBoard.userInfo?.userBase
        // 基础信息
        bindUserInfo(userBaseInfo)

        // 学校相关
        var userSchoolInfo = dataBoard.userInfo?.userSchool ?: null
        bindSchoolName(userSchoolInfo, binding.tvUserSchoolName)

        // isFollow
        var isFollow = dataBoard.followed
        bindFollowState(isFollow, dataBoard)

        // 照片信息
        bindImages(dataBoard)
    }

    /**
     * The click listener captures isFollow and dataBoard as they were at bind time, and each
     * rebind replaces it, so a click always reports the most recently bound item.
     */
    private fun bindFollowState(isFollow: Boolean, dataBoard: RadarHotItem) {
        updateFollowButton(isFollow, binding.btUserOperate)
        binding.btUserOperate.setOnClickListener {
            if (isFollow) {
                cardActionCallback?.onCardAction(PASS_NOTE, dataBoard) // FOLLOW,PASS_NOTE
            } else {
                cardActionCallback?.onCardAction(FOLLOW, dataBoard)
            }
        }
    }

    /**
     * 照片展示
     */
    private fun bindImages(dataBoard: RadarHotItem) {
        // With no photos, all four slots are GONE. Otherwise each slot beyond the photo count is
        // INVISIBLE and keeps its space. For example, two photos show picture1 and picture2 with
        // URLs 0 and 1 and hide picture3 and picture4. Photos after the fourth are not shown.
        if (dataBoard.photoBaseInfos == null || dataBoard.photoBaseInfos?.size!! <= 0) {
            binding.picture1.visibility = GONE
            binding.picture2.visibility = GONE
            binding.picture3.visibility = GONE
            binding.picture4.visibility = GONE
        } else if (dataBoard?.photoBaseInfos != null) {
            if (dataBoard.photoBaseInfos?.size!! > 0) {
                binding.picture1.setImageSource(4)
                binding.picture1.setImageUrl(dataBoard.photoBaseInfos!!.get(0).photoUrl)
                binding.picture1.visibility = VISIBLE
            } else {
                binding.picture1.visibility = INVISIBLE
            }
            if (dataBoard.photoBaseInfos?.size!! > 1) {
                binding.picture2.setImageSource(4)
                binding.picture2.setImageUrl(dataBoard.photoBaseInfos!!.get(1).photoUrl)
                binding.picture2.visibility = VISIBLE
            } else {
                binding.picture2.visibility = INVISIBLE
            }
            if (dataBoard.photoBaseInfos?.size!! > 2) {
                binding.picture3.setImageSource(4)
                binding.picture3.setImageUrl(dataBoard.photoBaseInfos!!.get(2).photoUrl)
                binding.picture3.visibility = VISIBLE
            } else {
                binding.picture3.visibility = INVISIBLE
            }
            if (dataBoard.photoBaseInfos?.size!! > 3) {
                binding.picture4.setImageSource(4)
                binding.picture4.setImageUrl(dataBoard.photoBaseInfos!!.get(3).photoUrl)
                binding.picture4.visibility = VISIBLE
            } else {
                binding.picture4.visibility = INVISIBLE
            }
        }
    }

    /**
     * 基础信息部分
     */
    private fun bindUserInfo(userBaseInfo: UserBaseInfo?) {
        // 用户基础信息
        if (userBaseInfo != null) {
            // name
            binding.userName.setText(userBaseInfo.name)

            // gender
            setGenderIcon(binding.ivUserGender, userBaseInfo.sex)

            // 头像
            loadAvatar(userBaseInfo.avatarUrl, binding.userAvatar)

            // sign
            if (!TextUtils.isEmpty(userBaseInfo.signature)) {
                // An empty or null signature collapses the line with GONE, so no blank gap is
                // left.
                binding.sign.setText(userBaseInfo.signature)
                binding.sign.visibility = VISIBLE
            } else {
                binding.sign.visibility = GONE
            }
        }
    }

    /**
     * The action passed in is FOLLOW or PASS_NOTE, chosen by the follow button from the flag it
     * was bound with.
     */
    interface CardActionCallback {
        fun onCardAction(action: String, dataBoard: RadarHotItem)
    }

    /**
     * These are the action strings handed to onCardAction; an implementer compares against them.
     */
    companion object {
        const val FOLLOW = "follow"
        const val PASS_NOTE = "pass_note"
    }



}
