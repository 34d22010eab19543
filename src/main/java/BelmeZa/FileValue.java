/*
 * Holds a file-style option value made of a format code, a filename, a modification time and a
 * byte payload. writeBody serializes these fields and readBody parses them back in the same order.
 * Getters call ensureLoaded before reading a field, while setters and appendData change fields
 * directly and call markModified. prepareRead and finishWrite manage dynamicLength, which toString
 * checks before deciding whether to print the payload.
 */
package BelmeZa;

public class FileValue extends OptionBase
{
    private int format;
    private ByteBuffer filename = new ByteBuffer();
    private long modifiedDate;
    private ByteBuffer data = new ByteBuffer();

    public FileValue()
    {
        // A new value gets option code 11, format 98 and the current time as its modification
        // date.
        setOptionCode(11);
        format = 98;
        modifiedDate = Utils.now();
    }

    public int getFormat()
    {
        ensureLoaded();
        return format;
    }

    public void setFormat(int format)
    {
        if (this.format != format)
        {
            this.format = format;
            markModified();
        }
    }

    public String getFilename()
    {
        ensureLoaded();
        return filename.asString();
    }

    public void setFilename(String filename)
    {
        // An empty filename always counts as a change and marks the value modified; a non-empty
        // one does so only when it differs from the stored text.
        if (Utils.isEmpty(filename) || !this.filename.contentEquals(filename))
        {
            this.filename.setString(filename);
            markModified();
        }
    }

    public long getModifiedDate()
    {
        ensureLoaded();
        return modifiedDate;
    }

    public byte[] getData()
    {
        ensureLoaded();
        return data.getBytes();
    }

    public int getDataLength()
    {
        ensureLoaded();
        return data.length();
    }

    public void appendData(byte data[], int offset)
    {
        this.data.appendBytes(data, offset);
        markModified();
    }

    @Override
    public int getTypeId()
    {
        return 2;
    }

    public int getLengthFromHeader(byte optionHeader[])
    {
        // Masking with 0xff reads the second header byte as 0 to 255 before adding 4, so a byte of
        // 0xFF gives 259 rather than 3.
        return (optionHeader[1] & 0xff) + 4;
    }

    @Override
    protected void writeBody(ByteBuffer bf)
        throws OptionException
    {
        writeInt(bf, format, 1);
        if (filename.length() <= 0)
        {
            writeInt(bf, 0, 1);
        } else
        {
            // The length byte counts encoded bytes rather than characters, so it matches what
            // writeString emits; the payload is written last with no length of its own.
            writeInt(bf, TextEncoding.toBytes(filename.asString()).length, 1);
            writeString(bf, filename.asString());
        }
        writeLong(bf, modifiedDate);
        bf.write(data.getBytes(), data.length());
    }

    @Override
    protected void readBody()
        throws OptionException
    {
        format = readInt(1);
        filename.clear();
        readText(filename, readInt(1));
        modifiedDate = readLong();
        data.clear();
        readData(data, -1);
    }

    @Override
    protected void prepareRead()
        throws OptionException
    {
        // dynamicLength is reset first and changed only when availableLength reports more than
        // zero.
        readOffset = 0;
        dynamicLength = 0;
        int length = availableLength(source, 0x20000);
        if (length > 0)
            dynamicLength = length;
    }

    @Override
    protected void finishWrite()
        throws OptionException
    {
        // Clearing dynamicLength after consuming it means a repeated call consumes nothing.
        consume(source, dynamicLength);
        dynamicLength = 0;
    }

    @Override
    public String toString()
    {
        // Called for its effect on the shared text buffer, which the lines below extend; its
        // return value is not used.
        super.toString();
        text.append("\r\n\tFormat: ");
        text.append(Utils.formatName(getFormat()));
        text.append("\r\n\tFilename: ");
        text.append(getFilename());
        text.append("\r\n\tModification Date: ");
        Utils.appendDate(getModifiedDate(), "dd-MMM-yyyy HH:mm:ss", text);
        text.append("\r\n\tData: ");
        // Formats 116 and 117 print the payload as text and all others as hex; dynamic data shows
        // only a placeholder, plus its length when one is known.
        if (!hasDynamicLength() && !isDynamic())
            if (getFormat() == 116 || getFormat() == 117)
                Utils.appendText(text, getData(), 0, getDataLength());
            else
                Utils.appendHex(getData(), getDataLength(), text);
        else
        {
            text.append("[Dynamic Data]");
            if (hasDynamicLength())
            {
                text.append(", len = ");
                text.append(getDynamicLength());
            }
        }
        return text.asString();
    }
}
