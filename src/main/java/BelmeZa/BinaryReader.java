/*
 * Reads unsigned little-endian fields of one to eight bytes from a byte array at a given offset,
 * and builds ints, longs, floats, doubles and decimals on that one loop; nothing here checks
 * bounds.
 */
package BelmeZa;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 从字节数组的指定偏移处按小端字节序读取数值，与BinaryWriter写入的格式对应。
 */
final class BinaryReader {

    static long readLittleEndian(byte[] data, int offset, int byteCount) {
        long value = 0;
        for (int i = 0; i < byteCount; i++) {
            // Masking with 0xFFL stops a negative byte from sign-extending over the higher bytes;
            // byte i lands at bits 8*i, so 0x34, 0x12 gives 0x1234.
            value |= (data[offset + i] & 0xFFL) << (8 * i);
        }
        return value;
    }

    public static int readByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return (int) readLittleEndian(data, offset, 2);
    }

    public static int readInt(byte[] data, int offset) {
        return (int) readLittleEndian(data, offset, 4);
    }

    public static long readLong(byte[] data, int offset) {
        return readLittleEndian(data, offset, 8);
    }

    public static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    public static double readDouble(byte[] data, int offset) {
        return Double.longBitsToDouble(readLong(data, offset));
    }

    /**
     * ValueCodec.DecimalBits.splitDecimal的逆运算：低字与高字的低49位为无符号有效数字，
     * 第49位起为偏置6176的指数，第63位为符号位。
     */
    public static BigDecimal toDecimal(long low, long high) {
        BigInteger unscaled = BigInteger.valueOf(high & ((1L << 49) - 1)).shiftLeft(64)
            .or(new BigInteger(Long.toUnsignedString(low)));
        int order = (int) ((high >>> 49) & 0x3FFF) - 6176;
        // The scale is the negated order, so unscaled 12345 with an exponent field of 6174 (order
        // -2) gives 123.45.
        BigDecimal value = new BigDecimal(unscaled, -order);
        return high < 0 ? value.negate() : value;
    }
}
