package listener.longclick;

import app.span.LinkSpan;

/**
 * Routes a LinkSpan action to MyPhotoTextAdapter.onTextClick, passing the item captured at
 * construction.
 */
public final class ActionCallback implements LinkSpan.ClickListener {
    public final MyPhotoTextAdapter adapter;
    public final MyPhotoTextItem item;

    public ActionCallback(MyPhotoTextAdapter myPhotoTextAdapter, MyPhotoTextItem myPhotoTextItem) {
        this.adapter = myPhotoTextAdapter;
        this.item = myPhotoTextItem;
    }

    public final void onAction() {
        this.adapter.onTextClick(this.item);
    }
}
