/*
 * Draws a pill-shaped countdown: a rounded rectangle whose corner radius is half its height, so
 * both ends are semicircles. Mode 1 paints one gradient-filled rounded rectangle. Mode 2 paints a
 * background shape, a gradient inner fill and a stroke along the outline that shrinks as time
 * passes. onDraw rebuilds the radius, rectangles and paints on every frame. In mode 2 it calls
 * computeSegments before buildProgressPath, which reads the arc radius, corner points and centres
 * that computeSegments sets. Only setLeftTimeSeconds calls invalidate; the other setters take
 * effect at the next draw.
 */
package sg.bigo.fire.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class CountDownView extends View {
    public final Paint outerPaint;
    public RectF bgRect;//外部背景边框
    public RectF innerRect;//内部填充矩形
    public RectF outerRect;
    public Resources resources;
    public Pair<Float, Float> topRightPoint;
    public Pair<Float, Float> topLeftPoint;
    public Pair<Float, Float> bottomLeftPoint;
    public Pair<Float, Float> bottomRightPoint;
    public Pair<Float, Float> leftCenter;
    public Pair<Float, Float> rightCenter;

    public final Paint progressPaint = new Paint();
    /**
     * The outline is walked starting this many pixels left of the top-right arc, and the last
     * segment closes that gap; init sets it to 25dp.
     */
    public int startOffset = 0;

    public float radius = 0;
    public float arcRadius = 0;  //进度线的圆弧半径
    public float gapWidth = 0;// 外部矩形和内部矩形的边距
    public float halfGap = 0;

    /**
     * Filled by computeSegments: keys 0 to 4 map to the start and end distance, in pixels, of the
     * top line, left arc, bottom line, right arc and final top piece.
     */
    public final Map<Integer, Pair<Integer, Integer>> segmentRanges = new HashMap<>(); // 每段区间

    public int mode = 1; //1 流光模式，2 进度条模式
    public int durationSeconds = 60;
    public int leftTimeSeconds = 0;
    @ColorInt
    public int outRingColor = Color.parseColor("#00000000"); //背景环的颜色
    @ColorInt
    public int fillStartColor = Color.parseColor("#FF6CD7");
    @ColorInt
    public int fillEndColor = Color.parseColor("#FF8696");
    @ColorInt
    public int runStrokeColor = Color.parseColor("#FF9ED4");
    @ColorInt
    public int progressStartColor = Color.parseColor("#23E1CC");
    @ColorInt
    public int progressEndColor = Color.parseColor("#2DDBDE");

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        outerPaint = new Paint();
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 25dp at density 2.75 gives
     * 68.75 + 0.5 = 69.25, so 69.
     */
    public final int dpToPx(float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void init(@NonNull Context context) {
        resources = context.getResources();
        gapWidth = dpToPx(2);
        halfGap = gapWidth / 2;
        startOffset = dpToPx(25);
    }

    /**
     * Splits the outline into straight pieces of w - 2*radius and half-circle arcs of about
     * pi*arcRadius, with the first straight piece shortened by startOffset. Example with w=300,
     * h=60, radius=30, halfGap=1 and startOffset=25: arcRadius is 29, the straight piece is 240
     * and the arc about 91.1. That gives the ranges 0-215, 215-307, 307-547, 547-638 and 638-663.
     */
    public final void computeSegments(int w, int h) {
        // The arc is drawn halfGap inside the radius so that the centre line of a stroke gapWidth
        // thick runs along the path.
        arcRadius = radius - halfGap;
        float originSliceWidth = w - radius * 2f;

        float originSliceWidth1 = arcRadius * 1f * 3.1415925F;
        int startPoint = (int) Math.ceil(originSliceWidth) - startOffset;         //出发点
        int point0_1 = (int) Math.ceil((originSliceWidth1 + startPoint));   //第一段结束点 - 和第二段开始
        int point1_2 = (int) Math.ceil((startPoint + originSliceWidth + originSliceWidth1));   //第二段结束点 - 和第三段开始
        int point2_3 = (int) Math.ceil((startPoint + originSliceWidth + originSliceWidth1 * 2)); //第三段结束点  - 和第四段开始
        int point3_0 = (int) Math.ceil((startPoint + originSliceWidth + originSliceWidth1 * 2 + startOffset)); //第四段结束点
        segmentRanges.put(0, new Pair<>(0, startPoint));
        segmentRanges.put(1, new Pair<>(startPoint, point0_1));
        segmentRanges.put(2, new Pair<>(point0_1, point1_2));
        segmentRanges.put(3, new Pair<>(point1_2, point2_3));
        segmentRanges.put(4, new Pair<>(point2_3, point3_0));

        // Top and bottom points sit halfGap inside the view's edges, matching the arc radius, so
        // the straight lines meet the arcs.
        topRightPoint = new Pair<>(w - radius, halfGap);
        topLeftPoint = new Pair<>(radius, halfGap);
        bottomLeftPoint = new Pair<>(radius, h - halfGap);
        bottomRightPoint = new Pair<>(w - radius, h - halfGap);
        leftCenter = new Pair<>(radius, radius);
        rightCenter = new Pair<>(w - radius, radius);
    }

    /**
     * Neighbouring ranges share their end values, so a distance on a boundary matches two segments
     * and the first one in the map's iteration order wins. A distance outside every range returns
     * -1, and buildProgressPath then returns an empty path.
     */
    public final int findSegment(int useDistance) {
        for (Map.Entry<Integer, Pair<Integer, Integer>> entry : segmentRanges.entrySet()) {
            if (useDistance >= entry.getValue().getFirst() && useDistance <= entry.getValue().getSecond()) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * left is the seconds remaining. The elapsed fraction (durationSeconds - left)/durationSeconds
     * times the summed outline length gives useDistance, the part already used up. The remaining
     * outline is drawn from that point onward. Example with the sizes from computeSegments,
     * duration 60 and left 45: the total is 215+92+240+92+25 = 664 and useDistance is 166, which
     * is segment 0. The path then starts at x = 270-25-166 = 79 and runs left, around the left
     * arc, along the bottom, around the right arc and back to the start.
     */
    public final Path buildProgressPath(int left, int width) {
        int originSliceWidth = (int) Math.ceil((width - radius * 2f) - startOffset);
        int originArcSliceWidth0_1 = (int) Math.ceil(arcRadius * 1f * 3.1415925F);
        int originSliceWidth1_2 = (int) Math.ceil((width - radius * 2f));
        int originArcSliceWidth1_3 = (int) Math.ceil(arcRadius * 1f * 3.1415925F);
        int originSliceWidth2_4 = (int) Math.ceil(0 + startOffset);
        int use = durationSeconds - left;
        int originFullSize = originSliceWidth + originArcSliceWidth0_1 + originSliceWidth1_2 + originArcSliceWidth1_3 + originSliceWidth2_4;
        int useDistance = (int) (originFullSize * ((use) / (durationSeconds * 1f)));
        int leftDistance = originFullSize - useDistance;
        //将线段和弧度分割进行绘制
        RectF leftArcRelSize = new RectF(leftCenter.getFirst() - arcRadius, leftCenter.getSecond() - arcRadius, leftCenter.getFirst() + arcRadius, leftCenter.getSecond() + arcRadius);
        RectF rightArcRelSize = new RectF(rightCenter.getFirst() - arcRadius, rightCenter.getSecond() - arcRadius, rightCenter.getFirst() + arcRadius, rightCenter.getSecond() + arcRadius);
        int segment = findSegment(useDistance);
        Path finalPath = new Path();
        if (segment == 0) {
            Path path = new Path();
            path.moveTo(topRightPoint.getFirst() - startOffset - useDistance, topRightPoint.getSecond());  // 起点
            path.lineTo(topLeftPoint.getFirst(), topLeftPoint.getSecond());   // 划线
            finalPath.addPath(path);
            finalPath.addPath(leftHalfCircle(leftArcRelSize));
            finalPath.addPath(bottomLine());
            finalPath.addPath(rightHalfCircle(rightArcRelSize));
            finalPath.addPath(closingLine());
        } else if (segment == 1) {
            // The arc starts at the bottom (90 degrees) and sweeps clockwise by the part not yet
            // used. With useDistance 261: (261-215)/92 = 0.5, so the angle is 90 and only the
            // lower quarter of the left arc remains.
            float angle = 180 - ((useDistance - originSliceWidth) / (originArcSliceWidth0_1 * 1f)) * 180f;
            Path arcPath = new Path();
            arcPath.arcTo(leftArcRelSize, 90, angle);   // 画弧
            finalPath.addPath(arcPath);
            finalPath.addPath(bottomLine());
            finalPath.addPath(rightHalfCircle(rightArcRelSize));
            finalPath.addPath(closingLine());
        } else if (segment == 2) {
            // x is how far along the bottom line the used distance has reached, so the remaining
            // line starts that far to the right of the bottom-left point.
            int x = useDistance - originSliceWidth - originArcSliceWidth0_1;
            Path path = new Path();
            path.moveTo(bottomLeftPoint.getFirst() + x, bottomLeftPoint.getSecond());  // 起点
            path.lineTo(bottomRightPoint.getFirst(), bottomRightPoint.getSecond());   // 划线
            finalPath.addPath(path);
            finalPath.addPath(rightHalfCircle(rightArcRelSize));
            finalPath.addPath(closingLine());
        } else if (segment == 3) {
            // Starts at the top of the right circle (270 degrees) and sweeps clockwise by the
            // unused share of that arc, leaving the upper part of the right arc.
            float angle = 180 - ((useDistance - originSliceWidth - originArcSliceWidth0_1 - originSliceWidth1_2) / (1f * originArcSliceWidth1_3)) * 180f;
            Path arcPath = new Path();
            arcPath.arcTo(rightArcRelSize, 270, angle);   // 画弧
            finalPath.addPath(arcPath);
            finalPath.addPath(closingLine());
        } else if (segment == 4) {
            Path path = new Path();
            // In the last segment only leftDistance of the top line remains, ending startOffset
            // left of the top-right point, where segment 0 began.
            path.moveTo(topRightPoint.getFirst() - startOffset + leftDistance, topRightPoint.getSecond());  // 起点
            path.lineTo(topRightPoint.getFirst() - startOffset, topRightPoint.getSecond());   // 划线
            finalPath.addPath(path);
        }
        return finalPath;
    }

    private Path topLine() {
        Path path = new Path();
        path.moveTo(topRightPoint.getFirst(), topRightPoint.getSecond());  // 起点
        path.lineTo(topLeftPoint.getFirst(), topLeftPoint.getSecond());   // 划线
        return path;
    }

    /**
     * Starts at the top of the circle and sweeps 180 degrees counter-clockwise through the
     * leftmost point to the bottom.
     */
    public final Path leftHalfCircle(RectF circleRelSize) {
        Path circlePath = new Path();
        circlePath.arcTo(circleRelSize, 270, -180);
        return circlePath;
    }

    private Path bottomLine() {
        Path path = new Path();
        path.moveTo(bottomLeftPoint.getFirst(), bottomLeftPoint.getSecond());  // 起点
        path.lineTo(bottomRightPoint.getFirst(), bottomRightPoint.getSecond());   // 划线
        return path;
    }

    public final Path rightHalfCircle(RectF circleRelSize) {
        Path circlePath = new Path();
        // Starts at the bottom of the circle and sweeps 180 degrees counter-clockwise through the
        // rightmost point to the top.
        circlePath.arcTo(circleRelSize, 90, -180);
        return circlePath;
    }

    /**
     * Covers the startOffset gap to the left of the top-right point, so the full outline ends
     * where the stroke began.
     */
    private Path closingLine() {
        Path path = new Path();
        path.moveTo(topRightPoint.getFirst(), topRightPoint.getSecond());  // 起点
        path.lineTo(topRightPoint.getFirst() - startOffset, topRightPoint.getSecond());   // 划线
        return path;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keeps halfGap in step with gapWidth; computeSegments reads halfGap when it places the corner
     * points and the arc radius.
     */
    public void setGapWidth(int gapWidth) {
        this.gapWidth = gapWidth;
        this.halfGap = gapWidth / 2f;
    }

    public void setDurationTimeSeconds(int seconds) {
        this.durationSeconds = seconds;
    }

    /**
     * Only values in 1..durationSeconds switch to progress mode. 0, negative values or values
     * above the duration fall back to mode 1 and leave leftTimeSeconds unchanged; with a duration
     * of 60, both 0 and 61 give mode 1.
     */
    public void setLeftTimeSeconds(int seconds) {
        if (seconds > 0 && seconds <= this.durationSeconds) {
            this.leftTimeSeconds = seconds;
            this.mode = 2;
        } else {
            this.mode = 1;
        }
        invalidate();
    }

    public void setOutRingColor(@ColorInt int color) {
        this.outRingColor = color;
    }

    public void setFillColors(@ColorInt int active, @ColorInt int end) {
        this.fillStartColor = active;
        this.fillEndColor = end;
    }

    public void setRunTimeStorkColor(@ColorInt int color) {
        this.runStrokeColor = color;
    }

    public void setProgressColors(@ColorInt int start, @ColorInt int end) {
        this.progressStartColor = start;
        this.progressEndColor = end;
    }

    /**
     * Paints are set up again from the fields on every draw, so colour and gap setters apply at
     * the next frame without recreating the paints.
     */
    public final void initPaints() {
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(outRingColor);
        outerPaint.setStrokeWidth(gapWidth);
        outerPaint.setStyle(Paint.Style.FILL);

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(runStrokeColor);
        progressPaint.setStrokeWidth(gapWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The gradient runs diagonally from the top-left to the bottom-right corner of the view, with
     * CLAMP holding the end colours beyond those points.
     */
    public final Paint createProgressGradientPaint(int width, int height) {
        Paint paint = new Paint();
        LinearGradient gradient = new LinearGradient(0f, 0f,
                width, height,
                progressStartColor, progressEndColor, Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        return paint;
    }

    public final Paint createFillPaint(int width, int height) {
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        LinearGradient gradient = new LinearGradient(
                gapWidth * 2f, gapWidth * 2f,
                width - gapWidth * 2f, height - gapWidth * 2f,
                fillStartColor, fillEndColor, Shader.TileMode.CLAMP
        );
        fillPaint.setShader(gradient);
        return fillPaint;
    }

    public final void updateRects(int width, int height) {
        bgRect = new RectF(0, 0, width, height);
        // innerRect and outerRect get the same bounds, inset by twice gapWidth on every side; mode
        // 1 draws outerRect and mode 2 fills innerRect.
        innerRect = new RectF(gapWidth * 2, gapWidth * 2, width - gapWidth * 2f, height - gapWidth * 2f);
        outerRect = new RectF(gapWidth * 2, gapWidth * 2, width - gapWidth * 2, height - gapWidth * 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        canvas.drawColor(Color.parseColor("#00000000"));
        final int width = getWidth();
        final int height = getHeight();

        // Half the height makes the rounded ends full semicircles, and computeSegments needs this
        // value before it measures the outline.
        radius = height / 2f;
        updateRects(width, height);
        //普通模式 1
        if (mode == 1) {
            canvas.drawRoundRect(outerRect, radius, radius, createProgressGradientPaint(width, height));
        } else {
            //进度条模式 2
            computeSegments(width, height);
            //1、外边框绘制
            canvas.drawRoundRect(bgRect, radius, radius, outerPaint);
            //2、填充矩形
            canvas.drawRoundRect(innerRect, radius, radius, createFillPaint(width, height));
            Path progressPath = buildProgressPath(leftTimeSeconds, width);
            canvas.drawPath(progressPath, progressPaint);
        }
    }
}
