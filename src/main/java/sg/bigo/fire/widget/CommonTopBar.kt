/*
 * Inflates a header layout with a back button and a title into this ConstraintLayout, and sets the
 * title from the first CommonTopBar styled attribute when it is present. A back tap runs
 * overrideBackCallback when one is set; otherwise it finishes the hosting context, but only if
 * that context is an Activity.
 */
package sg.bigo.fire.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.fire.R

class CommonTopBar @JvmOverloads constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attr, defStyleAttr) {

  private val backButton: ImageView?
  private val titleView: TextView?

  var overrideBackCallback: BackCallback? = null

  interface BackCallback {
    fun onBackCallback()
  }

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.gl, this)
    backButton = view.findViewById(R.id.back)
    titleView = view.findViewById(R.id.title)
    backButton?.setOnClickListener(BackClickListener())
    // Only index 0 of the CommonTopBar styleable is read, and recycle is called last so the
    // TypedArray is returned after reading.
    context.obtainStyledAttributes(attr, R.styleable.CommonTopBar)?.apply {
      getString(0)?.let { text ->
        setTitle(text)
      }
      recycle()
    }
  }

  private inner class BackClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      // onBackCallback returns Unit, so the elvis branch runs only when no callback is set; a
      // context that is not an Activity makes the tap do nothing.
      overrideBackCallback?.onBackCallback() ?: let {
        context?.let {
          (it as? Activity)?.finish()
        }
      }
    }
  }

  /**
   * 设置标题
   *
   * @param titleStr 标题文本
   */
  fun setTitle(titleStr: String) {
    titleView?.text = titleStr
  }

  /**
   * Like the String overload, this does nothing when the inflated layout has no title view.
   */
  fun setTitle(@StringRes resId: Int) {
    titleView?.setText(resId)
  }
}
