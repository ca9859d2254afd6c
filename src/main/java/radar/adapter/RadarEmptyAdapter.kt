/*
 * Fills a placeholder row for an empty or failed list, choosing the icon, message and action
 * button from the item's error type. A network error offers a retry, which calls refreshData on
 * whichever known fragment type the adapter holds. The three "empty follow" cases offer a button
 * that dispatches a deep link to the hot tab of the broadcast screen. The empty hot list hides the
 * action button entirely. The fragment reference is mutable and nullable, so the retry reaches
 * only the fragment set at the time of the click.
 */
package radar.adapter

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import sg.bigo.fire.R
import sg.bigo.fire.radar.const_.RadarEmptyErrorType
import sg.bigo.fire.radar.fragment.NoteFollowMeFragment
import sg.bigo.fire.radar.fragment.RadarFollowFollowFragment
import sg.bigo.fire.radar.fragment.RadarHotFragment
import com.drakeet.multitype.ItemViewBinder
import radar.follow.RadarEmptyItem
import ui.binding.EmptyStateBinding

/**
 * The fragment is a var, so it can be swapped or cleared after creation. A null or unlisted
 * fragment type makes the retry do nothing.
 */
class RadarEmptyAdapter(
    var fragment: Fragment?
) : ItemViewBinder<RadarEmptyItem, BindingViewHolder<EmptyStateBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<EmptyStateBinding> {
        return BindingViewHolder(EmptyStateBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<EmptyStateBinding>,
        itemData: RadarEmptyItem
    ) {
        // Each branch sets actionTv visibility itself, because holders are recycled across error
        // types. Any other error type leaves every view as it was.
        when (itemData.errorType) {
            RadarEmptyErrorType.HotEmpty -> {
                // No click listener is set here; with the button hidden, it cannot be tapped.
                holder.binding.actionTv.visibility = View.GONE
                holder.binding.iconEmptyIv.setImageResource(R.drawable.nm)
                holder.binding.emptyTv.setText(R.string.ui)
            }

            RadarEmptyErrorType.NetError -> {
                holder.binding.actionTv.visibility = View.VISIBLE
                holder.binding.emptyTv.setText(R.string.uk)
                holder.binding.iconEmptyIv.setImageResource(R.drawable.nr)
                holder.binding.actionTv.setText(R.string.uq)
                holder.binding.actionTv.setOnClickListener {
                    refreshFragmentData()
                }
            }

            RadarEmptyErrorType.RadarFollowMeEmpty -> {
                holder.binding.actionTv.visibility = View.VISIBLE
                holder.binding.actionTv.setText(R.string.uc)
                holder.binding.iconEmptyIv.setImageResource(R.drawable.no)
                holder.binding.emptyTv.setText(R.string.um)
                // The context is cast with as?, so a context that is not an Activity becomes null
                // and the deep link is skipped.
                holder.binding.actionTv.setOnClickListener {
                    openHotBroadcast(holder.binding.root.context as? Activity)
                }
            }

            RadarEmptyErrorType.RadarMyFollowEmpty -> {
                holder.binding.actionTv.visibility = View.VISIBLE
                holder.binding.actionTv.setText(R.string.uc)
                holder.binding.iconEmptyIv.setImageResource(R.drawable.no)
                holder.binding.emptyTv.setText(R.string.un)
                holder.binding.actionTv.setOnClickListener {
                    openHotBroadcast(holder.binding.root.context as? Activity)
                }
            }

            RadarEmptyErrorType.NoteFollowMeEmpty -> {
                holder.binding.actionTv.visibility = View.VISIBLE
                holder.binding.actionTv.setText(R.string.uc)
                holder.binding.iconEmptyIv.setImageResource(R.drawable.no)
                holder.binding.emptyTv.setText(R.string.ur)
                holder.binding.actionTv.setOnClickListener {
                    openHotBroadcast(holder.binding.root.context as? Activity)
                }
            }

            else -> {}
        }
    }

    private fun refreshFragmentData() {
        // The is checks are followed by as? casts because smart casts do not apply to a mutable
        // property. Only the first matching branch runs.
        when {
            fragment is RadarHotFragment -> {
                (fragment as? RadarHotFragment)?.refreshData()
            }
            fragment is RadarFollowFollowFragment -> {
                (fragment as? RadarFollowFollowFragment)?.refreshData()
            }
            fragment is NoteFollowMeFragment -> {
                (fragment as? NoteFollowMeFragment)?.refreshData()
            }
        }
    }

    fun openHotBroadcast(activity: Activity?) {
        val hotBroadcastUri = Uri.Builder().apply {
            scheme("fire")
            authority("broadcast")
            appendQueryParameter("tab", "hot")
            appendQueryParameter("local_jump", "1")
        }.build()
        // With a null activity, nothing is dispatched. The third argument to dispatch is passed as
        // null.
        activity?.let {
            DeepLinkHelper.dispatch(it, hotBroadcastUri.toString(), null)
        }
    }
}
