/*
 * Collects little-endian numbers and encoded strings in an in-memory byte stream; each write
 * appends after the last, and toByteArray returns everything written so far.
 */
package BelmeZa;

import java.nio.charset.Charset;

/**
 * 以小端字节序（与HANA线路格式一致）将数值写入内存，结果由toByteArray取出。
 */
public class BinaryWriter extends ByteArrayBuffer {

    private void writeLittleEndian(long value, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            // write keeps only the low eight bits, so shifting by 8*i emits byte i;
            // writeShort(0x1234) appends 0x34 then 0x12.
            write((int) (value >>> (8 * i)));
        }
    }

    public void writeByte(int value) {
        write(value);
    }

    public void writeShort(int value) {
        writeLittleEndian(value, 2);
    }

    public void writeInt(int value) {
        writeLittleEndian(value, 4);
    }

    public void writeLong(long value) {
        writeLittleEndian(value, 8);
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * @return 写入的字节数
     */
    public int writeString(String value, Charset charset) {
        // The count returned is bytes, not characters: "é" in UTF-8 counts as 2.
        byte[] bytes = value.getBytes(charset);
        writeBytes(bytes);
        return bytes.length;
    }
}
