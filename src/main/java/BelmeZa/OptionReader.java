/*
 * Declares the reads an option value needs, from single bytes to byte arrays.
 */
package BelmeZa;

/**
 * readOptionValue读取选项值所用的读取器，由InputBuffer实现。
 */
interface OptionReader {
    int readByte();

    int readShort();

    int readInt();

    long readLong();

    double readDouble();

    byte[] readBytes(int count);
}
