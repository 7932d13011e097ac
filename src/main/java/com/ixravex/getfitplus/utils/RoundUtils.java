package com.ixravex.getfitplus.utils;

import java.text.DecimalFormat;

/**
 * Util class to handle all functionality
 * of round methods
 */
public abstract class RoundUtils {
    /**
     * Round a double value to at most one decimal place
     *
     * @param _val The value to round
     * @return The rounded number
     */
    public static String roundToDecimals(double _val) {
        // 2.0 gives "2" and 0.46 gives ".5". The separator follows the default locale.
        DecimalFormat df2 = new DecimalFormat("###.#");
        return df2.format(_val);
    }
}
