package sg.bigo.fire.ui.wheel;

/** Hears a {@link WheelView} start and stop being scrolled by the finger. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
