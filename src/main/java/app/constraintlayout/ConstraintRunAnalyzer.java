package app.constraintlayout;

import androidx.constraintlayout.core.widgets.analyzer.WidgetRun;

/**
 * Adds no behaviour; it only exposes the a_2 constructor that takes a WidgetRun.
 */
public class ConstraintRunAnalyzer extends androidx.constraintlayout.core.widgets.analyzer.a_2 {
    public ConstraintRunAnalyzer(WidgetRun run) {
        super(run);
    }
}
