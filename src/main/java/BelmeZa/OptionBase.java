/*
 * The base of option values. ensureLoaded runs prepareRead, and readBody on the bytes that read
 * kept, on first use. write turns a value into bytes: ensureLoaded, writeBody, the dynamic payload
 * taken from source if there is one, then finishWrite. A value may take its payload
 * from a source buffer instead of its own data; it is then dynamic. Numbers are big-endian.
 */
package BelmeZa;

public abstract class OptionBase
{
    protected ByteBuffer text = new ByteBuffer();
    protected ByteBuffer source;
    protected int readOffset;
    protected int dynamicLength;
    private int optionCode;
    private byte bytes[];
    private boolean modified;

    public abstract int getTypeId();

    protected abstract void writeBody(ByteBuffer out)
        throws OptionException;

    protected abstract void readBody()
        throws OptionException;

    protected abstract void prepareRead()
        throws OptionException;

    protected abstract void finishWrite()
        throws OptionException;

    public void setOptionCode(int optionCode)
    {
        this.optionCode = optionCode;
    }

    /** Makes the value take its payload from source when it is written. */
    public void setSource(ByteBuffer source)
    {
        this.source = source;
    }

    public byte[] write()
        throws OptionException
    {
        ensureLoaded();
        ByteBuffer out = new ByteBuffer();
        writeBody(out);
        if (dynamicLength > 0)
            out.write(source.getBytes(), dynamicLength);
        finishWrite();
        modified = false;
        return out.getBytes();
    }

    public void read(byte bytes[])
    {
        this.bytes = bytes;
        source = null;
        modified = false;
    }

    protected void ensureLoaded()
        throws OptionException
    {
        prepareRead();
        if (bytes != null)
        {
            readBody();
            bytes = null;
        }
    }

    protected void markModified()
    {
        modified = true;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean isDynamic()
    {
        return source != null;
    }

    public boolean hasDynamicLength()
    {
        return dynamicLength > 0;
    }

    public int getDynamicLength()
    {
        return dynamicLength;
    }

    protected int availableLength(ByteBuffer source, int max)
    {
        return source == null ? 0 : Math.min(source.length(), max);
    }

    protected void consume(ByteBuffer source, int count)
    {
        if (source == null || count <= 0)
            return;
        byte rest[] = source.getBytes();
        source.clear();
        source.appendBytes(rest, count);
    }

    protected void writeInt(ByteBuffer out, long value, int byteCount)
    {
        for (int i = byteCount - 1; i >= 0; i--)
            out.write((int)(value >>> (8 * i)));
    }

    protected void writeLong(ByteBuffer out, long value)
    {
        writeInt(out, value, 8);
    }

    protected void writeString(ByteBuffer out, String value)
    {
        out.append(value);
    }

    protected int readInt(int byteCount)
        throws OptionException
    {
        return (int)readNumber(byteCount);
    }

    protected long readLong()
        throws OptionException
    {
        return readNumber(8);
    }

    private long readNumber(int byteCount)
        throws OptionException
    {
        if (readOffset + byteCount > bytes.length)
            throw new OptionException("Option value ends before its fields do.");
        long value = 0;
        for (int i = 0; i < byteCount; i++)
            value = (value << 8) | (bytes[readOffset++] & 0xff);
        return value;
    }

    protected void readText(ByteBuffer out, int byteCount)
        throws OptionException
    {
        readData(out, byteCount);
    }

    /** Reads count bytes into out, or the rest of the value when count is -1. */
    protected void readData(ByteBuffer out, int count)
        throws OptionException
    {
        int length = count < 0 ? bytes.length - readOffset : count;
        if (readOffset + length > bytes.length)
            throw new OptionException("Option value ends before its data does.");
        out.write(bytes, readOffset, length);
        readOffset += length;
    }

    @Override
    public String toString()
    {
        text.clear();
        text.append("Option ");
        text.append(optionCode);
        text.append(", type ");
        text.append(getTypeId());
        return text.asString();
    }
}
