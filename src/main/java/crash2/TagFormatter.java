package crash2;

/**
 * Turns a stack into the tag that groups crashes of the same place (StackTraceFormatter.tagFormatter).
 */
public abstract class TagFormatter {
    public abstract String format(StackTraceElement[] stackTraceElements);
}
