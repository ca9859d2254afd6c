/*
 * Shows a grid of emojis: once the view exists, it builds a seven-column grid backed by a
 * multi-type adapter, observes the view model's emoji list and then asks the view model to load
 * it, so each list it publishes is submitted to the adapter. A host supplies the tap callback
 * through setEmojiListener, at any time after or before the view is created.
 */
package sg.bigo.fire.im.chat.common.emoji.yy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.binding2.RecyclerBinding
import app.emoji3.EmojiAdapter
import app.emoji3.EmojiItem
import ui.adapter.SpanCallback
import app.ui.item.ItemTypeProvider
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.component.BaseFragment

class YYEmojiFragment : BaseFragment() {

    private val mViewModel: YYEmojiViewModel? by lazy {
        ViewModelProviders.of(this, null as ViewModelProvider.Factory?).get(YYEmojiViewModel::class.java)
    }

    lateinit var binding: RecyclerBinding

    private var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    private var mListener: SpanCallback? = null

    /**
     * The binding is inflated without a parent, so the layout gets no container-based layout
     * params.
     */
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
        // EmojiAdapter reads the listener at each tap, so one set after the view is created (a
        // page restored by the FragmentManager gets it then) still reaches it.
        listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
            register(
                EmojiItem::class.java, EmojiAdapter({ mListener })
            )
        }
        binding.recyclerView.apply {
            // Seven emojis per row; the adapter decides each cell's content.
            layoutManager = GridLayoutManager(context, 7)
            adapter = listAdapter
        }
    }

    private fun initObserver() {
        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed and a
        // recreated view does not add a second one.
        mViewModel?.emojiList?.observe(viewLifecycleOwner) {
            listAdapter?.submit(it)
        }
    }

    /**
     * Only stores the callback; nothing is rebound, because the adapter reads mListener on each
     * tap.
     */
    fun setEmojiListener(listener: SpanCallback?) {
        mListener = listener
    }

}
