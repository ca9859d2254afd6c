/*
 * Provides an emoji keyboard panel with two swipeable tabs, a common emoji page and a YY emoji
 * page, plus a backspace button. The pager adapter is built on the hosting TimelineActivity's
 * fragment manager, and each page fragment receives the panel's EmojiListener when the adapter
 * creates it. On every visibility change the first page, once instantiated, is asked to save
 * recent emojis and refresh.
 */
package sg.bigo.fire.im.chat.timelinenew.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import jm.EmojiListener

import qm.EmojiPanel2Binding

import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.im.chat.timeline.TimelineActivity
import sg.bigo.fire.im.chat.timelinenew.emoji.common.CommonEmojiFragment
import sg.bigo.fire.im.chat.timelinenew.emoji.yy.YYEmojiFragment

import zt.Logger

@Suppress("unused")
class EmojiPanel2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = EmojiPanel2Binding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Requires the view's context to be a TimelineActivity or the cast throws; the init block
     * reads it at once, so it is created during construction.
     */
    val adapter: EmojiPanelAdapter by lazy {
        EmojiPanelAdapter((context as TimelineActivity).supportFragmentManager)
    }

    init {
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // setupWithViewPager has made one tab per page, so indices 0 and 1 exist; inflating
        // without a parent drops the root's XML layout params.
        binding.tabLayout.getTabAt(0)?.setCustomView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_emoji_tab_common,
                null
            )
        )
        binding.tabLayout.getTabAt(1)?.setCustomView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_emoji_tab_yy,
                null
            )
        )

        // The listener is read at click time, so setting it after construction still reaches the
        // button.
        binding.btnBackspace.setOnClickListener { emojiListener?.onBackspace() }
    }

    private var emojiListener: EmojiListener? = null

    fun setEmojiListener(listener: EmojiListener?) {
        this.emojiListener = listener
    }

    inner class EmojiPanelAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val count = 2

        private val mFragments = arrayOfNulls<Fragment>(count)

        override fun getCount(): Int {
            return count
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // super.instantiateItem returns a fragment already held by the FragmentManager without
            // calling getItem, so recording here captures those too; getFragment returns null for
            // a page not yet instantiated.
            mFragments[position] = fragment
            return fragment
        }

        @Nullable
        fun getFragment(position: Int): Fragment? {
            return mFragments[position]
        }

        override fun getItem(position: Int): Fragment {
            val fragment: BaseFragment

            when (position) {
                0 -> {
                    // The listener is copied into the fragment at creation, so a later
                    // setEmojiListener call does not reach pages already created.
                    fragment = CommonEmojiFragment().apply { setEmojiListener(this@EmojiPanel2.emojiListener) }
                }

                1 -> {
                    fragment = YYEmojiFragment().apply { setEmojiListener(this@EmojiPanel2.emojiListener) }
                }

                else -> {
                    fragment = CommonEmojiFragment().apply { setEmojiListener(this@EmojiPanel2.emojiListener) }
                }
            }

            return fragment
        }
    }

    override fun onVisibilityChanged(@NonNull changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logger.info(TAG, "onVisibilityChanged: changedView = $changedView, visibility = $visibility")
        val fragment0 = adapter.getFragment(0) as? CommonEmojiFragment
        // Runs on every visibility change, shown or hidden, including changes of ancestors.
        fragment0?.saveRecentEmojisAndUpdateUI()
    }

    companion object {
        const val TAG = "EmojiPanel2 "
    }
}
