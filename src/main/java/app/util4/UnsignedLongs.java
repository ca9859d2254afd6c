/*
 * Converts loosely typed values to a long holding 64 unsigned bits, and formats such a long as an
 * unsigned decimal string.
 */
package app.util4;

import java.math.BigDecimal;
import java.math.BigInteger;

import app.push.PushSdk2;

public class UnsignedLongs {

    public static long toUnsignedLong(Object v) {
        if (v == null) {
            return 0;
        }

        if (v instanceof Long) {
            // Integer is sign-extended, so -1 stays -1L.
            return (Long) v;
        } else if (v instanceof Integer) {
            return (long) (Integer) v;
        } else if (v instanceof String) {
            try {
                // longValue keeps the low 64 bits, so "18446744073709551615" returns -1; a
                // non-numeric string is logged and gives 0.
                BigInteger bi = new BigInteger((String) v);
                return bi.longValue();
            } catch (Exception ex) {
                PushSdk2.logError("demo-push", "parse unsigned long error from string, v="+v+", "+ex);
                return 0;
            }
        } else if (v instanceof Double) {
            try {
                double d = (Double) v;
                // Fractions are truncated toward zero; NaN or infinity makes BigDecimal.valueOf
                // throw, giving 0.
                BigInteger bi = BigDecimal.valueOf(d).toBigInteger();
                return bi.longValue();
            } catch (Exception ex) {
                PushSdk2.logError("demo-push", "parse unsigned long error from Double, v="+v+", "+ex);
                return 0;
            }
        } else {
            PushSdk2.logError("demo-push", "parse unsigned long error, v=" + v);
            return 0;
        }
    }

    /**
     * Formats the value as an unsigned decimal string.
     */
    public static String toUnsignedString(long v) {
        if (v >= 0) {
            return Long.toString(v);
        } else {
            // For negative v, halving with an unsigned shift and then dividing by 5 gives the
            // unsigned v / 10, and rem wraps back into 0..9. Example: v = -1 gives quot
            // 1844674407370955161 and rem 5, printing 18446744073709551615.
            long quot = (v >>> 1) / 5;
            long rem = v - quot * 10;
            return Long.toString(quot) + rem;
        }
    }
}
