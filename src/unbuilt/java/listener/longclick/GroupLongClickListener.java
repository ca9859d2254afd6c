/*
 * Long-press listener that passes its captured video adapter and item, plus the pressed view, to
 * MyPhotoVideoAdapter.onItemLongClick, returning true so the press counts as consumed.
 */
package listener.longclick;

import android.view.View;

public final class GroupLongClickListener implements View.OnLongClickListener {
    public final MyPhotoVideoAdapter adapter;
    public final MyPhotoVideoItem item;

    public GroupLongClickListener(MyPhotoVideoAdapter myPhotoVideoAdapter, MyPhotoVideoItem myPhotoVideoItem) {
        this.adapter = myPhotoVideoAdapter;
        this.item = myPhotoVideoItem;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MyPhotoVideoAdapter.onItemLongClick(this.adapter, this.item, view);
        return true;
    }
}
