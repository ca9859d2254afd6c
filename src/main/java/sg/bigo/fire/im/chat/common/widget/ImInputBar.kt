/*
 * Runs a chat input bar that moves the user between the soft keyboard, an emoji panel, an
 * expandable panel and voice-record mode, and keeps the send button in step with the text. Both
 * panels come in through attachExpandablePanel and attachEmojiPanel, which must run before any
 * click or layout pass because their fields are lateinit. A layout listener, live while the bar is
 * attached, derives keyboardOpen and the keyboard height and sizes both panels to that height.
 * Swaps between keyboard and panel pin the window to ADJUST_NOTHING, then after EMOJI_SHOW_DELAY
 * hide the panel and restore ADJUST_RESIZE.
 */
package sg.bigo.fire.im.chat.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import sg.bigo.fire.R
import sg.bigo.fire.im.chat.BaseChatActivity
import sg.bigo.fire.im.chat.common.emoji.EmojiPanel3
import sg.bigo.fire.report.im.IMStatReport

import app.binding2.ChatInputBarBinding
import app.util7.ResourceUtils
import ui.adapter.SpanCallback
import app.ui.common.TextWatcherAdapter
import app.util7.ViewUtils
import ui.adapter.ImInputBarListener
import env.EnvPrefs

class ImInputBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SpanCallback {

    companion object {
        val TAG = "InputBar"
        // 表情显示延时更改Window Mode
        private const val EMOJI_SHOW_DELAY = 250L
    }

    lateinit var binding: ChatInputBarBinding

    lateinit var etContent: EditText

    lateinit var btnRecordVoice: Button

    /**
     * Assigned only by attachExpandablePanel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatExpandablePanel: ChatExpandablePanel

    /**
     * Assigned only by attachEmojiPanel, which also registers this bar as the panel's
     * SpanCallback.
     */
    lateinit var chatEmojiPanel: EmojiPanel3

    /**
     * The same instance is added on attach and removed on detach, so the removal matches the
     * registration.
     */
    var onGlobalChangeListener = GlobalLayoutListener()

    /**
     * Written only by onKeyboardStateChanged, so after hideKeyboard or showKeyboard it changes
     * only on the next layout pass.
     */
    var keyboardOpen = false

    /**
     * Told only when a panel opens while neither the keyboard nor that panel was showing.
     */
    var inputBarListener: ImInputBarListener? = null

    init {
        initView(context)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        // With this as root, the returned view is the bar itself, and bind looks up its children.
        val view = View.inflate(context, R.layout.dp, this)
        binding = ChatInputBarBinding.bind(view)
        etContent = binding.etContent
        btnRecordVoice = binding.btnRecordVoice

        //初始化状态
        binding.ibSend.visibility = View.GONE
        binding.ibSend.isEnabled = false

        binding.ibSend.setOnClickListener { onSendClick() }
        binding.ibExpand.setOnClickListener { onKeyboardToggleClick() }
        binding.ibEmoji.setOnClickListener { onEmojiClick() }
        etContent.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
        etContent.setOnClickListener { onEditClick() }
        binding.ibVoice.setOnClickListener { onModeSwitchClick() }

        etContent.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Caps the text at 500 chars by cutting the excess just before the cursor: pasting
                // 5 chars after 498 gives 503 with selectionEnd 503, so delete(500, 503) leaves
                // 500. The delete re-enters this method, which clears the error, and the next line
                // sets it again, so it stays shown.
                if (s!!.length > 500) {
                    val selection = etContent.selectionEnd
                    s.delete(selection - (s.length - 500), selection)
                    etContent.error = ResourceUtils.getString(R.string.jt)
                } else {
                    etContent.error = null
                }

                // Send and expand share one slot: empty text shows expand and disables send, while
                // any text shows an enabled send button.
                if (TextUtils.isEmpty(s)) {
                    binding.ibSend.visibility = View.GONE
                    binding.ibExpand.visibility = View.VISIBLE
                    binding.ibSend.isEnabled = false
                } else {
                    binding.ibSend.visibility = View.VISIBLE
                    binding.ibExpand.visibility = View.GONE
                    binding.ibSend.isEnabled = true
                }
            }
        })
    }

    /**
     * Sends only when the context is a BaseChatActivity; the field is not cleared here.
     */
    private fun onSendClick() {
        // 发送消息
        (context as? BaseChatActivity)?.sendTextMsg(etContent.text.toString())
    }

    private fun onKeyboardToggleClick() {
        if (keyboardOpen) {
            // The panel, sized to the keyboard, is shown before the keyboard hides, and
            // ADJUST_NOTHING keeps the window from resizing in between.
            ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            showExpandablePanel()
            hideKeyboard()
        } else {
            if (chatExpandablePanel.visibility == View.VISIBLE) {
                ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                // The panel keeps its space until the keyboard has had EMOJI_SHOW_DELAY ms to come
                // up.
                showKeyboard()
                etContent.postDelayed({
                    hideExpandablePanel()
                    ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }, EMOJI_SHOW_DELAY)
            } else {
                // Neither is open: leave voice mode (child 0 holds the text field) and close the
                // emoji panel, so only the expandable panel shows.
                etContent.visibility = View.VISIBLE
                if (binding.vfInputArea.displayedChild != 0) {
                    binding.vfInputArea.displayedChild = 0
                    binding.ibVoice.setBackgroundResource(R.drawable.ov)
                }

                if (chatEmojiPanel.visibility == View.VISIBLE) {
                    hideEmojiPanel()
                }

                showExpandablePanel()
                inputBarListener?.onInputBarExpand()
            }
        }
    }

    private fun onEmojiClick() {
        // Same three-way swap as onKeyboardToggleClick, with the emoji panel in place of the
        // expandable one.
        if (keyboardOpen) {
            ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            showEmojiPanel();
            hideKeyboard();
        } else {
            if (chatEmojiPanel.visibility == View.VISIBLE) {
                ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                showKeyboard();
                etContent.postDelayed({
                    hideEmojiPanel()
                    ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }, EMOJI_SHOW_DELAY)
            } else {

                binding.vfInputArea.displayedChild = 0
                etContent.visibility = View.VISIBLE
                binding.ibVoice.setBackgroundResource(R.drawable.ov)
                if (chatExpandablePanel.visibility == View.VISIBLE) {
                    hideExpandablePanel()
                }
                showEmojiPanel()
                inputBarListener?.onInputBarExpand()
            }
        }
        // Sent on every click, whichever branch ran.
        IMStatReport.IM_BOTTOM_CLICK_EMOTION.ImStat().send()
    }

    private fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            Log.v(TAG, "setOnFocusChangeListener hasFocus")
            requestInputFocus()
        }
    }

    /**
     * Tapping a field that already has focus, such as while a panel is up, fires no focus change,
     * so clicks call this too.
     */
    private fun onEditClick() {
        Log.v(TAG, "setOnClickListener")
        requestInputFocus()
    }

    private fun onModeSwitchClick() {
        toggleVoiceMode()
    }

    /** 输入框获取焦点 */
    private fun requestInputFocus() {
        etContent.setError(null)

        // 键盘已打开则不处理
        if (keyboardOpen) {
            return
        }
        ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        showKeyboard()
        // Whichever panel was open keeps its space until the keyboard is up; then ADJUST_RESIZE is
        // restored.
        etContent.postDelayed({
            if (chatEmojiPanel.visibility == View.VISIBLE) {
                hideEmojiPanel()
            }
            if (chatExpandablePanel.visibility == View.VISIBLE) {
                hideExpandablePanel()
            }
            ViewUtils.getActivity(this)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }, EMOJI_SHOW_DELAY)
    }

    inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private var cachedScreenHeight = 0

        /** 获取屏幕高,后续不会调用,因为使用了缓存机制*/
        private val screenHeight: Int
            get() {
                if (cachedScreenHeight > 0) {
                    return cachedScreenHeight
                }
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                cachedScreenHeight = manager.defaultDisplay.height
                return cachedScreenHeight
            }

        override fun onGlobalLayout() {
            val mRect = Rect()
            // The visible frame's bottom sits at the top of the soft keyboard when one is shown.
            getWindowVisibleDisplayFrame(mRect)
            val screenHeight = screenHeight
            val keyboardHeight = screenHeight - mRect.bottom

            Log.v(TAG, "onGlobalLayout: keyboardHeight = $keyboardHeight")

            // A gap over a fifth of the screen counts as open: a 2000 px screen with frame bottom
            // 1200 gives 800, over 400, so the keyboard is open with height 800.
            onKeyboardStateChanged(Math.abs(keyboardHeight) > screenHeight / 5, keyboardHeight)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalChangeListener)
    }

    /**
     * Runs on every layout pass; a height is saved and applied to both panels only when the
     * keyboard is open and the height is nonzero and new, so a closed keyboard never overwrites
     * it.
     */
    fun onKeyboardStateChanged(isKeyboardOpen: Boolean, keyboardHeight: Int) {
        Log.v(TAG, "onKeyboardStateChanged: isKeyboardOpen = $isKeyboardOpen keyboardHeight = $keyboardHeight")
        keyboardOpen = isKeyboardOpen
        if (keyboardOpen && keyboardHeight != 0 && keyboardHeight != EnvPrefs.instance.getKeyboardHeight()) {
            // set panel height
            EnvPrefs.instance.setKeyboardHeight(keyboardHeight)
            setPanelHeight(chatExpandablePanel, keyboardHeight)
            setPanelHeight(chatEmojiPanel, keyboardHeight)
        }
    }

    /**
     * Sized from the height saved in EnvPrefs, so it matches the keyboard before one is measured
     * on this screen.
     */
    fun attachExpandablePanel(panel: ChatExpandablePanel) {
        chatExpandablePanel = panel
        setPanelHeight(chatExpandablePanel, EnvPrefs.instance.getKeyboardHeight())

    }

    fun attachEmojiPanel(panel: EmojiPanel3) {
        chatEmojiPanel = panel
        chatEmojiPanel.setEmojiListener(this)
        setPanelHeight(chatEmojiPanel, EnvPrefs.instance.getKeyboardHeight())
    }

    private fun setPanelHeight(viewGroup: ViewGroup, height: Int) {
        val lp = viewGroup.layoutParams
        // Reassigning layoutParams requests a layout, so it happens only on a real change.
        if (lp.height != height) {
            lp.height = height
            viewGroup.layoutParams = lp
        }
    }

    private fun showEmojiPanel() {
        chatEmojiPanel.visibility = View.VISIBLE
        binding.ibEmoji.setBackgroundResource(R.drawable.oo)
    }

    private fun hideEmojiPanel() {
        chatEmojiPanel.visibility = View.GONE
        binding.ibEmoji.setBackgroundResource(R.drawable.e1)
    }

    private fun showExpandablePanel() {
        chatExpandablePanel.visibility = View.VISIBLE
    }

    private fun hideExpandablePanel() {
        chatExpandablePanel.visibility = View.GONE
    }

    /** 返回键是否要拦截Back键*/
    fun dismissPanelOnBack(): Boolean {
        // Closes at most one panel per back press, emoji first; an open keyboard alone returns
        // false.
        when {
            chatEmojiPanel.visibility == View.VISIBLE -> {
                hideEmojiPanel()
                return true
            }
            chatExpandablePanel.visibility == View.VISIBLE -> {
                hideExpandablePanel()
                return true
            }
        }
        return false
    }

    private fun toggleVoiceMode() {
        if (binding.vfInputArea.displayedChild == 0) {
            // 切换语音输入模式
            hideKeyboard()
            etContent.visibility = View.GONE
            binding.vfInputArea.displayedChild = 1
            binding.ibSend.visibility = View.GONE
            binding.ibExpand.visibility = View.VISIBLE
            binding.ibVoice.setBackgroundResource(R.drawable.oo)
            // Clearing the text runs the length watcher too, which also shows expand and hides
            // send.
            etContent.setText("")
        } else {
            // 切换正常输入模式
            binding.vfInputArea.displayedChild = 0
            etContent.visibility = View.VISIBLE
            binding.ibVoice.setBackgroundResource(R.drawable.ov)
        }
        // Both panels close whichever way the mode flips.
        hideEmojiPanel()
        hideExpandablePanel()
    }

    fun hideKeyboard() {
        // 输入框隐藏软键盘
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(etContent.applicationWindowToken, 0)
    }

    fun showKeyboard() {
        // 输入框激活键盘
        etContent.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etContent, 0)
    }

    /**
     * Deletes at the end of the text, not at the cursor: for 'hi' plus a 4-char emoji span ending
     * at 6, delete(2, 6) leaves 'hi'; otherwise one char is removed, and empty text is left alone.
     */
    override fun onReady() {
        val sb = etContent.editableText
        val s = sb.getSpans(0, sb.length, ImageSpan::class.java)
        if (s != null && s.isNotEmpty()) {
            val index = sb.getSpanEnd(s.last())
            if (index == sb.length && sb.length >= 4) {
                //判断末尾是否为emoji, 是则删除其4个占位字符
                sb.delete(sb.length - 4, sb.length)
                return
            }
        }
        //删除最后一个字符
        if (sb.isNotEmpty())
            sb.delete(sb.length - 1, sb.length)
    }

    override fun onSpanText(content: SpannableString) {
        val selection = etContent.selectionStart
        val sb = etContent.editableText
        // A cursor at the end, or at -1 meaning no selection, appends instead.
        if (selection in 0 until sb.length) {
            sb.insert(selection, content)
        } else {
            sb.append(content)
        }
    }

    /** 隐藏当前显示的面板或键盘*/
    fun hideAllPanels() {
        // Closes only the first open one among the emoji panel, the expandable panel and the
        // keyboard.
        if (chatEmojiPanel.visibility == View.VISIBLE) {
            hideEmojiPanel()
        } else if (chatExpandablePanel.visibility == View.VISIBLE) {
            hideExpandablePanel()
        } else if (keyboardOpen) {
            hideKeyboard()
        }
    }
}
