/*
 * Renders constellation bell chat messages as full-width timeline rows. For incoming and outgoing
 * messages, the binder copies the raw BigoMessage into a ConstellationBellMessage and has the
 * holder draw its contentData through Compose. It then sizes the row container to the screen width
 * less a 10dp margin on each side and hides the badge and footer. The only state kept across
 * recompositions is the remembered bean behind the fold toggle.
 */
package sg.bigo.fire.im.chat.timeline.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout

import dm.MsgBinder
import dm.MsgViewHolder

import sg.bigo.fire.R
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.im.chat.timelinenew.view.ConstellationBellComposeView
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage
import sg.bigo.sdk.message.datatype.BigoMessage

import zh.TextMeasureHelper

class ConstellationBellMsgBinder constructor(context: Context) : MsgBinder<ConstellationBellMsgBinder.ConstellationBellMsgViewHolder>(context) {

    class ConstellationBellMsgViewHolder(inflater: LayoutInflater, parent: ViewGroup, resId: Int) :
        MsgViewHolder(inflater, parent, resId) {

        private val composeView: ComposeView = contentView.findViewById(R.id.constellationContent)

        fun bind(item: ConstellationBellMessage) {
            // setContent replaces the previous content, so a recycled holder shows only the latest
            // message; when contentData is null nothing is composed.
            composeView.setContent {
                item.contentData?.let {
                    // Keyed on the bean instance, so binding a different bean starts from that
                    // bean, while recompositions with the same one keep the toggled state.
                    val constellationBellBean = remember(it) { mutableStateOf(it) }
                    ConstellationBellComposeView(constellationBellBean) {
                        // Toggle the fold state and publish a fresh copy so the state change is observed
                        constellationBellBean.value = ConstellationBellBean().apply {
                            // The flip is applied to the current bean before copyFrom, so the new
                            // instance carries the flipped flag; swapping the two steps would copy
                            // the old flag and the toggle would show no change. The current bean
                            // is mutated too.
                            constellationBellBean.value.isUnFold =
                                !constellationBellBean.value.isUnFold
                            copyFrom(constellationBellBean.value)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ConstellationBellMsgViewHolder {
        return ConstellationBellMsgViewHolder(inflater, parent, R.layout.item_msg_constellation_bell)
    }

    override fun onBindInViewHolder(holder: ConstellationBellMsgViewHolder, item: BigoMessage) {
        // Incoming rows are sized through fullWidthView, outgoing rows through fullWidthAltView.
        bindFullWidthLayout(holder, ConstellationBellMessage().apply { copyFrom(item) })
    }

    override fun onBindOutViewHolder(holder: ConstellationBellMsgViewHolder, item: BigoMessage) {
        bindFullWidthLayoutAlt(holder, ConstellationBellMessage().apply { copyFrom(item) })
    }

    /// 通用，全屏布局项
    private fun bindFullWidthLayout(holder: ConstellationBellMsgViewHolder, item: ConstellationBellMessage) {
        holder.bind(item)
        // The cast requires the container's layout params to be ConstraintLayout ones or it
        // throws; assigning them back makes the view lay out again with the new size.
        holder.fullWidthView.layoutParams =
            (holder.fullWidthView.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                params.width = TextMeasureHelper.getScreenWidth() - TextMeasureHelper.dp2px(10f) * 2
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                params.leftMargin = TextMeasureHelper.dp2px(10f)
                params.rightMargin = TextMeasureHelper.dp2px(10f)
            }
        holder.badgeView.visibility = View.GONE
        holder.footerView.visibility = View.GONE
    }

    private fun bindFullWidthLayoutAlt(holder: ConstellationBellMsgViewHolder, item: ConstellationBellMessage) {
        holder.bind(item)

        holder.fullWidthAltView.layoutParams =
            (holder.fullWidthAltView.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                params.width = TextMeasureHelper.getScreenWidth() - TextMeasureHelper.dp2px(10f) * 2
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                params.leftMargin = TextMeasureHelper.dp2px(10f)
                params.rightMargin = TextMeasureHelper.dp2px(10f)
            }

        holder.badgeView.visibility = View.GONE
        holder.footerView.visibility = View.GONE
    }
}
