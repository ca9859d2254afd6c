package sg.bigo.fire.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding4.MessageTabsBinding
import app.binding4.MsgFragmentBinding
import app.ui.item.FragmentAdapter
import redpoint2.RedPointHandler
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.message.followme.FollowMeFragment
import sg.bigo.fire.message.interactive.InteractiveFragment
import sg.bigo.fire.message.notification.NotificationFragment

/**
 * "/fire/notificationmessage": the notification messages of the moments tab, in three tabs —
 * interactions, follows of me and system notices — each with its unread count as a badge.
 * The extra "tab" picks the tab to open (0 to 2, default 0).
 */
class NotificationMsgActivity : BaseActivity() {

    companion object {
        const val KEY_TAB = "tab"
        const val TAB_INTERACTIVE = 0
        const val TAB_FOLLOW_ME = 1
        const val TAB_SYSTEM = 2
    }

    private lateinit var binding: MsgFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MsgFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            val tabs = NotificationTabsFragment()
            tabs.arguments = Bundle().apply { putInt(KEY_TAB, intent.getIntExtra(KEY_TAB, TAB_INTERACTIVE)) }
            supportFragmentManager.beginTransaction()
                .replace(binding.msgFragmentContainer.id, tabs)
                .commit()
        }
    }

    /**
     * The three tabs of the page over a ViewPager2.
     */
    class NotificationTabsFragment : Fragment() {

        private val titles = intArrayOf(
            R.string.im_notification_tab_interactive,
            R.string.im_notification_tab_follow_me,
            R.string.im_notification_tab_system
        )
        private val redPoints = arrayOf("Interactive", "FollowMe", "System")

        private lateinit var binding: MessageTabsBinding

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = MessageTabsBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val adapter = object : FragmentAdapter(this) {
                override fun getItemCount(): Int = titles.size

                override fun createFragment(position: Int): Fragment = when (position) {
                    TAB_FOLLOW_ME -> FollowMeFragment()
                    TAB_SYSTEM -> NotificationFragment()
                    else -> InteractiveFragment()
                }

                override fun getPageTitle(position: Int): String = getString(titles[position])
            }
            binding.msgViewPage2.adapter = adapter
            val tab = (arguments?.getInt(KEY_TAB) ?: TAB_INTERACTIVE).takeIf { it in titles.indices } ?: TAB_INTERACTIVE
            binding.msgTabLayout.createMediatorAndAttach(binding.msgViewPage2, adapter, tab)
            binding.msgViewPage2.setCurrentItem(tab, false)
        }

        override fun onResume() {
            super.onResume()
            // The tabs clear their red points when shown; the badges follow on return.
            val handler = ServiceLocator.get(RedPointHandler::class.java)
            for (i in redPoints.indices) {
                binding.msgTabLayout.setBadgeCount(i, handler?.getPoint(redPoints[i]) ?: 0)
            }
        }
    }
}
