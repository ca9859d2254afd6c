/*
 * Defines read-only accessors for a stat entry's alias, enabled flag, value, key and name.
 */
package gc;

public interface StatInfo {

    String getAlias();

    boolean isEnabled();

    String getValue();

    String getKey();

    String getName();
}
