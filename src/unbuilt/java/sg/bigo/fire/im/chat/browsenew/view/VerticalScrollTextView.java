/*
 * Shows a list of text pairs one at a time in a TextSwitcher, sliding each new text up from below
 * while the old one slides out upward. setTextStillTime builds an inner Handler that copies the
 * current list and runs the cycle with message codes: 2 starts it, 0 shows the next text and
 * schedules itself again, and 1 stops it. resume and pause post those codes. setTextList must be
 * called before setTextStillTime, because the handler keeps its own copy. Only the first element
 * of each pair is displayed.
 */
package sg.bigo.fire.im.chat.browsenew.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import sg.bigo.fire.R;

import app.resources.ResourceHelper;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * This is static and holds the handler from the last setTextStillTime call on any instance.
     */
    private static Handler scrollHandler;
    /**
     * This view's own handler. reset, pause, resume and detach all dereference it, so it has to be
     * set first.
     */
    private Handler textHandler;
    /**
     * This is the view's own list. reset and setTextList change it, but a handler that already
     * exists keeps the copy it took when it was built.
     */
    private final ArrayList<Pair<String, String>> texts = new ArrayList<>();
    private final Context context;
    /**
     * These values are read in makeView, so set them before setAnimTime creates the two TextViews.
     * textSize is in scaled pixels and padding is in raw pixels.
     */
    private float textSize = 12;
    private int padding = 5;
    private int textColor = ResourceHelper.getColor(R.color.de);
    private int maxLines = 1;

    /**
     * 文本是否正在展示
     */
    private boolean isShowing = false;

    public static Handler getHandler() {
        return scrollHandler;
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending advance and start messages so the handler stops changing the detached
        // view. A pending stop message is left in the queue.
        textHandler.removeMessages(0);
        textHandler.removeMessages(2);
    }

    @Override
    public void reset() {
        // Clears only this view's list. The handler's snapshot is untouched, so a later resume can
        // still show the old texts.
        texts.clear();
        textHandler.removeMessages(0);
        textHandler.removeMessages(1);
        textHandler.removeMessages(2);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * 设置动画时间
     *
     * @param time 毫秒
     */
    public void setAnimTime(long time) {
        // setFactory adds two children through makeView, and ViewSwitcher refuses a third child.
        // The factory and animations are therefore set up only once, and later calls with a new
        // time have no effect.
        if (this.getChildCount() < 2) {
            this.setFactory(this);
            // Incoming text moves from 40 pixels below into place, and outgoing text moves from
            // its place to 40 pixels above. Both accelerate over the given time.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 40, 0);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(time);
            this.setInAnimation(anim);

            TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, -40);
            anim2.setInterpolator(new AccelerateInterpolator());
            anim2.setDuration(time);
            this.setOutAnimation(anim2);

        }
    }

    /**
     * 设置消息展示停留时间
     *
     * @param stillTime 毫秒
     */
    public void setTextStillTime(int stillTime) {
        // Replaces the handler without clearing messages pending on the previous one. It snapshots
        // texts as they are at this moment.
        textHandler = new ScrollHandler(context, texts, stillTime);
        scrollHandler = textHandler;
    }

    /**
     * 设置消息文本列表
     */
    public void setTextList(List<Pair<String, String>> titleList) {
        texts.clear();
        texts.addAll(titleList);
    }

    public int getTextListSize() {
        return texts.size();
    }

    @SuppressLint("HandlerLeak")
    private class ScrollHandler extends Handler {
        private final ArrayList<Pair<String, String>> texts = new ArrayList<>();
        private final WeakReference<Context> contextRef;
        private final int duration;
        /**
         * Incremented before each show, so the first text that message 0 shows is at index 1. With
         * three texts the order is 1, 2, 0, 1, and so on.
         */
        private int index = 0;

        ScrollHandler(Context context, ArrayList<Pair<String, String>> textList, int duration) {
            contextRef = new WeakReference<>(context);
            this.duration = duration;
            texts.clear();
            texts.addAll(textList);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 advances, shows the text, re-posts itself after duration and marks
                    // the view as showing. With an empty list it does nothing and does not
                    // reschedule.
                    if (texts.size() > 0) {
                        index++;
                        Pair<String, String> content = texts.get(index % texts.size());
                        VerticalScrollTextView.this.setText(content.getFirst());

                        this.sendEmptyMessageDelayed(0, duration);
                        isShowing = true;
                    }
                    break;
                case 1:
                    // Message 1 marks the view as not showing and cancels the pending advance,
                    // which ends the cycle.
                    isShowing = false;
                    this.removeMessages(0);
                    break;
                case 2:
                    // With more than one text the cycle starts at once. With exactly one text it
                    // is shown once, nothing is scheduled and isShowing stays false. An empty list
                    // does nothing.
                    if (texts.size() > 1) {
                        this.sendEmptyMessageDelayed(0, 0);
                    } else if (texts.size() == 1) {
                        Pair<String, String> content = texts.get(index % texts.size());
                        VerticalScrollTextView.this.setText(content.getFirst());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public void resume() {
        // Clears every pending code before posting the start message, so two cycles never run side
        // by side. When a cycle is already showing, the call returns without doing anything.
        if (isShowing) return;
        textHandler.removeMessages(0);
        textHandler.removeMessages(1);
        textHandler.removeMessages(2);
        textHandler.sendEmptyMessage(2);
    }

    public void pause() {
        textHandler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        // setFactory calls this once for each of the two switcher children, and each child gets
        // the style fields as they are at that moment.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.START);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setMaxLines(maxLines);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setClickable(false);
        return textView;
    }

}
