package listener.longclick;

import app.span.LinkSpan;

/**
 * Routes a LinkSpan action to MyPhotoTextAdapter.onLinkClick, passing the item captured at
 * construction.
 */
public final class ActionCallback implements LinkSpan.ClickListener {
    public final MyPhotoTextAdapter adapter;
    public final MyPhotoTextItem item;

    public ActionCallback(MyPhotoTextAdapter myPhotoTextAdapter, MyPhotoTextItem myPhotoTextItem) {
        this.adapter = myPhotoTextAdapter;
        this.item = myPhotoTextItem;
    }

    @Override // app.span.LinkSpan.ClickListener
    public final void onAction() {
        MyPhotoTextAdapter.onLinkClick(this.adapter, this.item);
    }
}
