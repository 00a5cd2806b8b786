/*
 * Fills a power table of the generator and its inverse log table once. Multiplication then uses
 * them, while addition and subtraction use plain remainders. getZero returns one shared zero
 * polynomial over this field.
 */
package com.huawei.hms.scankit.support;

/**
 * Arithmetic modulo a prime (929 for PDF417), with exp / log tables of a generator.
 */
final class ModulusField {

    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GfPoly zero;

    ModulusField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            // expTable[i] = generator^i mod modulus. With modulus 7 and generator 3 it holds 1, 3,
            // 2, 6, 4, 5, 1.
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stops before the last entry, which wraps to 1 in the example, so logTable[1] stays 0.
        // logTable[0] is never set, which is why multiply handles zero first.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPoly(this, new int[] {0});
    }

    GfPoly getZero() {
        return zero;
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        // Adding modulus first keeps the result non-negative for operands in 0..modulus-1. For
        // example, subtract(2, 5) mod 7 = 4.
        return (modulus + a - b) % modulus;
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds the logs modulo modulus - 1. In the mod 7 example, multiply(3, 5) = expTable[(1 +
        // 5) % 6] = 1, which equals 15 mod 7.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }
}
