package app.ui.item

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 给一个 ViewPager2 使用的自定义文案的 Adapter
 */
abstract class FragmentAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    /**
     * Title for the page at position; must cover every page index.
     */
    abstract fun getPageTitle(position: Int): String
}
