/*
 * Long-click listener for an audio message that forwards its binder, item and view to
 * AudioMsgBinder.handleRightLongClick.
 */
package app.chat.binder;

import android.view.View;

import app.chatitems.AudioItemData;

public final class LongClickForwarderI implements View.OnLongClickListener {

    public final AudioMsgBinder host;

    public final AudioItemData item;

    public LongClickForwarderI(AudioMsgBinder host, AudioItemData item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        AudioMsgBinder.handleRightLongClick(host, item, v);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
