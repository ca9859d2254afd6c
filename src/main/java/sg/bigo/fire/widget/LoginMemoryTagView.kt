/*
 * A ConstraintLayout that, at construction, inflates the LoginMemoryTag binding layout with itself
 * as the parent.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.LoginMemoryTagBinding

class LoginMemoryTagView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {
    init {
        LoginMemoryTagBinding.inflate(LayoutInflater.from(context),this)
    }

}
