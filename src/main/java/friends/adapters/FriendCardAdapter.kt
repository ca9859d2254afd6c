/*
 * Binds a user info card item into a friend card row with follow and greet buttons, filling the
 * card view from the item's user data and card data. onBindViewHolder resets the card, runs the
 * bind helpers in a fixed order and then attaches listeners that capture the current item. Every
 * click first sends a SocialCardReport stat and then acts. Following goes through the view model,
 * chat and profile open routes, and expanding the introduction writes its state back into the card
 * data so a rebound row can restore it.
 */
package friends.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.event.EventCenter
import app.linkd.LinkdCallback
import app.list.BindingViewHolder
import app.router.SRouter
import app.ui.binding.FriendCardFollowBinding
import app.util7.ResourceUtils
import app.card.CardMoreActions
import app.background.BackgroundUtils
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.friends.browse.viewmodel.FriendFragmentViewModel
import sg.bigo.fire.friends.view.FriendCardView
import sg.bigo.fire.report.card.SocialCardReport
import ui.card.UserInfoCardItem

/**
 * activity is public because the nested callback reads it to show menus and to navigate.
 */
class FriendCardAdapter(
    private val viewModel: FriendFragmentViewModel,
    val activity: BaseActivity
) : ItemViewBinder<UserInfoCardItem, BindingViewHolder<FriendCardFollowBinding>>() {


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FriendCardFollowBinding> {
        return BindingViewHolder(
            FriendCardFollowBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

    /**
     * Holders are recycled, so each bind must set every view. initBind runs first so that the
     * later setters overwrite whatever it resets.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder<FriendCardFollowBinding>,
        item: UserInfoCardItem
    ) {

        holder.binding.card.initBind()
        syncCardId(holder, item)
        bindSchoolBadge(holder.binding, item.cardData.userInfo)
        bindBackground(holder.binding, item)
        bindContactInfo(holder.binding, item)
        bindCardContent(holder.binding, item)
        bindFollowButton(holder.binding, item)
        bindListeners(holder.binding, item)
    }

    private fun syncCardId(
        holder: BindingViewHolder<FriendCardFollowBinding>,
        item: UserInfoCardItem
    ) {
        // Notify only when the bound card changes
        if (item.cardData.getUpdateTime() != item.cardData.cardInfo.cardId) {
            // Storing the card id in the update-time slot makes a rebind of the same card skip the
            // event. For example, once card 42 is bound, both values are 42 and nothing is sent
            // again.
            item.cardData.setUpdateTime(item.cardData.cardInfo.cardId)
            // The event carries the card id and the holder's adapter position as read at bind
            // time.
            EventCenter.getService(LinkdCallback::class.java)
                .onPacketReceived(item.cardData.cardInfo.cardId, holder.bindingAdapterPosition)
        }
    }

    @SuppressLint("WrongConstant")
    private fun bindBackground(binding: FriendCardFollowBinding, item: UserInfoCardItem) {
        val data = item.cardData.userInfo
        // The first element of the returned triple is the background. The second and third form
        // the foreground pair, and the third is also reused as the content background.
        val bgInfo = BackgroundUtils.parseBackgroundPic(data.userBase.backgroundPic)
        binding.card.setContactBackgroundBg(bgInfo.first)
        binding.card.setContactForegroundBg(intArrayOf(bgInfo.second, bgInfo.third))
        binding.card.setContentBg(bgInfo.third)
    }

    private fun bindContactInfo(binding: FriendCardFollowBinding, item: UserInfoCardItem) {
        val data = item.cardData.userInfo
        binding.card.setAvatarImageUrl(data.userBase.avatarUrl)
        // When the name is null no setter runs, so the nickname keeps whatever initBind left.
        data.userBase.name?.let { binding.card.setNickNameText(it) }
        val ageInfo = item.getAgeInfo()
        binding.card.setGenderAndAge(ageInfo.first, ageInfo.second, item.getSexIconRes())
        val schoolInfo = item.getSchoolAndYear()
        binding.card.setOccupationText(schoolInfo.first, schoolInfo.second)
        // The signature reuses the school name and pairs it with the third element of the school
        // triple.
        binding.card.setSignatureText(schoolInfo.first, schoolInfo.third)
    }

    private fun bindSchoolBadge(binding: FriendCardFollowBinding, data: UserExtraInfo) {
        val school = data.userSchool.schoolName
        val visibility = when {
            // The badge shows only for a non-null school name with at least one character. A null
            // or empty name gives GONE.
            school?.isNotEmpty() == true -> View.VISIBLE
            else -> View.GONE
        }
        binding.card.setSchoolCertified(visibility)
    }

    private fun bindCardContent(binding: FriendCardFollowBinding, item: UserInfoCardItem) {
        binding.card.setIntroduceText(item.cardData.getAboutText())
        // The placeholder flag and the line count were saved by onIntroduceExpand, so a rebound
        // card restores its expanded state.
        binding.card.setIntroduceIsExpand(item.cardData.shouldUsePlaceholder())
        binding.card.setIntroduceMaxLineCount(item.cardData.computeMaxCount())
        val image = item.cardData.getFirstPicture()
        // A length of 0 means there is no picture. The setter is then skipped and the card keeps
        // its state from initBind.
        if (image.length() > 0) {
            // These as casts throw ClassCastException when a value has another type, for example a
            // width stored as a string.
            val url = image.get("url") as String
            val width = image.get("width") as Int
            val height = image.get("height") as Int
            binding.card.setPictureShowUrl(url, width, height)
        }
    }

    private fun bindFollowButton(binding: FriendCardFollowBinding, item: UserInfoCardItem) {
        // The enabled style is set first and is overwritten only when isShown is true, so every
        // bind sets the button completely. When isShown is true, the button is disabled and the
        // text, color and drawable switch to the second set.
        binding.btnFollow.setEnabled(!item.cardData.isShown())
        binding.tvFollow.setText(ResourceUtils.getString(R.string.g_))
        binding.tvFollow.setTextColor(
            ResourceUtils.getColor(
                R.color.d1
            )
        )
        val drawableEnable: Drawable? =
            ResourceUtils.getDrawable(R.drawable.mu)
        binding.tvFollow.setCompoundDrawablesWithIntrinsicBounds(
            drawableEnable,
            null,
            null,
            null
        )
        if (item.cardData.isShown()) {
            val drawableDisable: Drawable? =
                ResourceUtils.getDrawable(R.drawable.mv)
            binding.tvFollow.setText(ResourceUtils.getString(R.string.ga))
            binding.tvFollow.setTextColor(ResourceUtils.getColor(R.color.d0))
            binding.tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                drawableDisable, null, null, null
            )
        }
    }

    private fun bindListeners(
        binding: FriendCardFollowBinding,
        item: UserInfoCardItem
    ) {
        // Listeners are reassigned on every bind so that they capture this row's current item and
        // not an item the recycled holder showed before.
        binding.btnFollow.setOnClickListener { view: View? ->
            onFollowClick(
                item,
                this,
                binding
            )
        }
        binding.btnGreet.setOnClickListener { view: View? ->
            onChatClick(
                item,
                binding
            )
        }
        // A new callback is created on each bind and holds this item and this adapter.
        binding.card.setOnViewItemClickCallBack(FriendCardCallback(item, this))
    }

    /**
     * The class is nested rather than inner, so it takes the adapter explicitly to reach its
     * activity.
     */
    private class FriendCardCallback(
        private val item: UserInfoCardItem,
        private val adapter: FriendCardAdapter
    ) : FriendCardView.ItemClickListener {
        /**
         * The click is reported with the card id and owner uid, and then the more-actions menu is
         * shown, anchored at the clicked view.
         */
        override fun onItemClick(view: View) {
            SocialCardReport.CLICK_REPORT
                .CardStat(item.cardData.cardInfo.cardId, item.cardData.cardInfo.ownerUid)
                .send()
            CardMoreActions.showMoreAction(adapter.activity, view, item.cardData.cardInfo)
        }

        override fun onHeaderClick() {
            // The stat uses the card's ownerUid, while navigation uses the uid taken from
            // userInfo.
            SocialCardReport.GOTO_OTHER_HOME_PAGE
                .CardStat(item.cardData.cardInfo.cardId, item.cardData.cardInfo.ownerUid)
                .send()
            SRouter.getInstance().build("/fire/contactInfo")
                .withLong("ownerUid", item.cardData.userInfo.userBase.uid)
                .withString("pageSource", "T1_Notes")
                .navigate(adapter.activity)
        }

        override fun onIntroduceExpand(isExpand: Boolean, introduceMaxLineCount: Int) {
            // The state is written into the card data so that bindCardContent restores it the next
            // time this item is bound.
            item.cardData.setPlaceholder(isExpand)
            item.cardData.setMaxCount(introduceMaxLineCount)
            SocialCardReport.CLICK_EXPAND.CardStat(item.cardData.cardInfo.cardId)
                .send()
        }
    }

    /**
     * These helpers have no instance, so they receive the adapter and the binding as arguments.
     */
    companion object {
        private fun onFollowClick(
            item: UserInfoCardItem,
            adapter: FriendCardAdapter,
            binding: FriendCardFollowBinding
        ) {
            SocialCardReport.CLICK_FOLLOW
                .CardStat(item.cardData.cardInfo.cardId, item.cardData.cardInfo.ownerUid)
                .send()
            // The view model is asked to follow the user, and then the card view is given the
            // followed uid directly.
            adapter.viewModel.followFriendCard(item.cardData.userInfo.userBase.uid)
            binding.card.setFollowEvent(item.cardData.userInfo.userBase.uid)
        }

        private fun onChatClick(
            item: UserInfoCardItem,
            binding: FriendCardFollowBinding
        ) {
            SocialCardReport.GOTO_PRIVATE_CHAT
                .CardStat(item.cardData.cardInfo.cardId, item.cardData.cardInfo.ownerUid)
                .send()
            // Opens the chat timeline with the user uid as the chat id and passes the card info as
            // a Parcelable. Navigation uses the context of the row's root view.
            SRouter.getInstance().build("/fire/im/timeline")
                .withLong("chat_id", item.cardData.userInfo.userBase.uid)
                .withString("from", "T1_Card")
                .withParcelable("cardInfo", item.cardData.cardInfo)
                .navigate(binding.root.context)
        }
    }
}
