/*
 * Long-click listener for a picture message that forwards its binder, item and view to
 * PictureMsgBinder.onLongClick.
 */
package app.chat.binder;

import android.view.View;

import app.chatitems.PictureItemData;

public final class LongClickForwarderK implements View.OnLongClickListener {

    public final PictureMsgBinder host;

    public final PictureItemData item;

    public LongClickForwarderK(PictureMsgBinder host, PictureItemData item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        PictureMsgBinder.onLongClick(host, item, v);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
