package app.util7;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewUtils {

    /**
     * A null view is ignored, and setVisibility is skipped when the value already matches.
     */
    public static void setVisibilityIfChanged(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The activity a view is shown in, found through its context and the wrappers around it; null
     * for a null view or one outside any activity.
     */
    @Nullable
    public static Activity getActivity(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    public static LayoutInflater getLayoutInflater2(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getLayoutInflater();
        }
        return LayoutInflater.from(context);
    }
}
