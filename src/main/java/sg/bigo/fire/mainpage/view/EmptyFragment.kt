package sg.bigo.fire.mainpage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sg.bigo.fire.component.BaseFragment

/**
 * The page behind the middle "+" tab, and what the pager shows for a slot without a tab: the "+"
 * tab opens the publish sheet instead of showing a page, so this page holds nothing.
 */
class EmptyFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = View(inflater.context)
}
