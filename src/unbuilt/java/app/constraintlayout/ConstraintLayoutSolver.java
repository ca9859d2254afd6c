/*
 * Lays out the children of a d_2 container by measuring them through the Measurer2 that n1()
 * returns and running solver passes on the container. measureLayout is the entry point. It may
 * first try a direct resolution and return early once both axes are settled. Otherwise it measures
 * the children with measureWidgets, collects those with a MATCH_CONSTRAINT axis and solves once.
 * It then re-measures those widgets in up to two more passes, solving again after each pass that
 * changed a size or a baseline. Every measurement goes through measureWidget, which reuses the
 * single Measure object held in a field. The int read from o1() before measuring is handed back to
 * x1() at the end.
 */
package app.constraintlayout;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.d_2;
import androidx.constraintlayout.core.widgets.f_2;
import androidx.constraintlayout.core.widgets.g_2;

import java.util.ArrayList;

import app.widgethelper.WidgetHelper;

/**
 * Measures the children of a constraint container and runs the solver passes on it.
 */
public class ConstraintLayoutSolver {

    /**
     * Set by the constructor; solveLayoutPass calls y1 and X0 on this field, and measureLayout
     * reads B() and A() from it, while the other calls use the layout parameter.
     */
    public d_2 layout;
    /**
     * Rebuilt from scratch on each collectMatchConstraintWidgets call, so it always reflects the
     * latest call; measureLayout reads it right afterwards.
     */
    public final ArrayList<ConstraintWidget> matchConstraintWidgets = new ArrayList<>();
    /**
     * One instance shared by every measureWidget call; after a call it holds only that widget's
     * inputs and results.
     */
    public Measure measure = new Measure();

    /**
     * Simple interface to abstract the objects that can measure a ConstraintWidget
     */
    public interface Measurer2 {

        /**
         * Measure the given widget and update the Measure object
         *
         * @param widget  the widget to measure
         * @param measure the measure container object
         */
        void measure(ConstraintWidget widget, Measure measure);

        /**
         * Called once at the end of each measureWidgets run, even when every child was skipped;
         * the later re-measure passes in measureLayout do not call it.
         */
        void endPass();

    }

    /**
     * Simple container used by the Measurer class to return the results of a measure request
     */
    public static class Measure {

        /**
         * Filled from the widget by measureWidget, except that a MATCH_CONSTRAINT axis with Y
         * above 0 and a w entry of 4 is reported as FIXED.
         */
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        // Values provided by the input (base values)

        public int width;
        public int height;
        // Results

        public int measuredWidth;
        /**
         * measureWidget reads these back and applies them to the widget through P0, w0 and l0.
         */
        public int measuredHeight;
        public int baseline;
        /**
         * Reset to false before each measure call; measureWidget returns true only if the measurer
         * sets it.
         */
        public boolean didMeasure;

        /**
         * Holds one of the MEASURE_ values for the duration of a call; measureWidget resets it to
         * MEASURE_NONE afterwards.
         */
        public int strategy;

        /**
         * measureWidgets passes MEASURE_NONE, the first re-measure pass MEASURE_FIT, and the
         * second MEASURE_EXACT.
         */
        public static int MEASURE_NONE = 0;
        public static int MEASURE_FIT = 1;
        public static int MEASURE_EXACT = 2;
        /**
         * Copied onto the widget through v0 after each measure.
         */
        public boolean hasBaseline;

    }

    public ConstraintLayoutSolver(d_2 layout) {
        this.layout = layout;
    }

    /**
     * Looks for the widgets we want to use later on during the resolution
     * that have MATCH_CONSTRAINTS either vertically or horizontally
     *
     * @param layout the layout we want to layout
     */
    public void collectMatchConstraintWidgets(d_2 layout) {
        // Clearing first drops widgets that no longer have a MATCH_CONSTRAINT axis; with no
        // children the list ends up empty, and q1() is still called.
        this.matchConstraintWidgets.clear();
        int childCount = layout.t0.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = layout.t0.get(i);
            ConstraintWidget.DimensionBehaviour horizontal = child.v();
            if (horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    || child.K() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                this.matchConstraintWidgets.add(child);
            }
        }
        layout.q1();
    }

    public final void measureWidgets(d_2 layout) {
        int childCount = layout.t0.size();
        boolean optimize = layout.u1(64);
        Measurer2 measurer = layout.n1();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = layout.t0.get(i);
            // Children of type e_2 or a_2, and those where a0() is true, are never measured here.
            if (child instanceof androidx.constraintlayout.core.widgets.e_2) {
                continue;
            }
            if (child instanceof androidx.constraintlayout.core.widgets.a_2) {
                continue;
            }
            if (child.a0()) {
                continue;
            }
            // Applies only when u1(64) is true: a child whose d.e.j and e.e.j are both set is left
            // unmeasured. The null checks keep a child without d or e from throwing.
            if (optimize && child.d != null && child.e != null && child.d.e.j && child.e.e.j) {
                continue;
            }
            ConstraintWidget.DimensionBehaviour widthBehavior
                    = child.p(0);
            ConstraintWidget.DimensionBehaviour heightBehavior
                    = child.p(1);
            // A child with both axes MATCH_CONSTRAINT is skipped unless u or v equals 1. Example:
            // both axes MATCH_CONSTRAINT with u 0 and v 0 gives skip true; with u 1 it stays false
            // and the checks below run.
            boolean skip = widthBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && child.u != 1
                    && heightBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && child.v != 1;
            if (!skip) {
                // With u1(1) true and a child that is not a g_2, more children are left out: those
                // with a single MATCH_CONSTRAINT axis whose u or v is 0 while Y() is false, and
                // any child with a MATCH_CONSTRAINT axis and a Y field above 0.
                if (layout.u1(1) && !(child instanceof g_2)) {
                    if (widthBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && child.u == 0
                            && heightBehavior
                            != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && !child.Y()) {
                        skip = true;
                    }
                    if (heightBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && child.v == 0
                            && widthBehavior
                            != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && !child.Y()) {
                        skip = true;
                    }
                    if (widthBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            || heightBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        if (child.Y > 0) {
                            skip = true;
                        }
                    }
                }
            }
            if (!skip) {
                measureWidget(measurer, child, Measure.MEASURE_NONE);
            }
        }
        measurer.endPass();
    }

    public final void solveLayoutPass(d_2 layout, int count, int rootWidth, int rootHeight) {
        // The values from B() and A() are saved, set to 0 through H0 and G0 while P0 and w0 apply
        // the root size, and then restored, so the size calls run with those values at 0.
        int minWidth = layout.B();
        int minHeight = layout.A();
        layout.H0(0);
        layout.G0(0);
        layout.P0(rootWidth); // why rootWidth and not rootWidth + container padding (?)
        layout.w0(rootHeight); // why rootHeight and not rootHeight + container padding (?)
        layout.H0(minWidth);
        layout.G0(minHeight);
        // count is the pass number from measureLayout: 0 for the first solve, then 1 or 2 after
        // each re-measure pass that changed something.
        this.layout.y1(count);
        this.layout.X0();
    }

    /**
     * Layout the given container using the ConstraintWidgets it contains.
     * It will use the Measurer2 interface to conduct measures.
     * It is in charge of laying out all widgets inside the container after solving
     * the constraint system with the Solver.
     *
     * @param layout                    the layout we want to layout
     * @param optimizationLevel         the optimization level we want to use
     * @param widthMode                 width measure mode
     * @param widthSize                 resolved width
     * @param heightMode                height measure mode
     * @param heightSize                resolved height
     * @return always 0
     */
    public long measureLayout(d_2 layout, int optimizationLevel,
                                int widthMode, int widthSize, int heightMode, int heightSize) {
        Measurer2 measurer = layout.n1();
        long measureStrategyTime = 0;
        int childCount = layout.t0.size();
        // Captured before the optimization block can resize the container; every later
        // solveLayoutPass uses these values, not the resized ones.
        int startingWidth = layout.M();
        int startingHeight = layout.s();
        // Bit 128 turns on optimizeWrap; optimize is true when bit 128 or bit 64 is set.
        boolean optimizeWrap = f_2.b(optimizationLevel, 128);
        boolean optimize = optimizeWrap || f_2.b(optimizationLevel, 64);
        // The scan stops at the first child that is a g_2 or has Y() or Z() true, and turns
        // optimize off; otherwise optimize keeps the value set from the flags.
        if (optimize) {
            for (int i = 0; i < childCount; i++) {
                ConstraintWidget widget = layout.t0.get(i);
                ConstraintWidget.DimensionBehaviour horizontal = widget.v();
                ConstraintWidget.DimensionBehaviour vertical = widget.K();
                boolean horizontalMatchConstraint = horizontal
                        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean verticalMatchConstraint = vertical
                        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean ratio = horizontalMatchConstraint && verticalMatchConstraint
                        && widget.q() > 0;
                if (widget.Y()) {
                    if (ratio) {
                        optimize = false;
                        break;
                    }
                }
                if (widget.Z()) {
                    if (ratio) {
                        optimize = false;
                        break;
                    }
                }
                if (widget instanceof g_2) {
                    optimize = false;
                    break;
                }
                if (widget.Y() || widget.Z()) {
                    optimize = false;
                    break;
                }
            }
        }

        boolean computeHorizontalOptimization = false;
        // 1073741824 is the EXACTLY measure mode
        boolean doOptimize = optimize & (widthMode == 1073741824 && heightMode == 1073741824
                || optimizeWrap);
        // Counts how many axes were given as EXACTLY. Only the value 2, set when both are, allows
        // the early return below.
        int computeVerticalOptimization = 0;
        // doOptimize needs optimize to have survived the scan, and either both modes EXACTLY or
        // optimizeWrap. Example: width EXACTLY, height not, and optimizeWrap false gives false, so
        // this block is skipped.
        if (doOptimize) {
            // detect if we have a limited width or height
            int rootWidth = Math.min(layout.z(), widthSize);
            // Each root size is the smaller of the given size and z() or y(); for example,
            // widthSize 500 with z() 400 gives 400.
            int rootHeight = Math.min(layout.y(), heightSize);

            // constraints widget should respect given w/h
            if (widthMode == 1073741824 && layout.M() != rootWidth) {
                layout.P0(rootWidth);
                layout.q1();
            }

            if (heightMode == 1073741824 && layout.s() != rootHeight) {
                layout.w0(rootHeight);
                layout.q1();
            }

            // With both axes EXACTLY, k1 alone decides. Otherwise l1 must succeed, and so must m1
            // for each exact axis, because &= keeps any false result.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                computeHorizontalOptimization = layout.k1(optimizeWrap);
                computeVerticalOptimization = 2;
            } else {
                computeHorizontalOptimization = layout.l1(optimizeWrap);
                if (widthMode == 1073741824) {
                    computeHorizontalOptimization &= layout.m1(optimizeWrap, 0);
                    computeVerticalOptimization++;
                }
                if (heightMode == 1073741824) {
                    computeHorizontalOptimization &= layout.m1(optimizeWrap, 1);
                    computeVerticalOptimization++;
                }
            }
            // T0 is told which axes were exact; it runs only when every k1, l1 and m1 check
            // returned true.
            if (computeHorizontalOptimization) {
                layout.T0(
                        widthMode == 1073741824,
                        heightMode == 1073741824
                );
            }
        }

        // Early exit happens only when both axes were EXACTLY and k1 succeeded. In that case no
        // child is measured, the match-constraint list is not rebuilt and x1 is not called.
        if (computeHorizontalOptimization && computeVerticalOptimization == 2) {
            return measureStrategyTime;
        }

        int optimizations = layout.o1();
        if (childCount > 0) {
            measureWidgets(layout);
        }

        // Runs even with no children; the empty list then skips the re-measure block below.
        collectMatchConstraintWidgets(layout);
        int numMatchConstraintWidgets = matchConstraintWidgets.size();
        if (childCount > 0) {
            // First solve, as pass 0, using the container size captured on entry.
            solveLayoutPass(layout, 0, startingWidth, startingHeight);
        }

        if (numMatchConstraintWidgets > 0) {
            boolean needSolverPass = false;
            boolean containerOutput = layout.v()
                    == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            boolean containerOutputV = layout.K()
                    == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            int maxX = Math.max(layout.M(), this.layout.B());
            int maxY = Math.max(layout.s(), this.layout.A());
            // g_2 widgets are measured first, once, with MEASURE_FIT. A size change is applied
            // back and forces another solve, and Z0 is called on each of them whether or not
            // anything changed.
            for (int i = 0; i < numMatchConstraintWidgets; i++) {
                ConstraintWidget widget = matchConstraintWidgets.get(i);
                if (widget instanceof g_2) {
                    int prevWidth = widget.M();
                    int prevHeight = widget.s();
                    needSolverPass |= measureWidget(measurer,
                            widget, Measure.MEASURE_FIT);
                    int width = widget.M();
                    int height = widget.s();
                    if (width != prevWidth) {
                        widget.P0(width);
                        if (containerOutput && widget.F() > maxX) {
                            maxX = Math.max(maxX,
                                    widget.F() + widget.j(ConstraintAnchor.Type.RIGHT).e());
                        }
                        needSolverPass = true;
                    }
                    if (height != prevHeight) {
                        widget.w0(height);
                        if (containerOutputV && widget.m() > maxY) {
                            maxY = Math.max(maxY,
                                    widget.m() + widget.j(ConstraintAnchor.Type.BOTTOM).e());
                        }
                        needSolverPass = true;
                    }
                    ((g_2) widget).Z0();
                }
            }
            int i = 0;
            // At most two re-measure passes: pass 0 uses MEASURE_FIT and pass 1 MEASURE_EXACT, and
            // each pass that changed something is followed by solveLayoutPass with count i + 1.
            // needSolverPass may already be true from the g_2 loop, which forces the solve after
            // pass 0. Example: pass 0 changes one width, so solve 1 runs; if pass 1 changes
            // nothing, the loop breaks and solve 2 never runs.
            while (i < 2) {

                for (int j = 0; j < numMatchConstraintWidgets; j++) {
                    ConstraintWidget widget = matchConstraintWidgets.get(j);
                    // Skipped here: WidgetHelper instances other than g_2, e_2 widgets, GONE
                    // widgets, widgets with both d.e.j and e.e.j set when doOptimize is on, and
                    // g_2 widgets, which the loop above already measured.
                    if (widget instanceof WidgetHelper && !(widget instanceof g_2)) {
                        continue;
                    }
                    if (widget instanceof androidx.constraintlayout.core.widgets.e_2) {
                        continue;
                    }
                    // 8 is the GONE visibility
                    if (widget.L() == 8) {
                        continue;
                    }
                    if (doOptimize && widget.d.e.j && widget.e.e.j) {
                        continue;
                    }
                    if (widget instanceof g_2) {
                        continue;
                    }
                    int preWidth = widget.M();
                    int preHeight = widget.s();
                    int preBaseline = widget.k();
                    int constraint = i == 1 ? Measure.MEASURE_EXACT : Measure.MEASURE_FIT;
                    boolean measured = measureWidget(measurer, widget, constraint);
                    needSolverPass |= measured;
                    int measuredWidth = widget.M();
                    int measuredHeight = widget.s();
                    if (measuredWidth != preWidth) {
                        widget.P0(measuredWidth);
                        if (containerOutput && widget.F() > maxX) {
                            maxX = Math.max(maxX,
                                    widget.F() + widget.j(ConstraintAnchor.Type.RIGHT).e());
                        }
                        needSolverPass = true;
                    }
                    if (measuredHeight != preHeight) {
                        widget.w0(measuredHeight);
                        if (containerOutputV && widget.m() > maxY) {
                            maxY = Math.max(maxY,
                                    widget.m() + widget.j(ConstraintAnchor.Type.BOTTOM).e());
                        }
                        needSolverPass = true;
                    }
                    // preBaseline was read before measuring, so a different k() afterwards forces
                    // another solve, but only when P() is true.
                    if (widget.P()) {
                        int measuredBaseline = widget.k();
                        if (preBaseline != measuredBaseline) {
                            needSolverPass = true;
                        }
                    }
                }
                if (needSolverPass) {
                    solveLayoutPass(layout, i + 1, startingWidth, startingHeight);
                    needSolverPass = false;
                } else {
                    break;
                }
                i++;
            }
        }
        // Hands back the value read from o1() before the measurements.
        layout.x1(optimizations);
        return measureStrategyTime;
    }

    public final boolean measureWidget(Measurer2 measurer, ConstraintWidget widget,
            int measureStrategy) {
        // The inputs are refreshed from the widget on every call. measuredWidth, measuredHeight,
        // baseline and hasBaseline are not reset here, so whatever they hold when measure returns
        // is applied to the widget.
        measure.horizontalBehavior = widget.v();
        measure.verticalBehavior = widget.K();
        measure.width = widget.M();
        measure.height = widget.s();
        measure.didMeasure = false;
        measure.strategy = measureStrategy;
        boolean horizontalMatchConstraints = measure.horizontalBehavior
                == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints = measure.verticalBehavior
                == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        // Both axes test the same Y field. When w[0] is 4, a horizontal MATCH_CONSTRAINT is passed
        // to the measurer as FIXED, and w[1] does the same for the vertical axis.
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.Y > 0;
        boolean verticalUseRatio = verticalMatchConstraints && widget.Y > 0;
        // 4 marks a ratio that is already resolved
        if (horizontalUseRatio && widget.w[0] == 4) {
            measure.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalUseRatio && widget.w[1] == 4) {
            measure.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        measurer.measure(widget, measure);
        // The results overwrite the widget's size and baseline even when didMeasure is false.
        widget.P0(measure.measuredWidth);
        widget.w0(measure.measuredHeight);
        widget.v0(measure.hasBaseline);
        widget.l0(measure.baseline);
        // The strategy goes back to MEASURE_NONE after each call; the return value is the
        // measurer's didMeasure flag.
        measure.strategy = Measure.MEASURE_NONE;
        return measure.didMeasure;
    }

}
