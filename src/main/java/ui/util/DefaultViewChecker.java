package ui.util;

import android.view.View;

/**
 * <p>
 * Default view checker that accepts no view. However, it's better to provide a corresponding view
 * checker if possible.
 *
 */
public class DefaultViewChecker {

    private static final String TAG = DefaultViewChecker.class.getSimpleName();


    /**
     * Always false, so with this checker no view is ever accepted.
     */
    public boolean accept(View view) {
        return false;
    }

}
