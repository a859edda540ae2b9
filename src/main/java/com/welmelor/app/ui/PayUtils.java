/*
 * Money-string helpers built on BigDecimal.
 */
package com.welmelor.app.ui;

import java.math.BigDecimal;

public class PayUtils {

    /** The price as money with two decimals; "" when it is empty or not a number. */
    public static String getPayString(String price) {
        try {
            // "12.5" gives "12.50"; "" or null throws a RuntimeException and so returns "".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The amount in fen, WeChat's unit. */
    public static String getWxPrePay(String price) {
        // "25" gives "2500", and "12.345" gives "1235" after half-up rounding.
        return new BigDecimal(price).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
