/*
 * Shows the empty state of the fans list. Each holder inflates the follow-me empty layout without
 * attaching it to the parent, leaving that to the list. Binding changes nothing, since the empty
 * item carries no data to display.
 */
package app.fanslist

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding4.FollowMeEmptyBinding
import app.follow.FollowEmptyItem
import app.list.BindingViewHolder

class EmptyStateDelegate  : ItemViewBinder<FollowEmptyItem, BindingViewHolder<FollowMeEmptyBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<FollowMeEmptyBinding>, item: FollowEmptyItem) {

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FollowMeEmptyBinding> {
         val binding = FollowMeEmptyBinding.inflate(
           inflater,
           parent,
           false
       )

        return BindingViewHolder(binding)
    }

}
