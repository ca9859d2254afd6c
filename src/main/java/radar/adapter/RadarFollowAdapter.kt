/*
 * Binds follow-list entries to rows holding a FollowCardView, for either the following list or the
 * fans list. The relationType given at construction decides which. The card fills itself through
 * bind and reports "pass_note" and "follow" presses through a callback set on each bind. A tap on
 * the row opens the contact page. The source string and report event for that tap depend on
 * relationType, while the card's own actions always use the same chat source.
 */
package radar.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.router.SRouter
import sg.bigo.fire.radar.view.FollowCardView
import sg.bigo.fire.radar.viewmodel.RadarFollowListViewModel
import sg.bigo.fire.radarserviceapi.proto.RelationType
import sg.bigo.fire.report.redar.RadarReport
import com.drakeet.multitype.ItemViewBinder
import radar.follow.FollowCardItem
import ui.binding.FollowCardBinding

/**
 * relationType is compared only against RelationType.FOLLOW.value. Every other value is treated as
 * the fans list.
 */
class RadarFollowAdapter(
    private val viewModel: RadarFollowListViewModel?,  // 保持可为 null
    private val relationType: Int
) : ItemViewBinder<FollowCardItem, BindingViewHolder<FollowCardBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FollowCardBinding> {
        return BindingViewHolder(FollowCardBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<FollowCardBinding>,
        item: FollowCardItem
    ) {
        val cardView = holder.binding.followCardView
        cardView.bind(item)
        // Setting the callback after bind replaces any listener left on a recycled card.
        cardView.cardActionCallback = CardActionListener(cardView,this)
        holder.binding.root.setOnClickListener {
            // Example: if relationType equals FOLLOW.value, then pageName is "T3_FollowingList"
            // and MY_FOLLOW_GOTO_PERSONAL_HOME_PAGE is reported. Otherwise, pageName is
            // "T3_FansList" and FOLLOW_ME_GOTO_PERSONAL_HOME_PAGE is reported.
            val pageName = if (relationType == RelationType.FOLLOW.value) {
                "T3_FollowingList"
            } else {
                "T3_FansList"
            }
            openContactInfo(holder, item, pageName)
            // The report choice compares pageName with the same literal chosen above, so both
            // strings must change together.
            if(pageName=="T3_FollowingList") {
                RadarReport.MY_FOLLOW_GOTO_PERSONAL_HOME_PAGE.ReportEvent(item.followInfo.uid.toString()).send()
            } else{
                RadarReport.FOLLOW_ME_GOTO_PERSONAL_HOME_PAGE.ReportEvent(item.followInfo.uid.toString()).send()
            }

        }
    }

    class CardActionListener(
        private val cardView: FollowCardView,
        // 确保 adapter 是 RadarFollowAdapter 类型，这样才能访问 viewModel 属性
        private val adapter: RadarFollowAdapter
    ) : FollowCardView.CardActionCallback {
        /**
         * Action ids must match exactly; any other id is ignored.
         */
        override fun onCardAction(actionId: String, followCardItemData: FollowCardItem) {
            if (actionId == "pass_note") {
                openChat(cardView, followCardItemData)
            } else if (actionId == "follow") {
                // 在这里安全地访问 adapter.viewModel
                // 因为 adapter 构造函数中已经初始化 viewModel (可能为null)
                adapter.viewModel?.relationOpReq(
                    followCardItemData.followInfo.uid,
                    RelationType.FOLLOW.value
                )
            }
        }

        /**
         * The chat source is "T1_ExtensionRadar" whatever the relationType, and navigation starts
         * from the card view's context.
         */
        private fun openChat(
            cardView: FollowCardView,
            item: FollowCardItem
        ) {
            SRouter.getInstance().build("/fire/im/timeline").apply {
                withLong("chat_id", item.followInfo.uid)
                withString("from", "T1_ExtensionRadar")
                navigate(cardView.context)
            }
        }
    }

    /**
     * source is nullable and passed to withString as it stands; here it always receives one of the
     * two page names.
     */
    private fun openContactInfo(
        holder: BindingViewHolder<FollowCardBinding>,
        item: FollowCardItem,
        source: String?
    ) {
        SRouter.getInstance().build("/fire/contactInfo").apply {
            withLong("ownerUid", item.followInfo.uid)
            withString("pageSource", source)
            navigate(holder.binding.root.context)
        }
    }
}
