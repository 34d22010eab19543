/*
 * A growable buffer of bytes that also serves as text: strings go in and come out as UTF-8.
 */
package BelmeZa;

import java.nio.charset.StandardCharsets;

public class ByteBuffer extends ByteArrayBuffer
{
    public void setString(String text)
    {
        clear();
        append(text);
    }

    public String asString()
    {
        return toString(StandardCharsets.UTF_8);
    }

    public boolean contentEquals(String text)
    {
        return asString().equals(text);
    }

    public byte[] getBytes()
    {
        return toByteArray();
    }

    public int length()
    {
        return size();
    }

    /** Appends the bytes of data from offset to its end. */
    public void appendBytes(byte data[], int offset)
    {
        write(data, offset, data.length - offset);
    }

    /** Appends the first length bytes of data. */
    public void write(byte data[], int length)
    {
        write(data, 0, length);
    }

    public void clear()
    {
        reset();
    }

    public void append(String text)
    {
        if (text != null)
            writeBytes(TextEncoding.toBytes(text));
    }

    public void append(int value)
    {
        append(String.valueOf(value));
    }
}
