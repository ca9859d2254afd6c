/*
 * Formats a float with at most four fractional digits, dropping trailing zeros.
 */
package app.util;

import java.text.DecimalFormat;

public class NumberFormats {

    public static String formatFloat(float number) {
        DecimalFormat df = new DecimalFormat("#.####");
        return df.format(number);
    }
}
