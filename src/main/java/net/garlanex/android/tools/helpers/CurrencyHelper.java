package net.garlanex.android.tools.helpers;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CurrencyHelper {

    /**
     * Always two decimals after a pound sign, for example 3.5 gives "£3.50". Halves round up, as in
     * roundPiece, so a share shows as it is stored. A negative amount prints as "£-1.50".
     */
    public static String format(double amount) {
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return "£" + df.format(amount);
    }

    /**
     * Rounds to two decimals, for example 3.456 becomes 345.6, then 346, then 3.46. Math.round
     * sends halves toward positive infinity.
     */
    public static double roundPiece(double amount) {
        return Math.round(amount * 100) / 100d;
    }
}
