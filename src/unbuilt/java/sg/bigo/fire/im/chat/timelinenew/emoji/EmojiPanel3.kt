/*
 * Provides a single-page emoji panel holding only the common emoji fragment and a backspace
 * button, with no tabs. The adapter is created in init on the hosting TimelineActivity's fragment
 * manager and hands the panel's listener to the page when it is created. Recent emojis are saved
 * when the panel becomes invisible or gone and again when it is detached from the window.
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

import qm.EmojiPanel3Binding

import sg.bigo.fire.im.chat.timeline.TimelineActivity
import sg.bigo.fire.im.chat.timelinenew.emoji.common.CommonEmojiFragment

import zt.Logger

@Suppress("unused")
class EmojiPanel3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = EmojiPanel3Binding.inflate(LayoutInflater.from(context), this, true)

    var adapter: EmojiPanelAdapter? = null

    init {
        // Throws if the context is not a TimelineActivity.
        adapter = EmojiPanelAdapter((context as TimelineActivity).supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.btnBackspace.setOnClickListener { emojiListener?.onBackspace() }
    }

    private var emojiListener: EmojiListener? = null

    fun setEmojiListener(listener: EmojiListener?) {
        this.emojiListener = listener
    }

    inner class EmojiPanelAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val count = 1

        private val mFragments = arrayOfNulls<Fragment>(count)

        override fun getCount(): Int {
            return count
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Records the page whether FragmentPagerAdapter creates it through getItem or reuses
            // one already held by the FragmentManager.
            val fragment = super.instantiateItem(container, position) as Fragment
            mFragments[position] = fragment
            return fragment
        }

        @Nullable
        fun getFragment(position: Int): Fragment? {
            return mFragments[position]
        }

        override fun getItem(position: Int): Fragment {
            // Every position yields a common emoji fragment; with a count of 1 only position 0 is
            // requested.
            return CommonEmojiFragment().apply { setEmojiListener(this@EmojiPanel3.emojiListener) }
        }
    }

    override fun onVisibilityChanged(@NonNull changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logger.info(TAG, "onVisibilityChanged: changedView = $changedView, visibility = $visibility")
        // Becoming VISIBLE does not save, unlike EmojiPanel2, which saves on every change.
        if (visibility == INVISIBLE || visibility == GONE) {
            val fragment0 = adapter?.getFragment(0) as? CommonEmojiFragment
            fragment0?.saveRecentEmojisAndUpdateUI()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Covers removal without a visibility change; if the page was never instantiated
        // getFragment returns null and nothing is saved.
        val fragment0 = adapter?.getFragment(0) as? CommonEmojiFragment
        fragment0?.saveRecentEmojisAndUpdateUI()
    }

    companion object {
        const val TAG = "EmojiPanel3 "
    }
}
