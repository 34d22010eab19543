package BelmeZa;

import java.io.ByteArrayOutputStream;

/**
 * 可增长的内存字节缓冲区，供readAllBytes收集读取的数据。
 */
class ByteArrayBuffer extends ByteArrayOutputStream {
}
