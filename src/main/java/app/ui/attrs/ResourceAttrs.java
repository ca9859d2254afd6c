/*
 * Holds one public int array, THEME_ATTRS, filled once in the static initializer with twelve fixed
 * integer values.
 */
package app.ui.attrs;

final public class ResourceAttrs {


    public static final int[] THEME_ATTRS;

    static {
        // These arrays are built but never used.
        int[] smallAttrs = {16843173, 16843551, 2130968625};
        int[] appAttrs = {2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998};
        int[] mixedAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968990, 2130968999, 2130969000,
                2130969001, 2130969653};
        int[] frameworkAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        int[] pairAttrs = {16843173, 16844052};
        // The reference is final, but the array's elements can still be changed by any code
        // holding it, which affects every reader.
        THEME_ATTRS = new int[] {
                16842948, 16842987, 16842993, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964,
                2130969125, 2130969370, 2130969490, 2130969496,
        };
    }
}
