/*
 * Binds hot-board entries to rows that hold a HotBoardCardView. The card draws itself through
 * bindData, and it reports button presses back through a callback this adapter installs on each
 * bind. The "pass_note" action opens a chat, and the "follow" action sends a follow request
 * through the optional view model. Tapping the row outside the card's actions opens the user's
 * contact page.
 */
package radar.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.router.SRouter
import sg.bigo.fire.radar.view.HotBoardCardView
import sg.bigo.fire.radar.viewmodel.RadarHotListViewModel
import sg.bigo.fire.radarserviceapi.proto.RelationType
import com.drakeet.multitype.ItemViewBinder
import radar.follow.RadarHotItem
import ui.binding.HotBoardCardBinding

class HotBoardAdapter(
    private val viewModel: RadarHotListViewModel?
) : ItemViewBinder<RadarHotItem, BindingViewHolder<HotBoardCardBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<HotBoardCardBinding> {
        return BindingViewHolder(HotBoardCardBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<HotBoardCardBinding>,
        item: RadarHotItem
    ) {
        // Order matters: the card is filled first, then its callback is replaced. A recycled card
        // therefore never keeps the listener made for its previous item.
        val cardView = holder.binding.hotCardView
        cardView.bindData(item)
        cardView.cardActionCallback = HotBoardActionListener(cardView,this)
        holder.binding.root.setOnClickListener {
            openContactInfo(item, holder)
        }
    }

    /**
     * A nested (not inner) class, so it holds the adapter explicitly. Kotlin still lets it read
     * the adapter's private viewModel.
     */
    class HotBoardActionListener(
        private val cardView: HotBoardCardView,
        private val adapter: HotBoardAdapter
    ) : HotBoardCardView.CardActionCallback {
        /**
         * Action ids are compared as exact strings. Any id other than "pass_note" or "follow" is
         * ignored.
         */
        override fun onCardAction(actionId: String, hotBoardItemData: RadarHotItem) {
            if (actionId == "pass_note") {
                openChat(cardView, hotBoardItemData)
            } else if (actionId == "follow") {
                // If the view model is null, the follow action does nothing.
                adapter.viewModel?.relationOpReq(
                    hotBoardItemData.uid,
                    RelationType.FOLLOW.value
                )
            }
        }

        /**
         * Uses "T1_ExtensionRadar" as the source, and navigates from the card view's context
         * instead of the row root.
         */
        private fun openChat(
            cardView: HotBoardCardView,
            item: RadarHotItem
        ) {
            SRouter.getInstance().build("/fire/im/timeline").apply {
                withLong("chat_id", item.uid)
                withString("from", "T1_ExtensionRadar")
                navigate(cardView.context)
            }
        }
    }

    /**
     * Sends the uid as ownerUid, with the same source string as the chat route.
     */
    private fun openContactInfo(
        item: RadarHotItem,
        holder: BindingViewHolder<HotBoardCardBinding>,
    ) {
        SRouter.getInstance().build("/fire/contactInfo").apply {
            withLong("ownerUid", item.uid)
            withString("pageSource", "T1_ExtensionRadar")
            navigate(holder.binding.root.context)
        }
    }
}
