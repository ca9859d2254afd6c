/*
 * Shows a constellation-bell message as a full-width Compose bubble on either the incoming or the
 * outgoing side. Both bind paths hide both avatars, show one container sized to the display width
 * minus two 10dp margins, and then set Compose content on the holder's constellation view. That
 * content holds the message's contentData in remembered mutable state. It gives
 * ConstellationBellContainer a callback that flips the fold flag and stores a copied bean, so the
 * change is observed and the UI recomposes.
 */
package sg.bigo.fire.im.chat.common.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.ConstellationBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chatitems.ConstellationBellItemData
import app.util7.ScreenUtils
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.im.chat.one2one.view.ConstellationBellContainer
import sg.bigo.sdk.message.datatype.BigoMessage

class ConstellationBellMsgBinder(context: Context) :
    BaseMessageAdapter<ConstellationBellItemData, ConstellationBinding>(context) {

    /**
     * Incoming layout. Unlike the card binder, no nickname view is touched here.
     */
    override fun bindContent(vh: MessageViewHolder<ConstellationBinding>, item: ConstellationBellItemData) {
        vh.binding.imIvAvatarIn.visibility = View.GONE
        vh.binding.imIvAvatarOut.visibility = View.GONE
        vh.binding.imContentContainerIn.visibility = View.VISIBLE
        vh.binding.imContentContainerOut.visibility = View.GONE
        val params =
            vh.binding.imContentContainerIn.layoutParams as ConstraintLayout.LayoutParams
        // For example, if the display is 1080px and dp2px(10f) gives 30, the container is 1020px
        // wide with 30px on each side.
        params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(10f) * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.leftMargin = ScreenUtils.dp2px(10f)
        params.rightMargin = ScreenUtils.dp2px(10f)
        vh.binding.imContentContainerIn.layoutParams = params
        bindItem(vh, item)
    }

    /**
     * Outgoing mirror of bindContent, using the outgoing container.
     */
    override fun bindContentExtras(
        vh: MessageViewHolder<ConstellationBinding>,
        item: ConstellationBellItemData
    ) {
        vh.binding.imIvAvatarIn.visibility = View.GONE
        vh.binding.imIvAvatarOut.visibility = View.GONE
        vh.binding.imContentContainerOut.visibility = View.VISIBLE
        vh.binding.imContentContainerIn.visibility = View.GONE

        val params =
            vh.binding.imContentContainerOut.layoutParams as ConstraintLayout.LayoutParams
        params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(10f) * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.leftMargin = ScreenUtils.dp2px(10f)
        params.rightMargin = ScreenUtils.dp2px(10f)
        vh.binding.imContentContainerOut.layoutParams = params

        bindItem(vh, item)
    }

    override fun onResend(message: BigoMessage) {
    }

    override fun createContentBinding(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ConstellationBinding {
        return ConstellationBinding.inflate(inflater, parent, false)
    }

    override fun resetCustomViews(vh: MessageViewHolder<ConstellationBinding>) {
    }

    private fun bindItem(
        vh: MessageViewHolder<ConstellationBinding>,
        item: ConstellationBellItemData
    ) {
        vh.setComposeContent(item)
    }

    private fun MessageViewHolder<ConstellationBinding>.setComposeContent(
        item: ConstellationBellItemData
    ) {
        // Each bind replaces the view's previous composition with one built for this item.
        contentBinding.constellationContent.setContent {
            // When contentData is null, the composition is empty and nothing is drawn.
            item.message.contentData?.let {
                // Keyed on the bean instance. Recompositions with the same bean keep the toggled
                // state, while a different bean starts fresh from that bean.
                val data = remember(it) {
                    mutableStateOf(it)
                }
                ConstellationBellContainer(
                    data = data,
                ) {
                    // Toggle the fold state and publish a fresh copy so the state change is observed
                    val copyBean = ConstellationBellBean()
                    // Flips the flag on the current bean in place. On the first toggle this is the
                    // message's own contentData object, so that object changes as well.
                    data.value.isUnFold = data.value.isUnFold.not()
                    copyBean.copyFrom(data.value)
                    // Assigning a different object to the state is what triggers recomposition.
                    // Changing only a field of the held bean would not be observed.
                    data.value = copyBean
                }
            }
        }
    }
}
