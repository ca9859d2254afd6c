/*
 * Long-click listener for one text message that hands its binder, item and the pressed view to
 * BaseTextMsgBinder.onLongClickListener.
 */
package app.chat.binder;

import android.view.View;

import app.chatitems.TextItemData;

final public class LongClickForwarderJ implements View.OnLongClickListener {

    public final BaseTextMsgBinder host;

    public final TextItemData item;

    public LongClickForwarderJ(BaseTextMsgBinder host, TextItemData item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        BaseTextMsgBinder.onLongClickListener(host, item, v);
        // Returning true consumes the long press, so Android does not also fire a normal click
        // when the finger lifts.
        return true;
    }
}
