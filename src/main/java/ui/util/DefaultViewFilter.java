package ui.util;

import android.view.View;

/**
 * <p>
 * Default view filter that accepts no view. However, it's better to provide a corresponding view filter
 * if possible.
 *
 */
public class DefaultViewFilter {
    private static final String TAG = DefaultViewFilter.class.getSimpleName();


    /**
     * Always false, so with this filter no view is ever accepted.
     */
    public boolean accept(View view) {
        return false;
    }

}
