/*
 * Long-press listener that passes its captured text adapter and item, plus the pressed view, to
 * MyPhotoTextAdapter.onItemLongClick, returning true so the press counts as consumed.
 */
package listener.longclick;

import android.view.View;

public final class ListLongClickListener implements View.OnLongClickListener {
    public final MyPhotoTextAdapter adapter;
    public final MyPhotoTextItem item;

    public ListLongClickListener(MyPhotoTextAdapter myPhotoTextAdapter, MyPhotoTextItem myPhotoTextItem) {
        this.adapter = myPhotoTextAdapter;
        this.item = myPhotoTextItem;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyPhotoTextAdapter.onItemLongClick(this.adapter, this.item, view);
        return true;
    }
}
