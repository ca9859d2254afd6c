/*
 * Formats a long as an unsigned decimal string. Negative values are first cut to their low 32 bits
 * unless the crash config buffer size is 64.
 */
package crash2;

import androidx.annotation.RestrictTo;

import app.config2.CrashConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class UnsignedStrings {

    public static String toUnsignedString(long i) {
        // For example, -1 with a buffer size other than 64 becomes 0xFFFFFFFF, which prints as
        // 4294967295.
        if (i < 0L && CrashConfig.getInstance().getBufferSize() != 64) {

            i &= 0xFFFFFFFFL;
        }
        return toUnsignedDecimalString(i);
    }

    public static String toUnsignedDecimalString(long i) {

        if (i >= 0L)
            return Long.toString(i, 10);
        else {
            // Shifting right by one without sign and then dividing by 5 gives the unsigned
            // quotient by 10. For -1, read as 2^64-1, quot is 1844674407370955161 and rem is 5.
            long quot = (i >>> 1) / 5L;
            long rem = i - quot * 10L;
            return Long.toString(quot) + rem;
        }
    }
}
