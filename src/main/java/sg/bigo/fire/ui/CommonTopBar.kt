/*
 * A top bar that inflates its own layout holding a back button and a title. The layout is inflated
 * in init before attributes are read, because applyAttributes writes into the titleView found
 * during inflation. A back click finishes the hosting Activity unless overrideBackCallback is set,
 * in which case that callback runs instead. The title can come from XML, a String or a string
 * resource.
 */
package sg.bigo.fire.ui

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.util7.ViewUtils
import sg.bigo.fire.R

class CommonTopBar @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null until initView runs. Every use goes through a safe call, so a missing view id turns the
     * related calls into no-ops.
     */
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    var overrideBackCallback: BackCallback? = null

    init {
        initView(context)
        val typedArray: TypedArray? =
            context.obtainStyledAttributes(attrs, R.styleable.CommonTopBar)
        if (typedArray != null) {
            applyAttributes(typedArray)
        }
        typedArray?.recycle()
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.setting_view_common_top_bar, this)

        backButton = view.findViewById(R.id.back)
        titleView = view.findViewById(R.id.title)

        backButton?.setOnClickListener {
            // The callback is read at click time, so setting overrideBackCallback after
            // construction still takes effect.
            if (overrideBackCallback == null) {
                finishActivity()
            } else {
                overrideBackCallback?.onBackCallback()
            }
        }
    }

    private fun finishActivity() {
        // If no Activity is returned, the click does nothing.
        val activity: Activity? = ViewUtils.getActivity(this)
        activity?.finish()
    }

    private fun applyAttributes(typedArray: TypedArray) {
        // Index 0 is the title in R.styleable.CommonTopBar. A missing title leaves the text
        // unchanged.
        val title: String? = typedArray.getString(0)
        title?.let {
            setTitle(it)
        }
    }

    fun setTitle(titleStr: String) {
        titleView?.text = titleStr
    }

    fun makeTitleBold() {
        // This sets the platform default bold typeface, replacing any custom font family the title
        // had.
        titleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    fun setTitle(@StringRes titleStrRes: Int) {
        titleView?.setText(titleStrRes)
    }

    interface BackCallback {
        fun onBackCallback()
    }
}
