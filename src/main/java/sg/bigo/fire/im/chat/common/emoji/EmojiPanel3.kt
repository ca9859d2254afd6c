/*
 * Shows a one-page emoji pager with a delete button, and makes sure recent emojis are saved when
 * the panel is hidden or detached. The adapter builds a single CommonEmojiFragment and records it
 * once the pager instantiates it, so the panel can reach that page later. The panel's SpanCallback
 * goes to the page only when getItem or instantiateItem runs. A listener set afterwards still
 * reaches the delete button, which reads the field at each click, but not a page already
 * instantiated.
 */
package sg.bigo.fire.im.chat.common.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ui.adapter.SpanCallback
import app.log.LogFacade
import app.binding2.PreviewPagerBinding

import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.im.chat.common.emoji.common.CommonEmojiFragment

class EmojiPanel3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val binding = PreviewPagerBinding.inflate(LayoutInflater.from(getContext()), this, true)

    private var emojiListener: SpanCallback? = null

    var adapter: EmojiPanelAdapter? = null

    init {
        // The context must be a BaseActivity, or this cast throws ClassCastException. Pages are
        // added to that activity's fragment manager.
        val fragmentManager = (context as BaseActivity).supportFragmentManager
        adapter = EmojiPanelAdapter(fragmentManager)
        binding.vp.adapter = adapter
        binding.ivDelete.setOnClickListener { emojiListener?.onReady() }
    }

    fun setEmojiListener(listener: SpanCallback?) {
        emojiListener = listener
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        LogFacade.verbose(TAG, "onVisibilityChanged: changedView = $changedView, visibility = $visibility")
        // Only INVISIBLE and GONE trigger a save; VISIBLE does nothing. The visibility passed is
        // that of changedView, which may be an ancestor rather than this panel.
        when (visibility) {
            View.INVISIBLE, View.GONE -> {
                (adapter?.getFragment(0) as? CommonEmojiFragment)?.saveRecentEmojisAndUpdateUI()
            }
        }
    }


    /**
     * getFragment(0) is null until the pager has instantiated the page, and the ?. chain then
     * skips the save.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (adapter?.getFragment(0) as? CommonEmojiFragment)?.saveRecentEmojisAndUpdateUI()
    }

    inner class EmojiPanelAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Indexed by pager position and sized 1, so only position 0 is valid; getFragment(1) would
         * throw ArrayIndexOutOfBoundsException.
         */
        private val mFragments = arrayOfNulls<Fragment?>(1)

        override fun getCount(): Int {
            return 1
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // A page restored by the FragmentManager was not built by getItem, so it gets the
            // listener here.
            (fragment as? CommonEmojiFragment)?.setEmojiListener(emojiListener)
            mFragments[position] = fragment
            return fragment
        }

        fun getFragment(position: Int): Fragment? {
            return mFragments[position]
        }

        override fun getItem(position: Int): Fragment {
            return CommonEmojiFragment().apply { setEmojiListener(emojiListener) }
        }
    }

    companion object {
        private const val TAG = "EmojiPanel3 "
    }

}
