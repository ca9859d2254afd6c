/*
 * Loads a Drawable through RequestManagers at the view's measured size and sets the result as the
 * view's background, with one rounded radius or four separate corner values. Each method picks a
 * request chain by whether its corner values are all zero. It then starts the load at once or, if
 * the view has not been measured, defers it to a one-shot layout listener. The measured size is
 * read when the chain is built, so a deferred load uses the size from the first layout pass.
 * Loaded drawables reach the view only through View.setBackground in each SimpleTarget.
 */
package image;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import imageload.RequestManagers;
import target.SimpleTarget;
import transform.DefaultRequestOption;
import transform.RoundedCornersTransform;
import transition.Transition;

/**
 * Holds only static loaders; no state is shared between calls.
 */
public class ImageLoader2 {
    /**
     * 加载圆角裁剪图片，作为视图背景。
     *
     * @param view           显示图片的视图
     * @param resourceId     图片资源
     * @param cornerDipValue 圆角值
     */
    public static void loadRoundedImage(final View view, final Drawable resourceId, final float cornerDipValue) {
        // A radius of exactly 0 skips RoundedCornersTransform and applies only
        // DefaultRequestOption; any other value, even 0.5f, takes the rounded branch below.
        if (cornerDipValue == 0) {
            // Both sizes must be 0 to defer: a view measured as 0 by 120 counts as measured and
            // loads at once with width 0.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                // Not measured yet: load once the first layout pass gives the view a size.
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed first so later layout passes do not start more loads for the
                        // same call.
                        view.removeOnLayoutChangeListener(this);
                        // The view's measured size is read here, after layout, not when
                        // loadRoundedImage was called.
                        RequestManagers.with(view).k()
                                .d0(resourceId).O(new DefaultRequestOption())
                                .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .Z(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Hands the loaded drawable to the view as its background,
                                        // replacing whatever background it had.
                                        setBackground(resource);
                                    }

                                    public void setBackground(@NonNull Drawable resource) {
                                        view.setBackground(resource);
                                    }

                                    // Empty, so nothing here resets the background when the load
                                    // is cleared.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                });
            } else {
                // Already measured: the same chain runs right away with the current measured size.
                RequestManagers.with(view).k()
                        .d0(resourceId).O(new DefaultRequestOption())
                        .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .Z(new SimpleTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setBackground(resource);
                            }

                            // View.setBackground was added in API 16, which the RequiresApi
                            // annotation records on these methods.
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void setBackground(@NonNull Drawable resource) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        } else {
            // Rounded branch, deferred the same way when both measured sizes are 0.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // The radius is truncated to int for RoundedCornersTransform: 8.9f gives 8
                        // and 0.5f gives 0, so a radius below 1 still goes through this branch
                        // with value 0.
                        RequestManagers.with(view).p(resourceId)
                                .Q(new DefaultRequestOption(), new RoundedCornersTransform((int) cornerDipValue))
                                .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .Z(new SimpleTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        setBackground(resource);
                                    }

                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void setBackground(@NonNull Drawable resource) {
                                        view.setBackground(resource);
                                    }

                                    // No placeholder is applied when this load is cleared.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                });
            } else {
                // Measured view: the rounded load starts immediately.
                RequestManagers.with(view).p(resourceId)
                        .Q(new DefaultRequestOption(), new RoundedCornersTransform((int) cornerDipValue))
                        .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .Z(new SimpleTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setBackground(resource);
                            }

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void setBackground(@NonNull Drawable resource) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * 加载可以裁剪圆角的图片效果
     *
     * @param view           显示图片的视图
     * @param resourceId     图片资源
     * @param leftTop_corner 左上角圆角值
     * @param leftBottom_corner 左下角圆角值
     * @param rightTop_corner 右上角圆角值
     * @param rightBottom_corner 右下角圆角值
     */
    public static void loadCornerImage(final View view, final Drawable resourceId, final float leftTop_corner, final float leftBottom_corner,
                                       final float rightTop_corner, final float rightBottom_corner) {
        // Only all four values at 0 take the plain branch; e.g. (0, 0, 6, 0) still builds a
        // CornerTransform, passing all four values in parameter order.
        if (leftTop_corner == 0 && leftBottom_corner == 0 && rightTop_corner == 0 && rightBottom_corner == 0) {
            // Unmeasured views wait for a layout pass, as in loadRoundedImage.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // Plain branch: no request option or transform is added here, unlike the
                        // zero-radius path of loadRoundedImage, which adds DefaultRequestOption.
                        RequestManagers.with(view).p(resourceId)
                                .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .Z(new SimpleTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        setBackground(resource);
                                    }

                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void setBackground(@NonNull Drawable resource) {
                                        view.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                });
            } else {
                // Measured view: the plain load starts at once.
                RequestManagers.with(view).p(resourceId)
                        .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .Z(new SimpleTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setBackground(resource);
                            }

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void setBackground(@NonNull Drawable resource) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        } else {
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // The transform is built inside the listener from the view's context, so
                        // it is only created once the deferred load actually starts.
                        CornerTransform transform = new CornerTransform(view.getContext(),leftTop_corner,leftBottom_corner,rightTop_corner,rightBottom_corner);
                        // Only this transform is applied; DefaultRequestOption is not part of the
                        // four-corner chain.
                        RequestManagers.with(view).p(resourceId).O(transform)
                                .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .Z(new SimpleTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        setBackground(resource);
                                    }
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void setBackground(@NonNull Drawable resource) {
                                        view.setBackground(resource);
                                    }
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                });
            } else {
                // Measured view: the transform is built and the load started immediately.
                CornerTransform transform = new CornerTransform(view.getContext(),leftTop_corner,leftBottom_corner,rightTop_corner,rightBottom_corner);
                RequestManagers.with(view).p(resourceId).O(transform)
                        .H(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .Z(new SimpleTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setBackground(resource);
                            }
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void setBackground(@NonNull Drawable resource) {
                                view.setBackground(resource);
                            }
                            // Empty as in the other targets, so a cleared load leaves the view's
                            // background unchanged.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }
    }
}
