package BelmeZa;

import java.util.Arrays;

/**
 * Turns a chunk of an included file into the bytes written to the output: here they pass as they are.
 */
final class OutputFilter {

    public static byte[] convert(byte[] buffer, int offset, int length) {
        return Arrays.copyOfRange(buffer, offset, offset + length);
    }
}
