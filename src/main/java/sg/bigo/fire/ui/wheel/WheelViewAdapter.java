package sg.bigo.fire.ui.wheel;

import android.view.View;
import android.view.ViewGroup;

/** Gives a {@link WheelView} its items and the view of each. */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItemView(int index, View cachedView, ViewGroup parent);
}
