/*
 * Long-press listener that passes its captured image adapter and item, plus the pressed view, to
 * MyPhotoImageAdapter.onItemLongClick, returning true so the press counts as consumed.
 */
package listener.longclick;

import android.view.View;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final MyPhotoImageAdapter adapter;
    public final MyPhotoImageItem item;

    public CardLongClickListener(MyPhotoImageAdapter myPhotoImageAdapter, MyPhotoImageItem myPhotoImageItem) {
        this.adapter = myPhotoImageAdapter;
        this.item = myPhotoImageItem;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyPhotoImageAdapter.onItemLongClick(this.adapter, this.item, view);
        return true;
    }
}
