/*
 * Stand-in for the phone's touch screen (this host has none): a finger's presses and drags as
 * real MotionEvents at a view's place on the screen, dispatched to the root of the window that
 * takes touches there (Device.windowAt: a modal dialog above the view's window takes them), with
 * the device's clock (Robolectric's main looper) moving on between them, so that the views' own
 * touch handling (press timers, refresh layouts, scrolling lists) sees them as on a device
 * (Device.pass: the screen draws what animates meanwhile).
 */
package host;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

final class Touch {

    /** Time between two reports of a moving finger (one frame). */
    private static final long FRAME_MS = 16;

    private Touch() {
    }

    /**
     * A finger put on the centre of the view, held for this long on the device's clock and lifted.
     * While it is held, the app's main thread runs what comes due and its other threads get time.
     */
    static void hold(Device screen, View root, View view, long millis) {
        float[] at = centre(root, view);
        hold(screen, root, at[0], at[1], millis);
    }

    /** A finger put on this point of the window, held for this long and lifted. */
    static void hold(Device screen, View root, float x, float y, long millis) {
        // the press lasts as long on the wall clock too (System.currentTimeMillis, which the app
        // also times presses and recordings by, follows the host's clock)
        long wallStart = System.currentTimeMillis();
        Finger finger = new Finger(screen, root, x, y);
        for (long held = 0; held < millis; ) {
            long step = Math.min(100, millis - held);
            screen.pass(step);
            held += step;
            sleep(Math.max(1, wallStart + held - System.currentTimeMillis()));
        }
        finger.send(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger put on the view at the given fraction of its height, moved straight up or down to
     * another fraction (it may leave the view) over the given number of frames, and lifted; then
     * the view's animations (a refresh header springing back, a list flinging) are let run.
     */
    static void drag(Device screen, View root, View view, float fromFraction, float toFraction, int frames) {
        drag(screen, root, view, fromFraction, toFraction, frames, false);
    }

    /** The same drag, across the view from right to left when across (a horizontal list's page swiped away). */
    static void drag(Device screen, View root, View view, float fromFraction, float toFraction, int frames, boolean across) {
        // the finger drags within the part of the view that it reaches, as a user drags the part of a list they see
        Rect seen = seen(screen, root, view);
        float[] at = {seen.exactCenterX(), seen.exactCenterY()};
        float size = across ? seen.width() : seen.height();
        float from = at[across ? 0 : 1] + size * (fromFraction - 0.5f);
        float to = at[across ? 0 : 1] + size * (toFraction - 0.5f);
        Finger finger = new Finger(screen, root, across ? from : at[0], across ? at[1] : from);
        for (int i = 1; i <= frames; i++) {
            screen.pass(FRAME_MS);
            float p = from + (to - from) * i / frames;
            finger.send(MotionEvent.ACTION_MOVE, across ? p : at[0], across ? at[1] : p);
        }
        // the finger rests a moment before it leaves, so that the list is not flung
        screen.pass(FRAME_MS * 6);
        finger.send(MotionEvent.ACTION_MOVE, across ? to : at[0], across ? at[1] : to);
        finger.send(MotionEvent.ACTION_UP, across ? to : at[0], across ? at[1] : to);
        screen.pass(1000);
    }

    /** Whether the centre of the view lies on the screen (inside its window), where a finger can reach it. */
    static boolean reachable(View root, View view) {
        float[] at = centre(root, view);
        return at[0] >= 0 && at[1] >= 0 && at[0] < root.getWidth() && at[1] < root.getHeight();
    }

    /**
     * The part of the view that a finger reaches (in the window): the part on the screen, less its
     * ends that lie under another view taking the touch there (a tab bar over a list's bottom).
     */
    static Rect seen(Device screen, View root, View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        while (r.height() > 1 && screen.takenElsewhere(root, view, r.centerX(), r.bottom - 1)) {
            r.bottom--;
        }
        while (r.height() > 1 && screen.takenElsewhere(root, view, r.centerX(), r.top)) {
            r.top++;
        }
        return r;
    }

    static float[] centre(View root, View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        int[] origin = new int[2];
        root.getLocationInWindow(origin);
        return new float[]{place[0] - origin[0] + view.getWidth() / 2f, place[1] - origin[1] + view.getHeight() / 2f};
    }

    /**
     * The point of the window (x, y in it) where a finger touches a link (a clickable span) with this
     * text inside the text view: on the line where the link starts, halfway across its glyphs on that
     * line, as the text's layout places them (past its padding, less its scroll); null when it has none.
     */
    static float[] link(View root, TextView text, String target) {
        Layout layout = text.getLayout();
        if (!(text.getText() instanceof Spanned) || layout == null) {
            return null;
        }
        Spanned s = (Spanned) text.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            int start = s.getSpanStart(span), end = s.getSpanEnd(span);
            if (target.contentEquals(s.subSequence(start, end))) {
                int line = layout.getLineForOffset(start);
                // a link that goes on to the next line ends, on this one, at the line's right
                float right = end < layout.getLineEnd(line) || line == layout.getLineCount() - 1
                        ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
                float[] at = centre(root, text);
                return new float[]{at[0] - text.getWidth() / 2f + text.getTotalPaddingLeft() - text.getScrollX()
                        + (layout.getPrimaryHorizontal(start) + right) / 2,
                        at[1] - text.getHeight() / 2f + text.getTotalPaddingTop() - text.getScrollY()
                                + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f};
            }
        }
        return null;
    }

    /**
     * A finger put down at a point of a window (x, y in it): as Android's window manager does, its
     * touch goes to the window that takes touches at that point of the screen, and its moves and
     * its lifting go to that same window, at their place in it.
     */
    private static final class Finger {
        private final long down = SystemClock.uptimeMillis();
        private final View window;
        private final float dx;
        private final float dy;

        Finger(Device screen, View root, float x, float y) {
            int[] from = screen.origin(root);
            window = screen.windowAt(from[0] + x, from[1] + y);
            screen.touchOutside(window, down);
            int[] to = screen.origin(window);
            dx = from[0] - to[0];
            dy = from[1] - to[1];
            send(MotionEvent.ACTION_DOWN, x, y);
        }

        void send(int action, float x, float y) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx, y + dy, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
