/*
 * Provides an empty view that reports its first drawing pass to one DrawListener, which
 * BootMonitor uses to stamp the end of boot.
 */
package sg.bigo.apm.plugins.boot;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class BootTagView extends View {
    public BootTagView(Context context) {
        super(context);
    }

    public DrawListener drawListener;

    /* Notifies the listener once, after the first draw of this view */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawListener != null) {
            drawListener.onLastDraw();
            // Clearing the listener makes every later redraw do nothing, so t2 is stamped only
            // once.
            drawListener = null;
        }
    }

    public void setLastDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public interface DrawListener {
        void onLastDraw();
    }
}
