/*
 * Shows emojis in a seven-column grid fed by CommonEmojiViewModel. onViewCreated registers one
 * delegate per item type, subscribes the list adapter to the view model's items, and then asks the
 * view model to load emojis. Each non-null list it posts replaces the adapter's contents. Emoji
 * taps reach whichever SpanCallback is current through a lambda, so setEmojiListener may be called
 * at any time. saveRecentEmojisAndUpdateUI only forwards to the view model.
 */
package sg.bigo.fire.im.chat.common.emoji.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import ui.adapter.SpanCallback
import app.emojipanel.EmojiDelegate
import app.emojipanel.EmojiFooterDelegate
import app.emojipanel.EmojiFooterItem
import app.emojipanel.EmojiHeaderDelegate
import app.emojipanel.EmojiHeaderItem
import app.emojipanel.EmojiItem
import app.emojipanel.EmojiPanelDelegate
import app.emojipanel.EmojiPanelItem
import app.emojipanel.EmojiTabDelegate
import app.emojipanel.EmojiTabItem
import app.ui.item.ItemTypeProvider
import app.log.LogFacade
import app.binding2.RecyclerBinding

import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.component.OnVisibleFragment

class CommonEmojiFragment : OnVisibleFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RecyclerBinding
    private var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    private var mListener: SpanCallback? = null

    /**
     * Created on first access and scoped to this fragment, so the delegates, the observer and the
     * save call all share one instance.
     */
    private val mViewModel: CommonEmojiViewModel? by lazy {
        ViewModelProviders.of(this, null).get(CommonEmojiViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        mViewModel?.getEmojis()
    }

    private fun initView() {
        listAdapter = MultiTypeListAdapter()
        listAdapter?.register(EmojiTabItem::class.java, EmojiTabDelegate())
        listAdapter?.register(EmojiHeaderItem::class.java, EmojiHeaderDelegate())
        // The delegate reads the listener at each tap, so one set after the view is created (a
        // page restored by the FragmentManager gets it then) still reaches it.
        listAdapter?.register(EmojiItem::class.java, EmojiDelegate({ mListener }, mViewModel))
        listAdapter?.register(EmojiPanelItem::class.java, EmojiPanelDelegate())
        listAdapter?.register(EmojiFooterItem::class.java, EmojiFooterDelegate())

        binding.recyclerView.apply {
            val layoutManager = GridLayoutManager(context, COLUMN_SIZE)
            // Emoji cells take one column, every other row spans the full width.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // EmojiPanelItem cells take one span too. With 7 spans, seven single-span
                    // cells fill a row, while a tab, header or footer item returns 7 and sits
                    // alone. A null item, as when listAdapter is null, also gets the full width.
                    return if (listAdapter?.getItem(position) is EmojiItem || listAdapter?.getItem(position) is EmojiPanelItem) {
                        1
                    } else {
                        getColumnSize()
                    }
                }
            }
            setLayoutManager(layoutManager)
            setAdapter(listAdapter)
        }
    }

    private fun initObserver() {
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and is not
        // stacked again when a new view is created. Null lists are dropped instead of clearing the
        // grid.
        mViewModel?.items?.observe(viewLifecycleOwner, Observer<List<ItemTypeProvider>?> { items ->
            items?.let { listAdapter?.submitList(it) }
        })
    }

    /**
     * Stores only the field; the EmojiDelegate lambda reads it at tap time.
     */
    fun setEmojiListener(listener: SpanCallback?) {
        mListener = listener
    }

    /**
     * Only logs; visibility handling has no other effect here.
     */
    override fun onVisible() {
        super.onVisible()
        LogFacade.verbose(TAG, "onVisible()")
    }

    override fun onInvisible() {
        super.onInvisible()
        LogFacade.verbose(TAG, "onInvisible()")
    }

    fun saveRecentEmojisAndUpdateUI() {
        mViewModel?.saveRecentEmojisAndUpdateUI()
    }

    companion object {
        private val TAG = "CommonEmojiFragment"

        /**
         * Exposes the span count used both for the GridLayoutManager and for full-width rows.
         */
        fun getColumnSize() = COLUMN_SIZE

        private val COLUMN_SIZE = 7
    }
}
