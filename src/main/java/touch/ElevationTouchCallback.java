/*
 * Draws a RecyclerView item during a touch gesture by moving it with translation and lifting it
 * above its siblings. onDraw raises the item's elevation once per gesture and stores the original
 * value in a view tag. clearView restores that value, clears the tag and resets translation, so
 * the two calls must pair for each gesture.
 */
package touch;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;

import sg.bigo.fire.R;

public class ElevationTouchCallback implements ItemTouchUIUtil {

    /**
     * Shared instance; per-item state lives in view tags, not in this object.
     */
    public static final ItemTouchUIUtil INSTANCE = new ElevationTouchCallback();

    @Override
    public void onDraw(
        Canvas c, RecyclerView recyclerView, View viewHolder, float dX, float dY,
        int actionState, boolean isCurrentlyActive
    ) {

        if (isCurrentlyActive) {
            // The tag doubles as a flag: while it is set, later frames of the same drag skip the
            // lift, so the elevation is computed only once.
            Object originalElevation = viewHolder.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(viewHolder);
                // One above the highest other child, so siblings at 2 and 4 give 5 and the dragged
                // item draws on top.
                float newElevation = findMaxElevation(recyclerView, viewHolder) + 1.0f;
                ViewCompat.setElevation(viewHolder, newElevation);
                viewHolder.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }

        // Translation is applied on every frame, active or not, so a released item still follows
        // dX and dY while it settles.
        viewHolder.setTranslationX(dX);
        viewHolder.setTranslationY(dY);
    }

    public static float findMaxElevation(RecyclerView recyclerView, View itemView) {

        final int childCount = recyclerView.getChildCount();
        // Starts at 0, so with no other children, or only non-positive elevations, the result is 0
        // and the lift gives 1.
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            // Skips the dragged item so its own raised elevation is not counted.
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);

            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onDrawOver(
        Canvas c, RecyclerView recyclerView, View viewHolder, float dX, float dY,
        int actionState, boolean isCurrentlyActive
    ) {

    }

    @Override
    public void onSelected(View viewHolder) {

    }

    @Override
    public void clearView(View viewHolder) {

        Object tag = viewHolder.getTag(R.id.item_touch_helper_previous_elevation);
        // The float from getElevation was boxed to Float when stored, so this check matches values
        // set by onDraw. If the tag is absent, elevation stays unchanged.
        if (tag instanceof Float) {
            ViewCompat.setElevation(viewHolder, (Float) tag);
        }

        // Clearing the tag lets the next gesture record a fresh original elevation.
        viewHolder.setTag(R.id.item_touch_helper_previous_elevation, null);
        viewHolder.setTranslationX(0f);
        viewHolder.setTranslationY(0f);
    }
}
