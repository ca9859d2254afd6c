/*
 * Long-press handler that passes its stored item and the pressed view to OtherPhotoAdapter, then
 * returns true to consume the event.
 */
package app.ui.gesture;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final OtherPhotoItem item;

    public ItemLongClickListener(OtherPhotoItem item) {
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        OtherPhotoAdapter.onPhotoLongClick(item, view);
        return true;
    }
}
