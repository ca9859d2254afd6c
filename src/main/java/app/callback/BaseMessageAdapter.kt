/*
 * Binds one chat message row in a multitype list. Each holder pairs a shared row frame with a
 * content binding from the subclass, and every bind moves that content root into either the
 * incoming or the outgoing container. onBindViewHolder picks the side by viewType, then sets a
 * time label worked out against the item before it. Both side binders call resetViews first, which
 * hides side-specific views and empties both containers, then set nickname, margins, avatar and
 * the avatar's route to the contact page. Subclasses supply content creation, binding, reset and
 * resend; a state icon on outgoing rows forwards its clicks to onResend.
 */
package app.callback

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.binding2.ImMessageItemBinding
import app.chat3.CardGroupChatService
import app.router.SRouter
import app.util7.ScreenUtils
import com.drakeet.multitype.ItemViewBinder
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 消息列表适配器基类
 *
 * 需要覆写 createContentBinding()；
 */
abstract class BaseMessageAdapter<D : BaseMessageItem<*>, CV : ViewBinding>(
    val context: Context
) : ItemViewBinder<D, MessageViewHolder<CV>>() {

    /**
     * Reports the item's own id as this row's id to the multitype adapter.
     */
    override fun getItemId(item: D): Long = item.id

    /**
     * The content binding is created once per holder and reused across binds; its root is attached
     * to a container only during bindIncoming or bindOutgoing.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageViewHolder<CV> {
        val binding = ImMessageItemBinding.inflate(inflater, parent, false)
        val contentBinding = createContentBinding(inflater, parent)
        return MessageViewHolder(binding, contentBinding)
    }

    /**
     * 非通用数据由子类继承自行绑定
     */
    abstract fun createContentBinding(inflater: LayoutInflater, parent: ViewGroup): CV

    /**
     * Side binding comes first because resetViews hides the time view; the label logic below then
     * decides whether to show it again.
     */
    override fun onBindViewHolder(holder: MessageViewHolder<CV>, item: D) {
        // viewType 1: 发送的消息，其他: 接收的消息
        if (item.viewType == 1) {
            bindOutgoing(holder, item)
        } else {
            bindIncoming(holder, item)
        }

        // The label depends on the item just before this row. For example, position 5 looks up
        // item 4 and passes 5, the item count and item 4 to getTimeLabel.
        val type = holder.adapterPosition
        // The cast requires the adapter to be a VoicePlaybackAdapter; anything else throws
        // ClassCastException.
        val markValue = (adapter as VoicePlaybackAdapter<*>)
        // When getItem yields null for the position minus one, no time label is shown.
        val currentItem = markValue[type - 1] as BaseMessageItem<*>?
        val timeTip =
            if (currentItem == null) "" else item.getTimeLabel(type, adapter.itemCount, currentItem)
        // isEmpty is true for both null and "", so either result hides the label and clears its
        // text.
        if (!TextUtils.isEmpty(timeTip)) {
            holder.binding.imTvMessageTime.visibility = View.VISIBLE
            holder.binding.imTvMessageTime.text = timeTip
        } else {
            holder.binding.imTvMessageTime.visibility = View.GONE
            holder.binding.imTvMessageTime.text = ""
        }
    }

    /**
     * resetViews must run before addView: it removes the content root from whichever container
     * held it in an earlier bind.
     */
    fun bindIncoming(holder: MessageViewHolder<CV>, item: D) {
        resetViews(holder, item)

        // 接收的消息: 自定义的ContentView添加到 `imContentContainerIn` 上
        holder.binding.imContentContainerIn.addView(holder.contentBinding.root)

        // Only chatType 2 sets a nickname and margins: 10dp start, 75dp end and 3dp top, converted
        // by dp2px. The nickname falls back to "" when owner info or its user base is missing.
        if (item.message.chatType.toInt() == 2) {
            holder.binding.imTvNicknameIn.text = item.ownerInfo?.userBase?.name ?: ""
            val params = holder.binding.imContentContainerIn.layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = ScreenUtils.dp2px(10f)
            params.marginEnd = ScreenUtils.dp2px(75f)
            params.topMargin = ScreenUtils.dp2px(3f)
            holder.binding.imContentContainerIn.layoutParams = params
        }

        // 固定会话: 头像取自服务，点击无跳转
        if (item.message.chatId == 26198063555018752L) {
            // The service lookup can yield null; then no image is set here.
            val cardConfigs = ServiceLocator.get(CardGroupChatService::class.java)
            if (cardConfigs != null) {
                holder.binding.imIvAvatarIn.setImageResource(cardConfigs.version)
            }
            // An empty listener replaces any listener left from an earlier bind, so tapping this
            // avatar does nothing.
            holder.binding.imIvAvatarIn.setOnClickListener {
            }
        } else {
            // The default image is set first; bindAvatar then loads the owner's URL, but only if
            // owner info is present.
            holder.binding.imIvAvatarIn.setDefaultImageResId(R.drawable.mp)
            holder.binding.imIvAvatarIn.setOnClickListener {
                openIncomingContactInfo(item, this)
            }
            bindAvatar(holder, item)
        }

        // Incoming rows end with the subclass content binding and never show the message state
        // icon.
        bindContent(holder, item)
    }

    /**
     * Mirrors bindIncoming for the current user's side, using the out container and views.
     */
    fun bindOutgoing(holder: MessageViewHolder<CV>, item: D) {
        resetViews(holder, item)

        // 发送的消息: 自定义的ContentView添加到 `imContentContainerOut` 上
        holder.binding.imContentContainerOut.addView(holder.contentBinding.root)

        if (item.message.chatType.toInt() == 2) {
            holder.binding.imTvNicknameOut.text = item.currentUserToken
            val params = holder.binding.imContentContainerOut.layoutParams as ConstraintLayout.LayoutParams
            // These margins are the incoming ones mirrored: 75dp start, 10dp end, 3dp top.
            params.marginStart = ScreenUtils.dp2px(75f)
            params.marginEnd = ScreenUtils.dp2px(10f)
            params.topMargin = ScreenUtils.dp2px(3f)
            holder.binding.imContentContainerOut.layoutParams = params
        }

        holder.binding.imIvAvatarOut.setDefaultImageResId(R.drawable.mp)
        // The current user's key is passed as the avatar URL, on top of the default image.
        holder.binding.imIvAvatarOut.setImageUrl(item.currentUserKey)
        holder.binding.imIvAvatarOut.setOnClickListener {
            openOutgoingContactInfo(item, this)
        }

        // Outgoing rows call bindContentExtras rather than bindContent, then set the delivery
        // state icon and tip.
        bindContentExtras(holder, item)
        bindMessageState(holder, item.message)
    }

    abstract fun bindContent(holder: MessageViewHolder<CV>, item: D)
    abstract fun bindContentExtras(holder: MessageViewHolder<CV>, item: D)

    fun bindAvatar(holder: MessageViewHolder<CV>, item: D) {
        // With no owner info the call returns early and the default image set by the caller stays.
        if (item.ownerInfo == null) return
        holder.binding.imIvAvatarIn.setImageUrl(item.ownerInfo?.userBase?.avatarUrl ?: "")
    }

    /**
     * 根据数据类型重设View的可见性
     */
    fun resetViews(holder: MessageViewHolder<CV>, item: D) {
        // viewType 2 shows the incoming set and hides the outgoing one; any other value does the
        // reverse. Nicknames are hidden for chatType 1 and shown for chatType 2. For any other
        // chatType their visibility is left as the earlier hide steps set it.
        if (item.viewType == 2) {
            holder.binding.imIvAvatarIn.visibility = View.VISIBLE
            holder.binding.imContentContainerIn.visibility = View.VISIBLE
            if (item.chatType.toInt() == 1) {
                holder.binding.imTvNicknameIn.visibility = View.GONE
            } else if (item.chatType.toInt() == 2) {
                holder.binding.imTvNicknameIn.visibility = View.VISIBLE
            }

            holder.binding.imIvAvatarOut.visibility = View.GONE
            holder.binding.imContentContainerOut.visibility = View.GONE
            holder.binding.imTvNicknameOut.visibility = View.GONE
            holder.binding.imIvOwnerFlagOut.visibility = View.GONE
        } else {
            holder.binding.imIvAvatarIn.visibility = View.GONE
            holder.binding.imContentContainerIn.visibility = View.GONE
            holder.binding.imTvNicknameIn.visibility = View.GONE
            holder.binding.imIvOwnerFlagIn.visibility = View.GONE

            holder.binding.imIvAvatarOut.visibility = View.VISIBLE
            holder.binding.imContentContainerOut.visibility = View.VISIBLE
            if (item.chatType.toInt() == 1) {
                holder.binding.imTvNicknameOut.visibility = View.GONE
            } else if (item.chatType.toInt() == 2) {
                holder.binding.imTvNicknameOut.visibility = View.VISIBLE
            }
        }

        // The time, notice, tips and state views start hidden, so later steps show only what
        // applies to this item.
        holder.binding.imTvMessageTime.visibility = View.GONE
        holder.binding.imTvInMessageNotice.visibility = View.GONE
        holder.binding.imTvOutMessageTips.visibility = View.GONE
        holder.binding.imIvMsgState.visibility = View.GONE

        // A view can have only one parent. Emptying both containers detaches the reused content
        // root, so the following addView does not throw even when the row switches sides.
        holder.binding.imContentContainerIn.removeAllViews()
        holder.binding.imContentContainerOut.removeAllViews()

        // Runs last so the subclass sees a holder whose shared views are already reset.
        resetCustomViews(holder)
    }

    /**
     * Maps the message status to the state icon and tip. Statuses 4 and 7 give a clickable icon
     * with no tip. 1 and 6 give a disabled icon of another image. 10, 38, 37, 9, 16 and 18 add a
     * clickable icon plus a tip string; 10 and 38 share one string and the others each get their
     * own. 20 sets a listener but disables the icon. 29 clears the listener and disables it. Any
     * other status hides the icon. For example, status 37 shows the icon enabled, with tip k2.
     */
    fun bindMessageState(holder: MessageViewHolder<CV>, message: BigoMessage) {
        // A click on the icon passes this row's message to onResend through the companion helper.
        val msgStateClickListener = View.OnClickListener {
            onMessageStateClick(this, message)
        }

        val status = message.status.toInt()

        if (status == 4 || status == 7) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.isEnabled = true
        } else if (status == 1 || status == 6) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.p8)
            holder.binding.imIvMsgState.isEnabled = false
        } else if (status == 10 || status == 38) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.isEnabled = true
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.k3)
        } else if (status == 37) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.isEnabled = true
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.k2)
        } else if (status == 9) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.isEnabled = true
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.k0)
        } else if (status == 16) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.isEnabled = true
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.k1)
        } else if (status == 20) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.isEnabled = false
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.k4)
        } else if (status == 18) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setOnClickListener(msgStateClickListener)
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.isEnabled = true
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.jz)
        } else if (status == 29) {
            holder.binding.imIvMsgState.visibility = View.VISIBLE
            holder.binding.imIvMsgState.setImageResource(R.drawable.e4)
            holder.binding.imIvMsgState.setOnClickListener(null)
            holder.binding.imIvMsgState.isEnabled = false
            holder.binding.imTvOutMessageTips.visibility = View.VISIBLE
            holder.binding.imTvOutMessageTips.setText(R.string.jy)
        } else {
            // 其他状态处理成不可见
            holder.binding.imIvMsgState.visibility = View.GONE
            // Clearing the listener stops a recycled holder from keeping a resend click from an
            // earlier message.
            holder.binding.imIvMsgState.setOnClickListener(null)
        }
    }

    /**
     * Receives the message whose state icon was clicked.
     */
    abstract fun onResend(message: BigoMessage)

    /**
     * 在这里重置所有可见的***ContentView***为初始数据
     */
    abstract fun resetCustomViews(holder: MessageViewHolder<CV>)

    /**
     * Static helpers used by the click listeners; each receives the adapter for its context or its
     * onResend.
     */
    companion object {
        /**
         * 进入联系人信息页
         */
        @JvmStatic
        private fun openIncomingContactInfo(message: BaseMessageItem<*>, adapter: BaseMessageAdapter<*, *>) {
            // Both helpers open the contact info route with the message's uid as ownerUid and the
            // same page source, launched from the adapter's context.
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            builder.withLong("ownerUid", message.message.uid)
            builder.withString("pageSource", "T2_Message")
            builder.navigate(adapter.context)
        }

        @JvmStatic
        private fun openOutgoingContactInfo(message: BaseMessageItem<*>, adapter: BaseMessageAdapter<*, *>) {
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            builder.withLong("ownerUid", message.message.uid)
            builder.withString("pageSource", "T2_Message")
            builder.navigate(adapter.context)
        }

        @JvmStatic
        private fun onMessageStateClick(adapter: BaseMessageAdapter<*, *>, message: BigoMessage) {
            // Delegates to the subclass, so the resend behaviour comes from the concrete adapter.
            adapter.onResend(message)
        }
    }
}
