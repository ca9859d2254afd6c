package app.constraintlayout;

import androidx.constraintlayout.core.widgets.analyzer.WidgetRun;

/**
 * Adds no behaviour; it only exposes the DependencyNode constructor that takes a WidgetRun.
 */
public class ConstraintRunAnalyzer extends androidx.constraintlayout.core.widgets.analyzer.DependencyNode {
    public ConstraintRunAnalyzer(WidgetRun run) {
        super(run);
    }
}
