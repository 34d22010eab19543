/*
 * Pulls up to length bytes into buffer, starting at offset.
 */
package BelmeZa;

/**
 * readAllBytes读取的数据源。
 */
interface ByteSource {
    int read(byte[] buffer, int offset, int length);
}
