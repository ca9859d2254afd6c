/*
 * Declares no members; ProgressDialogBuilder's setters return it so calls can be chained.
 */
package sg.bigo.core.base;

public interface ProgressBuilder {
}
