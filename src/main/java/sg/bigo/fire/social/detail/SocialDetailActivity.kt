/*
 * Shows one friend card in detail. The owner uid, card id and source come from the launching
 * intent, and the view model loads the card each time the activity starts. The card view is bound
 * when the view model posts a combined user-and-card value. Observers are attached in onCreate and
 * loading starts in onStart, so the observer is in place before any value is posted.
 */
package sg.bigo.fire.social.detail

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import app.device2.StatusBarUtils
import app.log.LogFacade
import app.stats.ViewPageTracker
import binding.CardBackBinding
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo

class SocialDetailActivity : WhiteStatusBarActivity() {

    companion object {
        private const val TAG = "SocialDetailFragment"
    }

    /**
     * Unsynchronized lazy creation, on first access from the main thread; the provider hands back
     * the same view model instance across configuration changes.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null)[SocialDetailViewModel::class.java]
    }

    private lateinit var binding: CardBackBinding

    /**
     * Each extra defaults to zero when absent, so a zero in any of these three counts as a missing
     * argument and leads to finish() in onCreate.
     */
    private var fromWhere = 0
    private var ownerUid = 0L
    private var cardId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CardBackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        StatusBarUtils.setStatusBar(this,Color.TRANSPARENT,255, true)

        fromWhere = intent.getIntExtra("fromWhere", 0)
        ownerUid = intent.getLongExtra("ownerUid", 0L)
        cardId = intent.getLongExtra("cardId", 0L)
        LogFacade.debug(TAG,"fromWhere:$fromWhere, ownerUid:$ownerUid, cardId:$cardId")

        if (fromWhere == 0 || ownerUid == 0L || cardId == 0L) {
            finish()
        }

        initListener()
        initObserver()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the background reloads the card from the
        // services.
        initData()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T2_CardDetail")
    }

    private fun initData() {
        viewModel?.loadCardDetail(ownerUid, cardId)
    }

    private fun initListener() {
        binding.back.setOnClickListener {
            finish()
        }
    }

    private fun initObserver() {
        viewModel?.cardInfo?.observeSafely(this) {
            // Null values are skipped, so the card view is bound only with loaded data.
            it ?: return@observeSafely
            initCardView(it)
        }
        viewModel?.errorCode?.observeSafely(this) {
        }
    }

    private fun initCardView(cardInfo: FriendsInfo) {
        // The source from the intent is set before the card is bound.
        binding.card.setSource(fromWhere)
        binding.card.bindCard(cardInfo)
    }
}
