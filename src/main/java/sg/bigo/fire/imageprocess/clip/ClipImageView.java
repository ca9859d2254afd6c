/*
 * Shows a bitmap behind a fixed crop frame, lets the user drag it with one finger and pinch-zoom
 * it with two, and cuts the framed region out of the full-resolution image file. setImageBitmap
 * stores an EXIF-upright copy in sourceBitmap. The first onDraw or restoreBounds calls
 * initCropLayout, which reads the laid-out view size and sets the frame, the mask rectangles, the
 * cover-fit imageMatrix and the translation limits. Touch handlers edit imageMatrix in place and
 * redraw; on release, restoreBounds animates the translation back inside the limits while
 * isAnimating blocks input. clipOriginalImage turns the frame's position within the drawn image
 * into fractions and applies them to the decoded, rotated file.
 */
package sg.bigo.fire.imageprocess.clip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.LogFacade;

import app.bitmap.BitmapUtils;

import app.util7.ScreenUtils;

public class ClipImageView extends AppCompatImageView {
    public static final String TAG = "ClipImageView";
    // 左右内边距
    public int horizontalPadding = 27;
    // 剪切的宽高比
    public double widthHeightRatio = 0.75;

    /**
     * Kept so setImageBitmap can cast it to ClipImageActivity to get the image path.
     */
    public Context context = null;
    public Bitmap sourceBitmap;  //原始图片

    // 变换矩阵
    public Matrix imageMatrix = null;
    //控件位置
    public Rect viewRect = new Rect();
    // 画笔
    public Paint borderPaint = new Paint();
    //裁剪框路径
    public Path clipPath = new Path();
    //剪切区域
    public Rect cropRect = new Rect();
    public RectF cropRectF = new RectF();
    // 蒙版矩形画笔，mask用于指示不需要绘制的区域
    public Paint maskPaint = new Paint();
    //蒙版区域的四个矩形
    public Rect maskTop = new Rect();
    public Rect maskBottom = new Rect();
    public Rect maskLeft = new Rect();
    public Rect maskRight = new Rect();
    //剪切区域的边界
    public int cropLeft = -1;
    public int cropTop = -1;
    public int cropRight = -1;
    public int cropBottom = -1;
    //剪切画笔颜色与宽度
    public int strokeColor;
    public float strokeWidth;
    //剪切返回画布
    public Bitmap clipBitmap;
    //裁剪框宽度
    public float cropWidth;
    //裁剪框高度
    public float cropHeight;
    //图片原宽度
    public float bitmapWidth;
    //图片原高度
    public float bitmapHeight;
    //图片放大宽度
    public float scaledWidth;
    //图片放大高度
    public float scaledHeight;
    //是否正在做动画
    public boolean isAnimating = false;

    public static int MODE_IDLE = 0;
    public static int MODE_DRAG = 1;
    public static int MODE_SCALE = 2;
    /**
     * Assigned after each handler returns, so handleSingleTouch sees the mode of the previous
     * event.
     */
    public int touchMode = MODE_IDLE;
    public float initTransX = -1, initTransY = -1;
    /**
     * baseScale is the initial cover-fit scale; a pinch that would reach minScale or go below it
     * is ignored.
     */
    public float baseScale = 1, minScale;
    /**
     * maxTrans puts the image's left or top edge on the frame's; minTrans puts its right or bottom
     * edge on the frame's. updateBounds recomputes the minimums as scale changes; the maximums are
     * fixed.
     */
    public float minTransX;
    public int maxTransX;
    public float minTransY;
    public int maxTransY;

    //第一个手指的触摸信息
    public float lastTouchX;
    public float lastTouchY;
    /**
     * -1 in lastX0 or lastX1 marks that there is no earlier two-finger sample, so the next pinch
     * move starts at a scale ratio of 1.
     */
    public float lastX0 = -1, lastY0;
    public float lastX1 = -1, lastY1;
    /**
     * Midpoint of the previous two finger positions in bitmap coordinates, used as the zoom
     * centre.
     */
    public float pivotX, pivotY;
    /**
     * Id of the pointer at index 0; a move from a different pointer only adopts the new id and
     * does not translate.
     */
    public int activePointerId;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    /**
     * Indices 0 and 1 follow the order of the attribute array; the defaults are white and 3 px.
     * With null attrs both fields stay 0.
     */
    public final void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.strokeColor, android.R.attr.strokeWidth});
            strokeColor = typedArray.getColor(0, Color.WHITE);
            strokeWidth = typedArray.getDimension(1, 3.0f);
            typedArray.recycle();
        }
    }

    /**
     * Needs a laid-out view and a non-null sourceBitmap. Each run appends a rectangle to clipPath;
     * callers invoke it only while imageMatrix is null, and it sets imageMatrix, so it runs once.
     */
    public final void initCropLayout() {
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(strokeColor);

        getDrawingRect(viewRect);

        //计算裁剪框尺寸及位置
        this.cropLeft = ScreenUtils.dp2px(horizontalPadding);
        // The frame spans the view width minus padding on both sides and is centred vertically.
        // For a 1080×1920 view with 81 px padding: left 81, right 999, height 918/0.75 = 1224, top
        // (1920−1224)/2 = 348, bottom 1572.
        this.cropRight = cropLeft + (viewRect.right - viewRect.left - 2 * cropLeft);
        int rectHeight = (int) ((cropRight - cropLeft) / widthHeightRatio);
        this.cropTop = (int) (((viewRect.bottom - viewRect.top) - rectHeight) / 2.0D);
        this.cropBottom = cropTop + rectHeight;
        cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
        cropRectF.set(cropRect);

        //裁剪框路径
        clipPath.addRect(cropRectF, Path.Direction.CW);
        //裁剪框
        maskPaint.setColor(Color.parseColor("#b3000000"));
        // Top and bottom span the full width while left and right span only the frame's height, so
        // the pieces tile the outside area without overlap and the paint darkens it evenly.
        maskTop = new Rect(viewRect.left, viewRect.top, viewRect.right, cropRect.top);
        maskBottom = new Rect(viewRect.left, cropRect.bottom, viewRect.right, viewRect.bottom);
        maskLeft = new Rect(viewRect.left, cropRect.top, cropRect.left, cropRect.bottom);
        maskRight = new Rect(cropRect.right, cropRect.top, viewRect.right, cropRect.bottom);

        // 构造变换矩阵
        imageMatrix = new Matrix();
        cropWidth = cropRect.width();
        cropHeight = cropRect.height();
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        LogFacade.verbose(TAG, "mBitmapWidth = " + bitmapWidth + ", mBitmapHeight = " + bitmapHeight);
        // The larger ratio makes the bitmap cover the frame on both axes. A 2000×1500 bitmap in
        // the 918×1224 frame gives ratios 0.459 and 0.816, so the scale is 0.816 and the drawn
        // size 1632×1224.
        baseScale = Math.max(cropWidth / bitmapWidth, cropHeight / bitmapHeight);
        scaledWidth = bitmapWidth * baseScale;
        scaledHeight = bitmapHeight * baseScale;
        // Centres the scaled image on the frame: initTransX = 81 − (1632 − 918)/2 = −276, and
        // initTransY = 348 − 0 = 348.
        initTransX = cropLeft - (scaledWidth - cropRect.width()) / 2;
        initTransY = cropTop - (scaledHeight - cropRect.height()) / 2;
        imageMatrix.setValues(new float[]{baseScale, 0f, initTransX,
                0f, baseScale, initTransY,
                0f, 0f, 1f});
        // If the bitmap is smaller than the frame along either side, zoom-out stops at the
        // cover-fit scale. Otherwise the floor is the smaller ratio, 0.459 in the example, where
        // the width just matches the frame.
        if (cropHeight / bitmapHeight > 1 || cropWidth / bitmapWidth > 1) {
            minScale = baseScale;
        } else {
            minScale = Math.min(cropWidth / bitmapWidth, cropHeight / bitmapHeight);
        }
        // In the example, X may range from 1080 − 1632 − 81 = −633 (right edge at 999) to 81, and
        // Y is pinned at 348 because the scaled height equals the frame height.
        maxTransY = cropTop;
        minTransY = maxTransY + cropHeight - bitmapHeight * baseScale;
        maxTransX = cropLeft;
        minTransX = viewRect.width() - bitmapWidth * baseScale - cropLeft;
    }

    /**
     * Non-positive values are ignored.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        if (horizontalPadding > 0)
            this.horizontalPadding = horizontalPadding;
    }

    /**
     * Rejecting values at or below 0.000001 keeps the division in initCropLayout from producing
     * huge or negative heights.
     */
    public void setWidthHeightRatio(double widthHeightRatio) {
        if (widthHeightRatio > 0.000001)
            this.widthHeightRatio = widthHeightRatio;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Assigned first so the unrotated bitmap is kept if the path lookup or EXIF read throws;
        // the catch only logs.
        sourceBitmap = bitmap;
        try {
            // The cast throws when the view isn't hosted by ClipImageActivity, and the catch below
            // turns that into a warning.
            ExifInterface exifInterface = new ExifInterface(((ClipImageActivity) context).getImagePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                Matrix matrix = new Matrix();
                // createBitmap sizes the result to the rotated bounds, so 90 and 270 swap width
                // and height whatever pivot is given.
                matrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                Matrix matrix = new Matrix();
                matrix.setRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                Matrix matrix = new Matrix();
                matrix.setRotate(270, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            LogFacade.warn(TAG, "error while get image rotation:" + e);
        }
        // The ImageView receives the unrotated bitmap; what appears is sourceBitmap drawn by
        // onDraw, which does not call super.onDraw.
        super.setImageBitmap(bitmap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // 若资源无效则不进行绘制
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            // Layout waits for the first draw, when the view's size is known.
            if (imageMatrix == null) {
                initCropLayout();
            }
            // Order matters: image first, then the mask outside the frame, then the border on top
            // so nothing covers it.
            canvas.drawBitmap(sourceBitmap, imageMatrix, null);
            canvas.drawRect(maskTop, maskPaint);
            canvas.drawRect(maskBottom, maskPaint);
            canvas.drawRect(maskLeft, maskPaint);
            canvas.drawRect(maskRight, maskPaint);
            canvas.drawPath(clipPath, borderPaint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //剪切截屏
    @Deprecated
    public Bitmap getClippedBitmap() {
        // Copies the view's drawing cache rather than the file, so output resolution is the
        // on-screen frame size.
        logMatrix(imageMatrix);
        // Insets by the full stroke width on each side so the border line, centred on the frame
        // edge, is left out; stroke 3 turns a 918×1224 frame into 912×1218.
        int border = (int) (borderPaint.getStrokeWidth());
        int width = cropRect.width() - border * 2;
        int height = cropRect.height() - border * 2;
        //去掉边框的区域
        Rect rect = new Rect();
        rect.set(cropRect.left + border, cropRect.top + border, cropRect.right - border, cropRect.bottom - border);
        if (height > 0 && width > 0) {
            clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clipBitmap);
            // Switching the cache off and on discards an old cache so getDrawingCache renders the
            // current matrix.
            this.setDrawingCacheEnabled(false);
            this.setWillNotCacheDrawing(false);
            this.setDrawingCacheEnabled(true);
            Rect dstRect = new Rect();
            dstRect.set(0, 0, width, height);
            Bitmap cacheBitmap = this.getDrawingCache();
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, rect, dstRect, null);
            } else {
                clipBitmap = null;
            }
            return clipBitmap;
        }
        return null;


    }

    //剪切原图
    public Bitmap clipOriginalImage(final String mImagePath) {
        logMatrix(imageMatrix);
        LogFacade.verbose(TAG, "显示的Bitmap的大小：width = " + bitmapWidth + ", height = " + bitmapHeight);
        float[] value = new float[9];
        imageMatrix.getValues(value);
        // Multiplying by 0 leaves only the translation, where bitmap pixel (0,0) lands; xEnd and
        // yEnd are where the far corner lands, since the skew entries stay 0.
        int xStart = (int) (value[0] * 0 + value[1] * 0 + value[2]);
        int yStart = (int) (value[3] * 0 + value[4] * 0 + value[5]);
        int xEnd = (int) (value[0] * bitmapWidth + value[1] * bitmapHeight + value[2]);
        int yEnd = (int) (value[3] * bitmapWidth + value[4] * bitmapHeight + value[5]);
        LogFacade.verbose(TAG, "对Bitmap做变换以后的区域：xStart = " + xStart + ", xEnd = " + xEnd + ", yStart = " + yStart + ", yEnd = " + yEnd);
        int border = (int) (borderPaint.getStrokeWidth());
        Rect rect = new Rect();
        rect.set(cropRect.left + border, cropRect.top + border, cropRect.right - border, cropRect.bottom - border);
        LogFacade.verbose(TAG, "裁剪的Bitmap的区域：left = " + rect.left + ", right = " + rect.right + ", top = " + rect.top + ",bottom =" + rect.bottom);

        // The inset frame's edges as fractions of the drawn image, valid at any resolution. With
        // the image drawn from −276 across 1632 px and an inset left edge of 84, xStartPercent =
        // (84 + 276)/1632 ≈ 0.2206.
        float xStartPercent = (rect.left - xStart) / (float) (xEnd - xStart);
        float xEndPercent = (rect.right - xStart) / (float) (xEnd - xStart);
        float yStartPercent = (rect.top - yStart) / (float) (yEnd - yStart);
        float yEndPercent = (rect.bottom - yStart) / (float) (yEnd - yStart);
        LogFacade.verbose(TAG, "裁剪比例 xStart = " + xStartPercent + ", xEnd = " + xEndPercent + ", yStart = " + yStartPercent + ", yEnd = " + yEndPercent);
        // The fractions describe the upright image, so for 90 or 270 degrees the stored size is
        // swapped to match the file after rotation below.
        Pair<Integer, Integer> size = BitmapUtils.getPictureSize(mImagePath);
        int degrees = getExifDegrees(mImagePath);
        if (degrees == 90 || degrees == 270) {
            size = new Pair<>(size.second, size.first);
        }
        LogFacade.verbose(TAG, "原图片的大小：width = " + size.first + ", height = " + size.second);
        // Applies the fractions to the file's size: 0.2206 of a 4000 px width gives xStart 882
        // after truncation.
        xStart = (int) (size.first * xStartPercent);
        xEnd = (int) (size.first * xEndPercent);
        yStart = (int) (size.second * yStartPercent);
        yEnd = (int) (size.second * yEndPercent);
        LogFacade.verbose(TAG, "裁剪的原图片的区域：xStart = " + xStart + ", xEnd = " + xEnd + ", yStart = " + yStart + ", yEnd = " + yEnd);

        Rect srcRect = new Rect();
        srcRect.set(xStart, yStart, xEnd, yEnd);
        Rect dstRect = new Rect();
        dstRect.set(0, 0, xEnd - xStart, yEnd - yStart);

        try {
            // An OutOfMemoryError while decoding, rotating or creating the target is logged and
            // yields null.
            Bitmap srcBitmap = BitmapFactory.decodeFile(mImagePath); //获取原图
            // Rotating by the EXIF degrees matches the orientation of sourceBitmap, so srcRect
            // lines up with what the user framed.
            if (degrees != 0) {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.setRotate(degrees);
                srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), rotateMatrix, true);
            }
            clipBitmap = Bitmap.createBitmap(xEnd - xStart, yEnd - yStart, Bitmap.Config.ARGB_8888); //生成目标Bitmap
            Canvas canvas = new Canvas(clipBitmap);
            canvas.drawBitmap(srcBitmap, srcRect, dstRect, null);
            return clipBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            LogFacade.error(TAG, "clipImage2 OOM!");
            return null;
        }
    }

    /**
     * Returns 0 for a normal, missing (-1) or any other orientation value, such as a flip, and
     * when reading fails.
     */
    private static int getExifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (Exception e) {
            LogFacade.warn(TAG, "error while get image rotation:" + e);
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the snap animation runs, touches are consumed without moving the image.
        if (isAnimating) return true;
        // 单指时重置双指的上次位置
        if (event.getPointerCount() == 1) {
            lastX0 = -1;
            lastX1 = -1;
            handleSingleTouch(event);
            // Set after the handler: when a pinch ends and one finger stays, its first move still
            // sees MODE_SCALE, so it only refreshes lastTouchX/Y instead of jumping from the
            // position saved before the pinch.
            touchMode = MODE_DRAG;
        } else {
            handleMultiTouch(event);
            touchMode = MODE_SCALE;
        }
        return true;
    }

    // 单指拖动
    public final void handleSingleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                // 只在非缩放状态下移动
                if (event.getPointerId(0) == activePointerId && touchMode != MODE_SCALE) {
                    if (imageMatrix != null) {
                        float[] tempMatrixValue = new float[9];
                        imageMatrix.getValues(tempMatrixValue);
                        tempMatrixValue[Matrix.MTRANS_X] += (x - lastTouchX);
                        tempMatrixValue[Matrix.MTRANS_Y] += (y - lastTouchY);
                        imageMatrix.setValues(tempMatrixValue);
                    }
                }

                if (activePointerId != event.getPointerId(0)) {
                    activePointerId = event.getPointerId(0);
                }

                lastTouchX = x;
                lastTouchY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                restoreBounds();
                break;
        }
    }

    // 多指缩放，这里只处理两个手指的情况。
    public final void handleMultiTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);

                // After a reset, the first sample becomes its own baseline.
                if ((lastX0 < 0) || (lastX1 < 0)) {
                    lastX0 = x0;
                    lastY0 = y0;
                    lastX1 = x1;
                    lastY1 = y1;
                }

                pivotX = 0;
                pivotY = 0;
                // New spread over old: fingers moving from 200 px to 220 px apart give 1.1.
                double oldLength = Math.hypot((lastX1 - lastX0), lastY1 - lastY0);
                double newLength = Math.hypot((x1 - x0), y1 - y0);
                float scale = (float) (newLength / oldLength);
                float[] originals = new float[]{lastX0, lastY0, lastX1, lastY1};
                if (imageMatrix != null) {
                    Matrix inverse = new Matrix();
                    // If the matrix can't be inverted, the pivot stays at bitmap origin (0,0).
                    if (imageMatrix.invert(inverse)) {
                        inverse.mapPoints(originals);
                        pivotX = (originals[0] + originals[2]) / 2;
                        pivotY = (originals[1] + originals[3]) / 2;
                    }
                    float[] tempMatrixValue = new float[9];
                    imageMatrix.getValues(tempMatrixValue);
                    // Returns before the previous positions are updated, so after a rejected move
                    // the next ratio is measured against the last accepted spread.
                    if (tempMatrixValue[Matrix.MSCALE_X] * scale <= minScale) {
                        return;
                    }
                    tempMatrixValue[0] *= scale;
                    tempMatrixValue[4] *= scale;
                    // Shifts translation by (1 − scale) × pivot × the already multiplied scale;
                    // zooming in moves the image left and up in proportion to how far the pivot
                    // lies into the bitmap.
                    tempMatrixValue[Matrix.MTRANS_X] += (1 - scale) * pivotX * tempMatrixValue[Matrix.MSCALE_X];
                    tempMatrixValue[Matrix.MTRANS_Y] += (1 - scale) * pivotY * tempMatrixValue[Matrix.MSCALE_Y];

                    // Minimum limits follow the new scale so the release snap uses bounds for the
                    // current zoom.
                    updateBounds(tempMatrixValue[Matrix.MSCALE_X]);

                    imageMatrix.setValues(tempMatrixValue);
                }
                lastX0 = x0;
                lastY0 = y0;
                lastX1 = x1;
                lastY1 = y1;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the sentinels makes the next pinch start fresh.
                lastX0 = -1;
                lastX1 = -1;
                restoreBounds();
                break;
        }
    }

    // 恢复图片位置，使图片不会偏离裁剪区域
    public final void restoreBounds() {
        boolean needRestore = false;
        float[] tempMatrixValue = new float[9];
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        if (imageMatrix == null) {
            initCropLayout();
        }
        // Captured once: both animators write their axis into this array and push all of it, so
        // scale stays fixed and each update carries the latest X and Y.
        imageMatrix.getValues(tempMatrixValue);
        float startTranX = tempMatrixValue[Matrix.MTRANS_X];
        float endTranX = tempMatrixValue[Matrix.MTRANS_X];
        float startTranY = tempMatrixValue[Matrix.MTRANS_Y];
        float endTranY = tempMatrixValue[Matrix.MTRANS_Y];
        // Each axis is clamped on its own; X at 150 with limits −633..81 animates from 150 to 81
        // while Y stays. A value exactly on a limit also runs a zero-distance animation that
        // toggles isAnimating.
        if (tempMatrixValue[Matrix.MTRANS_X] >= maxTransX) {
            endTranX = maxTransX;
            needRestore = true;
        } else if (tempMatrixValue[Matrix.MTRANS_X] <= minTransX) {
            endTranX = minTransX;
            needRestore = true;
        }

        if (tempMatrixValue[Matrix.MTRANS_Y] >= maxTransY) {
            endTranY = maxTransY;
            needRestore = true;
        } else if (tempMatrixValue[Matrix.MTRANS_Y] <= minTransY) {
            endTranY = minTransY;
            needRestore = true;
        }

        // 使用属性动画来恢复图片位置
        if (needRestore) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                }
            });
            ValueAnimator animatorX = ValueAnimator.ofFloat(startTranX, endTranX);
            animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float value = (float) animation.getAnimatedValue();
                    tempMatrixValue[Matrix.MTRANS_X] = value;
                    imageMatrix.setValues(tempMatrixValue);
                    invalidate();
                }
            });
            ValueAnimator animatorY = ValueAnimator.ofFloat(startTranY, endTranY);
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    tempMatrixValue[Matrix.MTRANS_Y] = value;
                    imageMatrix.setValues(tempMatrixValue);
                    invalidate();
                }
            });
            animatorSet.play(animatorX).with(animatorY);

            animatorSet.start();
        }
    }

    //放大后更新可活动的边界
    public final void updateBounds(float scale) {
        // Only the minimums depend on scale: at scale 1.0 with the 2000×1500 bitmap, minTransX =
        // 1080 − 2000 − 81 = −1001 and minTransY = 348 + 1224 − 1500 = 72.
        minTransY = cropTop + cropHeight - bitmapHeight * scale;
        minTransX = viewRect.width() - bitmapWidth * scale - cropLeft;
    }

    /**
     * Logs the nine values from getValues as three lines of three, in row-major order.
     */
    public void logMatrix(Matrix matrix) {
        float[] value = new float[9];
        int k = 0;
        matrix.getValues(value);
        for (int i = 0; i < 3; i++) {
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < 3; j++) {
                buffer.append(value[k + j] + "  ");
            }
            LogFacade.verbose(TAG, buffer.toString());
            k += 3;
        }
    }
}
