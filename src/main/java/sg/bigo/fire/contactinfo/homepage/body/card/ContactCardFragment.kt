/*
 * Lists one user's social cards in a RecyclerView backed by ContactCardViewModel and asks for more
 * cards when the list reaches its bottom. newInstance packs the owner uid and page source into
 * arguments, and onCreate reads them and decides whether the cards are the viewer's own.
 * onViewCreated builds the adapter before the RecyclerView attaches it and subscribes to
 * cardLiveData. Only then does it request the first load, so the first result finds an observer
 * and adapter ready. Each emission rebuilds the whole list from the header, footer and items, and
 * falls back to the empty item when all of these are missing.
 */
package sg.bigo.fire.contactinfo.homepage.body.card

import app.contactcard.PlaceholderCardAdapter
import app.contactcard.ShowMoreCardAdapter
import app.contactcard.SocialCardAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import friends.list.FooterItem
import friends.list.FriendItem
import friends.list.HeaderItem
import app.binding6.CardListBinding
import app.ui.item.ItemTypeProvider
import app.log.LogFacade
import app.prefs.AppPref
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import app.resources.ResourceHelper
import scroll.isSlideToBottom

class ContactCardFragment : Fragment() {
    companion object {
        const val TAG = "ContactCardFragment"

        @JvmStatic
        fun newInstance(ownerUid: Long, from: String): ContactCardFragment {
            val f = ContactCardFragment()
            f.arguments = Bundle().apply {
                putLong("ownerUid", ownerUid)
                putString("pageSource", from)
            }
            return f
        }
    }

    private lateinit var binding: CardListBinding
    private var ownerUid: Long = 0L
    private var infoType: Int = 0
    /**
     * NONE mode skips locking; every access here comes from lifecycle, scroll or observer
     * callbacks.
     */
    private val viewModel: ContactCardViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null).get(ContactCardViewModel::class.java)
    }

    private var mAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    private var pageSource = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            ownerUid = getLong("ownerUid")
            pageSource = getString("pageSource") ?: ""
        }
        // 0: own cards, 1: someone else's cards
        infoType = if (ownerUid == AppPref.instance.uid) 0 else 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CardListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initView()
        initObserver()
        initData()
    }

    private fun initView() {
        // If the fragment has no context, this stays null and the RecyclerView is left without a
        // layout manager.
        val layoutManager = context?.let { LinearLayoutManager(it) }
        binding.cardRecycleView.apply {
            this.layoutManager = layoutManager
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This fires on every scroll event at the bottom, so the hasMore check is what
                    // stops further requests once paging ends. These follow-up loads pass false,
                    // while initData passes true for the first one.
                    if (recyclerView.isSlideToBottom()){
                        LogFacade.verbose(TAG, "ContactCardFragment isSlideToBottom")
                        if (viewModel?.hasMore == true) viewModel?.getUserSocialCard(false)
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        mAdapter =
            MultiTypeListAdapter<ItemTypeProvider>().apply {
                register(HeaderItem::class, PlaceholderCardAdapter())
                register(FooterItem::class, ShowMoreCardAdapter())
                // SocialCardAdapter needs the view model, so FriendItem rows get a binder only
                // when the view model exists.
                viewModel?.let {
                    register(FriendItem::class, SocialCardAdapter(infoType, it))
                }
            }
    }

    private fun initObserver() {
        viewModel?.cardLiveData?.observeSafely(this@ContactCardFragment){ cardRes ->
            val list = arrayListOf<ItemTypeProvider>()
            cardRes.headerItem?.let { list.add(it) }
            // footerItem holds the top card (see ContactCardViewModel), so it comes before the items.
            cardRes.footerItem?.let { list.add(it) }
            list.addAll(cardRes.items)
            // For example, no header, a footer and two items give three rows and the R.drawable.cq
            // background. With none of them, the list holds at most the empty item and the
            // background is cleared.
            if (list.size > 0){
                binding.root.background = ResourceHelper.getDrawableRes(R.drawable.cq)
            } else {
                cardRes.emptyItem?.let {
                    list.add(it)
                }
                binding.root.background = null
            }
            mAdapter?.submitList(list, true)
        }
    }

    private fun initData() {
        viewModel?.getUserSocialCard(true)
    }

}
