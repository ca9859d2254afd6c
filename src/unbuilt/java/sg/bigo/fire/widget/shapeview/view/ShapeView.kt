/*
 * A plain View that reads its ShapeView styled attributes once at construction into a
 * ShapeDrawableBuilder and then applies the builder to itself. The builder remains exposed as a
 * property.
 */
package sg.bigo.fire.widget.shapeview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.attrs.AltTokenTable
import res.R
import shape.ShapeDrawableBuilder

class ShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private val DEFAULT_FACTORY = AltTokenTable()

    }

    val shapeDrawableBuilder: ShapeDrawableBuilder

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)
        shapeDrawableBuilder = ShapeDrawableBuilder(this, typedArray, DEFAULT_FACTORY)
        // The array is recycled before applyToView, so the builder has to take what it needs from
        // it in its constructor.
        typedArray.recycle()
        shapeDrawableBuilder.applyToView()
    }
}
