/*
 * HelloImageView that, unless its first SquareNetworkImageView styled attribute is false, sets a
 * default image resource when it is built. The constructor reads that flag, recycles the
 * TypedArray and then calls applyDefaultIcon. applyDefaultIcon takes the resource id from
 * getDefaultContactIcon.
 */
package sg.bigo.fire.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;


import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public class SquareNetworkImageView extends HelloImageView {

    public boolean defaultIconEnabled = true;

    public SquareNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SquareNetworkImageView, defStyle, 0);
        int[] defaultIconAttrs = R.styleable.SquareNetworkImageView;
        // attribute index 0: whether the default contact icon is applied
        defaultIconEnabled = a.getBoolean(0, true);

        a.recycle();

        // This runs only after the flag is read, so a layout that sets the attribute to false gets
        // no default image.
        applyDefaultIcon();
    }

    public void applyDefaultIcon() {
        if (defaultIconEnabled) {
            setDefaultImageResId(getDefaultContactIcon());
        }
    }

    /**
     * Public and not final, so a subclass can override this to return a different default
     * drawable.
     */
    public int getDefaultContactIcon() {
        return R.drawable.ri;
    }
}
