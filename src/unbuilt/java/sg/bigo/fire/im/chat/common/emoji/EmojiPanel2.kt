/*
 * A two-tab emoji pager: page 0 holds CommonEmojiFragment, page 1 holds YYEmojiFragment, and each
 * tab gets an inflated custom view. Both page types receive the panel's SpanCallback when created
 * by getItem or returned by instantiateItem. The delete button reads the listener at each click.
 * Every visibility change asks page 0, once instantiated, to save recent emojis.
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
import app.binding2.TabPagerBinding

import sg.bigo.fire.R
import sg.bigo.fire.im.chat.common.emoji.common.CommonEmojiFragment
import sg.bigo.fire.im.chat.common.emoji.yy.YYEmojiFragment
import sg.bigo.fire.im.chat.one2one.TimelineActivity

class EmojiPanel2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = TabPagerBinding.inflate(LayoutInflater.from(getContext()), this, true)

    private var emojiListener: SpanCallback? = null

    /**
     * Though lazy, the adapter is forced in init, so the FragmentManager lookup happens during
     * construction. The context must be a TimelineActivity, or the cast throws ClassCastException.
     */
    private val adapterDelegate = lazy {
        val fragmentManager = (context as TimelineActivity).supportFragmentManager
        EmojiPanelAdapter(fragmentManager)
    }
    val adapter by adapterDelegate

    init {
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Tabs exist only after setupWithViewPager has built them from the adapter's two pages, so
        // custom views are set after it. getTabAt returns null for a missing index, and ?. then
        // skips that tab.
        binding.tabLayout.getTabAt(0)?.setCustomView(
            LayoutInflater.from(context).inflate(R.layout.ch, null))
        binding.tabLayout.getTabAt(1)?.setCustomView(
            LayoutInflater.from(context).inflate(R.layout.ci, null))

        binding.ivDelete.setOnClickListener { emojiListener?.onReady() }
    }

    fun setEmojiListener(listener: SpanCallback?) {
        emojiListener = listener
    }

    /**
     * There is no check on the new visibility, so becoming VISIBLE also triggers a save.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        LogFacade.verbose(TAG, "onVisibilityChanged: changedView = $changedView, visibility = $visibility")
        (adapter.getFragment(0) as? CommonEmojiFragment)?.saveRecentEmojisAndUpdateUI()
    }

    inner class EmojiPanelAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Two slots, matching positions 0 and 1; any other index throws
         * ArrayIndexOutOfBoundsException.
         */
        private val mFragments = arrayOfNulls<Fragment>(2)

        override fun getCount(): Int {
            return 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Only the two known page types take the listener; any other fragment is recorded
            // unchanged.
            when (fragment) {
                is CommonEmojiFragment -> fragment.setEmojiListener(emojiListener)
                is YYEmojiFragment -> fragment.setEmojiListener(emojiListener)
            }
            mFragments[position] = fragment
            return fragment
        }

        fun getFragment(position: Int): Fragment? {
            return mFragments[position]
        }

        /**
         * getCount limits the pager to positions 0 and 1, so the else branch is reached only if
         * getItem is called directly with another position.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return CommonEmojiFragment().apply { setEmojiListener(emojiListener) }
                1 -> return YYEmojiFragment().apply { setEmojiListener(emojiListener) }
                else -> return CommonEmojiFragment().apply { setEmojiListener(emojiListener) }
            }
        }
    }

    companion object {
        private const val TAG = "EmojiPanel2 "
    }

}
