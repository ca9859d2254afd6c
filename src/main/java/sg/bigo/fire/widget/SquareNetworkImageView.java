/*
 * Extends HelloImageView and reads one boolean attribute, index 0 of its styleable, defaulting to
 * true. When the attribute is true, the drawable from getDefaultContactIcon becomes the default
 * image. The TypedArray is recycled before that call.
 */
package sg.bigo.fire.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;


import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public class SquareNetworkImageView extends HelloImageView {

    public boolean squareEnabled = true;

    public SquareNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.SquareNetworkImageView, defStyleAttr, 0);

        squareEnabled = tArray.getBoolean(0, true);
        tArray.recycle();

        if (squareEnabled) {
            setDefaultImageResId(getDefaultContactIcon());
        }
    }

    /**
     * This is called from the constructor, so a subclass override runs before that subclass's own
     * fields are initialised.
     */
    public int getDefaultContactIcon() {
        return R.drawable.nx;
    }
}
