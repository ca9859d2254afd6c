/*
 * Adapts a PicturePanelView to View.OnTouchListener by handing each event, together with the
 * touched view, to PicturePanelView.forwardTouch.
 */
package picture;

import android.view.MotionEvent;
import android.view.View;

import sg.bigo.fire.ui.picture.PicturePanelView;

/**
 * Forwards touches on a view to the picture panel.
 */
public final class PicturePanelTouchListener implements View.OnTouchListener {
    public final PicturePanelView panelView;

    public PicturePanelTouchListener(PicturePanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PicturePanelView.forwardTouch(
                panelView,
                v,
                event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
