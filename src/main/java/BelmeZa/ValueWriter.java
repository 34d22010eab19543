/*
 * Forwards each integer write straight to the given BinaryWriter and adds no bytes or checks of
 * its own.
 */
package BelmeZa;

/**
 * writeValue写整数时使用，字节与BinaryWriter写入的相同。
 */
final class ValueWriter {

    public static void writeShort(BinaryWriter output, int value) {
        output.writeShort(value);
    }

    public static void writeInt(BinaryWriter output, int value) {
        output.writeInt(value);
    }

    public static void writeLong(BinaryWriter output, long value) {
        output.writeLong(value);
    }
}
