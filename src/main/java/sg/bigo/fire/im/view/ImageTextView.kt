package sg.bigo.fire.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.BadgeImageBinding

class ImageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: BadgeImageBinding = BadgeImageBinding.inflate(LayoutInflater.from(getContext()), this, true)

    fun setUnReadView(unRead: Int) {
        if (unRead > 0) {
            binding.bvView.visibility = View.VISIBLE
            binding.bvView.badgeViewType = 2
            binding.bvView.show(unRead)
        } else {
            binding.bvView.visibility = View.GONE
        }
    }
}
