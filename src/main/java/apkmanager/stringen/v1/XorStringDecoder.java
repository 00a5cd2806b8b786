/*
 * Restores a string one character at a time, using a transform chosen by the character's position
 * modulo 4: three positions XOR with fixed constants, and the fourth takes the bitwise complement.
 */
package apkmanager.stringen.v1;

public final class XorStringDecoder {
    private XorStringDecoder() {
    }

    // Each character is restored with a key that depends on its position modulo 4.
    public static String decode(final String value) {
        final char[] encrypted = value.toCharArray();
        final StringBuilder builder = new StringBuilder();
        // Output length always equals input length, and an empty input gives an empty string.
        for (int index = 0; index < encrypted.length; index++) {
            switch (index % 4) {
                case 0:
                    // XOR gives an int, and the char cast keeps only its low 16 bits.
                    builder.append((char) (encrypted[index] ^ 0x891a357d));
                    break;
                case 1:
                    builder.append((char) (encrypted[index] ^ 0x101364c7));
                    break;
                case 2:
                    builder.append((char) (encrypted[index] ^ 0x67145451));
                    break;
                default:
                    // Bitwise NOT undoes itself, so indexes 3, 7, 11 and so on are restored by
                    // complementing again.
                    builder.append((char) ~encrypted[index]);
                    break;
            }
        }
        return builder.toString();
    }
}
