/*
 * Builds each id by drawing every character independently from one shared Random.
 */
package com.xiaomi.push;

import java.util.Random;

// Random ids of letters and digits.
public final class RandomIds {
    private static final Random RANDOM = new Random();

    private RandomIds() {
    }

    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Values 0 to 35 in radix 36 give '0'-'9' and lowercase 'a'-'z'; length 0 returns an
            // empty string.
            builder.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return builder.toString();
    }
}
