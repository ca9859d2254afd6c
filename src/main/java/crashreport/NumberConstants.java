/*
 * Holds one shared Integer constant, DEFAULT_VALUE, equal to two.
 */
package crashreport;

public final class NumberConstants {

    public static final Integer DEFAULT_VALUE = 0b10;

}
