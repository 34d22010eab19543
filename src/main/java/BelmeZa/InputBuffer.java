/*
 * Keeps a read position over one byte array; each read takes its bytes from there and moves the
 * position past them, and setPosition lets a caller skip ahead, as JdbcConnection does to step
 * over a reply's type byte.
 */
package BelmeZa;

/**
 * 字节数组上的读取游标，按小端字节序读取，readItems与readOptionValue都用它解析数据。
 */
public class InputBuffer implements OptionReader, ByteSource {
    private final byte[] data;
    private int position;

    public InputBuffer(byte[] data) {
        this.data = data;
    }

    private long next(int byteCount) {
        long value = BinaryReader.readLittleEndian(data, position, byteCount);
        position += byteCount;
        return value;
    }

    public int readUnsignedByte() {
        return (int) next(1);
    }

    @Override
    public int readByte() {
        // Byte 0xFF reads as -1 here but as 255 from readUnsignedByte; readShort and readInt
        // sign-extend the same way.
        return (byte) next(1);
    }

    @Override
    public int readShort() {
        return (short) next(2);
    }

    @Override
    public int readInt() {
        return (int) next(4);
    }

    @Override
    public long readLong() {
        return next(8);
    }

    @Override
    public double readDouble() {
        return Double.longBitsToDouble(next(8));
    }

    @Override
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // Unlike readBytes, which fails when asked for more than remains, read copies only what is
        // left and returns 0 once the data is used up.
        int count = Math.min(length, data.length - position);
        System.arraycopy(data, position, buffer, offset, count);
        position += count;
        return count;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
