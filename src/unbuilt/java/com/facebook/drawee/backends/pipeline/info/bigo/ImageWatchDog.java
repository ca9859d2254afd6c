/*
 * Attaches a request and controller listener to one PipelineDraweeController while enabled and
 * fans each finished load record out to registered listeners. setEnabled both sets the flag and
 * registers or unregisters the combine listener with the controller, pointing it back at this
 * object so reports can reach notifyListeners and getDrawableBounds. The listener list is created
 * lazily as a copy-on-write list, so notification iterates a snapshot while listeners are added or
 * cleared.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图片监测：
 * 可监测图片以下字段：
 * 1、请求链路各阶段的耗时时间{@link ImageWatchData}
 * 2、图片来源
 * 3、图片尺寸
 * 4、目标尺寸
 */
public class ImageWatchDog {

    @NonNull
    public final ImageRequestCombineListener combineListener;

    public final PipelineDraweeController controller;

    /**
     * Checked in notifyListeners; also set by setEnabled, which controls whether the combine
     * listener has a watch dog to report to.
     */
    public boolean enabled;

    public CopyOnWriteArrayList<ImageWatchDogListener> listeners;

    public ImageWatchDog(PipelineDraweeController controller) {
        this.controller = controller;
        this.combineListener = new ImageRequestCombineListener();
    }

    public void setSourceUri(Uri sourceUri) {
        combineListener.setSourceUri(sourceUri);
    }

    public void setLowUri(Uri lowUri) {
        combineListener.setLowUri(lowUri);
    }

    /**
     * Enabling hands the combine listener to O, j and P and sets its watch dog; disabling passes
     * it to e0, G and f0 and clears the watch dog, so no further reports are sent.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            combineListener.setImageWatchDog(this);
            controller.O(combineListener);
            controller.j(combineListener);
            controller.P(combineListener);
        } else {
            combineListener.setImageWatchDog(null);
            controller.e0(combineListener);
            controller.G(combineListener);
            controller.f0(combineListener);
        }
    }

    /**
     * Null is ignored; the same listener added twice is stored twice and called twice per record.
     */
    public void addListener(ImageWatchDogListener imageWatchDogListener) {
        if (imageWatchDogListener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(imageWatchDogListener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }


    public void notifyListeners(ImageWatchData data) {
        // Returns early when disabled or when no listener was ever added, so no record is
        // delivered in either case.
        if (!enabled
                || listeners == null || listeners.isEmpty()) {
            return;
        }
        for (ImageWatchDogListener l : listeners) {
            l.a(data);
        }
    }

    /**
     * Listeners are cleared before unregistering, so a report already in progress finds no one to
     * notify.
     */
    public void disable() {
        clearListeners();
        setEnabled(false);
    }

    public Rect getDrawableBounds() {
        DraweeHierarchy draweeHierarchy = controller.b();
        // Null when there is no hierarchy or f() returns null; then reportAndReset leaves the
        // target size unset.
        return draweeHierarchy != null && draweeHierarchy.f() != null
                ? draweeHierarchy.f().getBounds() : null;
    }

}
