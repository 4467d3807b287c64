/*
 * Formats a byte count as megabytes (1024 × 1024 bytes) with one decimal place, rounded half-up.
 */
package app.util;

import java.math.BigDecimal;

public class SizeFormatter {

    public static String formatMegabytes(long bytesSize) {
        double megaByte = Double.valueOf(bytesSize) / 1024 / 1024;
        // Results below 0.1, including zero and negative sizes, are shown as 0.1, so 0 bytes gives
        // "0.1".
        if (megaByte < 0.1) {
            megaByte = 0.1;
        }
        // Going through a String avoids carrying binary fraction error into the rounding. For
        // example, 1572864 bytes gives "1.5", and 1.25 MB rounds to "1.3".
        final BigDecimal dec = new BigDecimal(String.valueOf(megaByte)).setScale(1, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(dec.doubleValue());
    }
}
