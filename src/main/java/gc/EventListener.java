/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package gc;

public interface EventListener {
}
