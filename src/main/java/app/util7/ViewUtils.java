package app.util7;

import android.app.Activity;
import android.content.Context;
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

    @NonNull
    public static LayoutInflater getLayoutInflater2(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getLayoutInflater();
        }
        return LayoutInflater.from(context);
    }
}
