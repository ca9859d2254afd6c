package broadcast.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.ItemViewBinder
import app.binding.EmptyBinding
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.settings2.SettingsConfig
import moment.MomentNavigator
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastFragment
import sg.bigo.fire.broadcast.browse.follow.FollowBroadcastFragment
import sg.bigo.fire.broadcast.browse.recommend.HotBroadcastFragment
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import ui.list.EmptyErrorItem

class EmptyStateAdapter(
    private val fragment: BaseBroadcastFragment
) : ItemViewBinder<EmptyErrorItem, BindingViewHolder<EmptyBinding>>() {

    companion object {

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<EmptyBinding> {
        val binding = EmptyBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<EmptyBinding>,
        item: EmptyErrorItem
    ) {
        val binding = holder.binding
        // Each handled type makes the action text visible and sets a new click listener, so a
        // reused holder takes the handler of the item just bound.
        when (item.type) {
            BroadcastEmptyErrorType.NetError -> {
                binding.actionText.isVisible = true
                binding.emptyText.setText(R.string.b2)
                binding.emptyIcon.setImageResource(R.drawable.nr)
                binding.actionText.setText(R.string.b_)
                binding.actionText.setOnClickListener { refreshFragment() }
            }
            BroadcastEmptyErrorType.HotEmpty -> {
                binding.actionText.isVisible = true
                binding.actionText.setText(R.string.b7)
                binding.emptyIcon.setImageResource(R.drawable.nm)
                binding.emptyText.setText(R.string.ap)
                binding.actionText.setOnClickListener { onHotEmptyClick() }
            }
            BroadcastEmptyErrorType.FollowEmpty -> {
                binding.actionText.isVisible = true
                binding.actionText.setText(R.string.ak)
                binding.emptyIcon.setImageResource(R.drawable.no)
                binding.emptyText.setText(R.string.aj)
                binding.actionText.setOnClickListener { openFriendsSocial() }
            }

            else -> {}
        }
    }

    /**
     * Passes the fragment's activity as it is; Fragment.getActivity returns null while the
     * fragment is detached.
     */
    private fun onHotEmptyClick() {
        MomentNavigator.openPublish(fragment.activity)
    }

    /**
     * Only HotBroadcastFragment and FollowBroadcastFragment are reloaded; for any other
     * BaseBroadcastFragment subclass the retry click does nothing.
     */
    private fun refreshFragment() {
        if (fragment is HotBroadcastFragment) {
            (fragment as? HotBroadcastFragment)?.refreshData()
        } else if (fragment is FollowBroadcastFragment) {
            (fragment as? FollowBroadcastFragment)?.refreshData()
        }
    }

    /**
     * 打开朋友和社区
     */
    private fun openFriendsSocial() {
        // Returns without navigating when the fragment is not attached to an activity.
        val activity = fragment.activity ?: return
        var c = SettingsConfig.instance.fireCard
        // The authority is "friends" only when the setting equals the string "1"; TextUtils.equals
        // accepts null, so a null or any other value gives "social".
        val authority = if (TextUtils.equals("1", c)) {
            "friends"
        } else {
            "social"
        }

        val b = Uri.Builder()
            .scheme("fire")
            .authority(authority)
            .appendQueryParameter("local_jump", "1")

        DeepLinkHelper.dispatch(
            activity,
            b.build().toString(),
            null
        )
    }
}
