/*
 * Produces random integers with an exact digit count.
 */
package com.igexin.base.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    // a random number of the given count of digits
    public static int getRandomInt(int digits) {
        int low = (int) Math.pow(10, digits - 1);
        // For digits 3, low is 100 and nextInt(900) adds 0 to 899, giving 100 to 999.
        return low + RANDOM.nextInt(9 * low);
    }
}
