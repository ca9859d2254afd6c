package com.facebook.drawee.view.bigo.helper;

/**
 * The view side that the image helpers work against: its size, a hook to run once it is about to
 * be drawn, and the call that loads the image a helper held back.
 */
public interface BigoViewSource {
    int getViewWidth();

    int getViewHeight();

    /** One helper that held the load back is done; the last one loads the image. */
    void applyPendingImage();

    void runOnPreDraw(Runnable runnable);
}
