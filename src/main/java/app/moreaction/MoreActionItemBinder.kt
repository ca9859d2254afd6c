/*
 * Binds more-action items into rows of a dialog's list, showing each model's icon and title. When
 * a row is tapped, the companion's handler checks whether the attached fragment is a
 * CommonMoreActionDialogFragment. Only then does it pass the model to that fragment's listener and
 * close the dialog. With any other fragment type the tap does nothing.
 */
package app.moreaction

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding5.TitleBarBinding
import app.list.BindingViewHolder
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import sg.bigo.fire.ui.moreactiondialog.CommonMoreActionDialogFragment

/**
 * The fragment is held only so taps can reach its listener and dismiss it.
 */
class MoreActionItemBinder(private val attachFragment: SafeDialogFragment) :
    ItemViewBinder<MoreActionItem, BindingViewHolder<TitleBarBinding>>() {

    companion object {
        /**
         * Also serves as the item view type returned by MoreActionItem.
         */
        val layoutRes = R.layout.dx

        private fun handleItemClick(binder: MoreActionItemBinder, item: MoreActionItem) {
            val fragment = binder.attachFragment
            if (fragment is CommonMoreActionDialogFragment) {
                val onMoreActionItemClickListener =
                    fragment.onMoreActionItemClickListener
                // A null listener is skipped, but the dialog below is still dismissed.
                onMoreActionItemClickListener?.onMoreActionItemClick(item.moreActionModel)
            }

            // The listener is called before dismissal, so it runs while the dialog is still
            // showing.
            val actionDialogFragment = binder.attachFragment
            if (actionDialogFragment is CommonMoreActionDialogFragment) actionDialogFragment.dismiss()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<TitleBarBinding> =
        BindingViewHolder(TitleBarBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(
        holder: BindingViewHolder<TitleBarBinding>,
        item: MoreActionItem
    ) {
        holder.binding.apply {
            leftIv.setBackgroundResource(item.moreActionModel.leftIconResId)
            titleTv.text = item.moreActionModel.title
            // Rebinding a recycled holder replaces this listener, so a tap always reports the item
            // most recently bound to the row.
            rootView.setOnClickListener {
                handleItemClick(
                    this@MoreActionItemBinder,
                    item
                )
            }
        }
    }
}
