/*
 * Shows one friend card, either loaded by its owner and card id or previewed from text passed in
 * the intent before it is published or updated. onCreate inflates the layout and wraps the card
 * view in a presenter. It then reads the mode, wires the clicks, subscribes to the view model's
 * LiveData and starts a load, so the observers are registered before any request goes out. Mode 1
 * fetches the card and binds it through the cardDetail observer. Modes 2 and 3 fetch the current
 * user and pair that user with the passed text in the userInfo observer. A publish or update
 * result shows a toast, notifies listeners and closes the screen.
 */
package sg.bigo.fire.friends.details

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import app.ui.binding.FriendCardDetailBinding
import app.friendcard.FriendCardPresenter
import app.contact.model.ContactCardModel
import app.card.CardMoreActions
import app.deeplink.DeepLinkHelper
import app.event.EventCenter
import flutter.callback.FriendsCardListener
import app.log.LogFacade
import app.prefs.AppPref
import app.friendcard2.PreviewPublishListener
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.friends.view.FriendCardView
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import app.device2.StatusBarUtils
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ToastUtils

class FriendCardDetailActivity : WhiteStatusBarActivity() {
    private lateinit var binding: FriendCardDetailBinding
    /**
     * Stays 0 in mode 2, where only content is sent to publish.
     */
    private var cardId = 0L
    /**
     * In modes 2 and 3 this is the signed-in user's uid from AppPref, not an intent extra.
     */
    private var ownerUid: Long = 0
    /**
     * The text previewed in modes 2 and 3 and sent to publish or update; it is null when the
     * intent has no "content" extra.
     */
    private var content: String? = ""
    private var friendCardViewHelper: FriendCardPresenter? = null

    /**
     * 1、名片详情界面
     * 2、发布友缘卡 - 预览
     * 3、修改友缘卡
     */
    private var fromWhere = 0

    /**
     * Created on first access in initObserver, scoped to this activity, so the later publish and
     * load calls reach the same instance.
     */
    private val activityViewModel: FriendCardDetailViewModel? by lazy {
        ViewModelProviders.of(this, null).get(FriendCardDetailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FriendCardDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.setStatusBar(this, 0, 0xFF, true)
        // Must exist before initObserver, because every card observer binds through this
        // presenter.
        friendCardViewHelper = FriendCardPresenter(this, binding.friendCard)

        initView()
        initListener()
        initObserver()
        initData()
    }

    private fun initView() {
        // A missing extra gives 0, which takes the else branch and closes the screen.
        fromWhere = intent.getIntExtra("fromWhere", 0)
        when (fromWhere) {
            1 -> {
                ownerUid = intent.getLongExtra("ownerUid", 0)
                cardId = intent.getLongExtra("cardId", 0)
                if (cardId == 0L || ownerUid == 0L) {
                    LogFacade.debug(TAG, "cardId and ownerId is 0L")
                    finish()
                }
                binding.tvTitle.text = ResourceUtils.getString(R.string.g9)
                // Mode 1 is read-only, so the publish button is hidden.
                binding.btnPublish.visibility = View.GONE
            }

            2 -> {
                ownerUid = AppPref.instance.uid
                content = intent.getStringExtra("content")
                if (content.isNullOrBlank() || content.isNullOrEmpty()) {
                    LogFacade.debug(TAG, "content can not null")
                    finish()
                }
                binding.friendCard.hideNoticeBanner()
                binding.tvTitle.text = ResourceUtils.getString(R.string.gj)
            }

            3 -> {
                ownerUid = AppPref.instance.uid
                cardId = intent.getLongExtra("cardId", 0)
                content = intent.getStringExtra("content")
                if (cardId == 0L || content.isNullOrBlank() || content.isNullOrEmpty()) {
                    LogFacade.debug(TAG, "content can not null or cardId is 0L")
                    finish()
                }
                binding.friendCard.hideNoticeBanner()
                binding.tvTitle.text = ResourceUtils.getString(R.string.gj)
            }

            else -> finish()
        }
        LogFacade.debug(TAG, "card, ownerUid=$ownerUid ,cardId=$cardId,  content=$content")
    }

    private fun initListener() {
        binding.btnFriendCardDetailBack.setOnClickListener { finish() }

        // The button is hidden in mode 1, so only modes 2 and 3 are handled here.
        binding.btnPublish.setOnClickListener {
            when (fromWhere) {
                2 -> {
                    content?.let {
                        activityViewModel?.publishFriendCard(it)
                    }
                }
                3 -> {
                    if (cardId != 0L) {
                        content?.let {
                            activityViewModel?.updateFriendCard(cardId, it)
                        }
                    }
                }
            }
        }

        binding.friendCard.setOnViewItemClickCallBack(object : FriendCardView.ItemClickListener {
            override fun onItemClick(anchorView: View) {
                // Reports the ids currently held; in a mode 2 preview cardId is still 0.
                SocialCardReport.CLICK_REPORT.CardStat(cardId, ownerUid).send()

                // Builds a minimal CardInfo from the two ids with version 0, because the
                // more-actions menu needs a CardInfoEx.
                val dataInfo = CardInfo().apply {
                    cardId = this@FriendCardDetailActivity.cardId
                    ownerUid = this@FriendCardDetailActivity.ownerUid
                    version = 0
                }

                CardMoreActions.showMoreAction(AppContext.getTopActivity() as BaseActivity, anchorView, CardInfoEx(dataInfo))
            }

            override fun onHeaderClick() {}
            override fun onIntroduceExpand(isExpand: Boolean, introduceMaxLineCount: Int) {}
        })
    }

    private fun initObserver() {
        // Closes the screen once the view model reports the card as deleted.
        activityViewModel?.cardDeleted?.observeSafely(this) { finish() }

        // The emitted value is passed on to FriendsCardListener with change type 1 for a new
        // publish (mode 2) or 2 for an update (mode 3).
        activityViewModel?.publishedCardId?.observeSafely(this) {
            ToastUtils.showToastResId(R.string.gm, Toast.LENGTH_SHORT)
            EventCenter
                .getService(PreviewPublishListener::class.java)
                .onPublishedOrUpdatedAtPreview()
            when (fromWhere) {
                2 -> EventCenter.getService(FriendsCardListener::class.java).onFriendsCardChange(1, it)
                3 -> EventCenter.getService(FriendsCardListener::class.java).onFriendsCardChange(2, it)
            }
            finish()
        }

        // Mode 1 path: the fetched card model goes straight to the presenter.
        activityViewModel?.cardDetail?.observeSafely(this) {
            friendCardViewHelper?.bind(it)
        }
        // Modes 2 and 3 path: the loaded user is combined with a card holding the own uid and the
        // passed text, so the preview renders before anything is saved.
        activityViewModel?.userInfo?.observeSafely(this) { userInfo: UserExtraInfo ->
            val cardInfo = CardInfoEx().also { card ->
                card.ownerUid = ownerUid
                card.content = content
            }
            friendCardViewHelper?.bind(ContactCardModel(userInfo, CardInfoEx(cardInfo)))
        }
        // Only codes 1 and 2 close the screen with a toast; any other code is ignored.
        activityViewModel?.errorCode?.observeSafely(this) {
            when(it) {
                1 -> {
                    ToastUtils.showShortToast("用户不存在")
                    finish()
                }
                2 -> {
                    ToastUtils.showShortToast("卡片已被删除")
                    finish()
                }
            }
        }
    }

    private fun initData() {
        if (fromWhere == 1) {
            // Both ids come from the intent, read in initView.
            activityViewModel?.getCardInfoWithCardId(ownerUid, cardId)
        } else if (fromWhere == 2 || fromWhere == 3) {
            // Only the user is fetched here, because the card body comes from content.
            activityViewModel?.getMyUserInfo()
        }
    }

    private fun gotoEditFriendCard() {
        val builder = Uri.Builder()
        builder.scheme("fire").authority("publishFriendsCard")
            .appendQueryParameter("cardId", "$cardId")
        DeepLinkHelper.dispatch(this, builder.build().toString(), null)
    }

    companion object {
        /**
         * Tag used for every LogFacade.debug call in this activity.
         */
        private const val TAG = "FriendCardDetailActivity"
    }
}
