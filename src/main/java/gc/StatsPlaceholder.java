/*
 * Declares an empty public class with no fields or methods of its own.
 */
package gc;

public class StatsPlaceholder {
}
