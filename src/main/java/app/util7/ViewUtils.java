/*
 * Null-tolerant view helpers that skip redundant visibility writes, find the hosting Activity by
 * unwrapping context wrappers, and pick a LayoutInflater.
 */
package app.util7;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewUtils {

    public static void setVisibilityIfChanged(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        // Skips the call when the visibility already matches.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The activity the view's context is or wraps, or null when there is none (a view made with
     * the application context).
     */
    @Nullable
    public static Activity getActivity(@Nullable View view) {
        Context context = view == null ? null : view.getContext();
        // Peels off wrappers such as ContextThemeWrapper until an Activity appears. A null view,
        // or a base context that is not a wrapper, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    public static LayoutInflater getLayoutInflater(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getLayoutInflater();
        }
        return LayoutInflater.from(context);
    }
}
