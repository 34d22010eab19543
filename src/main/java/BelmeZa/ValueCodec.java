/*
 * Converts column values between Java objects and a type-tagged byte layout. readItems and
 * readItem walk an InputBuffer and record each value's offset and length without decoding it,
 * handling length indicators and locator headers. readValue then decodes the bytes at a recorded
 * position into a Java object by type code. writeValue encodes an object behind a one-byte type
 * code, and valueSize predicts that byte count beforehand. Strings use a hand-written 1–3 byte per
 * char UTF-8 with a variable length prefix, and every date conversion uses the local time zone
 * cached when the class loads.
 */
package BelmeZa;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 值编解码工具类，处理HANA各种数据类型（整型、浮点、字符串、日期等）的读写与转换。
 */
final class ValueCodec {
    /** 一天的毫秒数 */
    private final static int MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;

    private static final char[] hexDigits = new char[]{
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /** 缓存本地默认时区 */
    private static final TimeZone timeZone = Calendar.getInstance().getTimeZone();

    /** ASCII编码字符集 */
    public static final Charset asciiCharset = Charset.forName("ascii");

    /** UTF-16LE编码字符集 */
    public static final Charset utf16LeCharset = Charset.forName("UTF-16LE");

    /** UTF-8编码字符集 */
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * 计算字符串UTF-8编码后的字节长度。
     *
     * @param str 待计算的字符串
     * @return UTF-8编码的字节长度
     */
    public static int utf8Length(String str) {
        // Counts bytes per UTF-16 char using the same thresholds as writeUtf8Char. Each half of a
        // surrogate pair is at least 0x800, so each half counts as 3 bytes, matching what
        // writeUtf8Char emits for it.
        int len = 0;
        for (int i = 0, len0 = str.length(); i < len0; i++) {
            char ch = str.charAt(i);
            if (ch < 0x80) {
                len += 1;
            } else if (ch < 0x800) {
                len += 2;
            } else {
                len += 3;
            }
        }
        return len;
    }

    /**
     * 将单个UTF-16字符编码为UTF-8并写入输出流。
     *
     * @param ch     特定的字符
     * @param output 输出流
     * @return 编码后的字节数（1~3字节）
     * @throws Exception 写入失败则抛异常
     */
    private static int writeUtf8Char(char ch, BinaryWriter output) throws Exception {
        // Worked example: 'é' (0xE9) is at least 0x80 but below 0x800, so it is written as 0xC3
        // 0xA9 and returns 2. The euro sign 0x20AC takes the 3-byte branch and is written as 0xE2
        // 0x82 0xAC.
        int size = 0;
        if (ch < 0x80) {
            output.writeByte((byte) (ch & 0x7f));
            size++;
        } else if (ch < 0x800) {
            output.writeByte((byte) (((ch >>> 6) & 0x1f) | 0xc0));
            output.writeByte((byte) ((ch & 0x3f) | 0x80));
            size += 2;
        } else {
            output.writeByte((byte) (((ch >>> 12) & 0x0f) | 0xe0));
            output.writeByte((byte) (((ch >>> 6) & 0x3f) | 0x80));
            output.writeByte((byte) ((ch & 0x3f) | 0x80));
            size += 3;
        }
        return size;
    }

    /**
     * 计算单个UTF-16字符编码为UTF-8后的字节数。
     *
     * @param ch 字符
     * @return UTF-8编码后的字节数（1~3字节）
     */
    public static int utf8CharLength(char ch) {
        // Uses the same boundaries as writeUtf8Char, so summing this over a string predicts
        // exactly what writeUtf8String will write.
        int size = 0;
        if (ch < 0x80) {
            size++;
        } else if (ch < 0x800) {
            size += 2;
        } else {
            size += 3;
        }
        return size;
    }

    /**
     * 写入UTF-8格式字符串到输出流。
     *
     * @param output 输出流
     * @param value  字符串
     * @return 写入的字节数
     * @throws Exception 写入异常
     */
    public static int writeUtf8String(BinaryWriter output, String value) throws Exception {
        // The result is the payload size only; callers such as writeVarLengthString add the size
        // of the length prefix separately.
        int size = 0;
        for (int i = 0; i < value.length(); i++) {
            size += writeUtf8Char(value.charAt(i), output);
        }
        return size;
    }

    /**
     * 计算字符串UTF-8编码后的字节长度。
     *
     * @param str 待计算的字符串
     * @return UTF-8编码的字节数
     */
    public static int stringUtf8Length(String str) {
        // Gives the same total as utf8Length; valueSize uses both, one to choose the prefix size
        // and one for the payload.
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += utf8CharLength(str.charAt(i));
        }
        return len;
    }

    /**
     * 写入以2字节长度为前缀的UTF-8字符串到输出流。
     *
     * @param output 输出流
     * @param value  字符串
     * @return 写入总字节数（2字节长度+数据）
     * @throws Exception 写入异常
     */
    public static int writeShortPrefixedString(BinaryWriter output, String value) throws Exception {
        // The prefix holds the encoded byte count, which readOptionValue reads back.
        output.writeShort(value.getBytes(utf8Charset).length);
        // The returned size always counts the prefix as 2 bytes, plus whatever writeString reports
        // for the encoded data.
        return 2 + output.writeString(value, utf8Charset);
    }

    /**
     * 将指定范围的字节解码为UTF-8字符串。
     *
     * @param data  字节数组
     * @param from  起始偏移
     * @param count 长度
     * @return 解码后的字符串
     */
    public static String decodeUtf8(byte[] data, int from, int count) {
        // An empty range returns early, so no buffer is allocated and no bytes are examined.
        if (count == 0) {
            return "";
        }
        // Every decoded char consumes at least one byte, so the char count can never exceed the
        // number of available bytes. Clamping to data.length - from keeps an over-long count from
        // over-allocating, and the max with 0 covers a start beyond the array.
        int capacity = Math.max(0, Math.min(count, data.length - from));
        char[] chars = new char[capacity];
        var charCount = decodeUtf8Into(data, from, count, chars, 0, capacity);
        // Only the chars actually filled are kept, because multi-byte sequences produce fewer
        // chars than the capacity.
        return new String(chars, 0, charCount);
    }

    /**
     * 从原始数据中复制指定范围的字节，范围超出数据时抛异常。
     *
     * @param rawData 原始字节数组
     * @param offset  偏移位置
     * @param dataLen 长度
     * @return 复制得到的字节数组
     * @throws Exception 长度非法
     */
    private static byte[] copyBytes(byte[] rawData, int offset, int dataLen) throws Exception {
        // Comparing against rawData.length - offset instead of offset + dataLen keeps a large
        // dataLen from overflowing int and slipping past the check.
        if (dataLen < 0 || offset < 0 || dataLen > rawData.length - offset) {
            throw new Exception("Invalid data length: " + dataLen);
        }
        byte[] bytes = new byte[dataLen];
        System.arraycopy(rawData, offset, bytes, 0, dataLen);
        return bytes;
    }

    /**
     * 将指定范围字节解码为UTF-8到字符数组。
     *
     * @param srcData  源字节数组
     * @param srcIndex 源起始偏移
     * @param srcLen   源长度
     * @param dstData  目标字符数组
     * @param dstIndex 目标偏移
     * @param dstLen   目标容量
     * @return 实际解码得到的字符数
     */
    private static int decodeUtf8Into(byte[] srcData, int srcIndex, int srcLen, char[] dstData, int dstIndex, int dstLen) {
        int srcPos = srcIndex;
        // The source end is clamped to the array, but a multi-byte sequence that starts just
        // before the end still reads its continuation bytes at srcPos + 1 and + 2.
        var srcEnd = Math.min(srcIndex + srcLen, srcData.length);
        int dstPos = dstIndex;
        var dstEnd = Math.min(dstIndex + dstLen, dstData.length);

        // Decoding stops when either the source bytes or the destination slots run out, whichever
        // comes first.
        while (srcPos < srcEnd && dstPos < dstEnd) {
            byte firstByte = srcData[srcPos];

            // A byte with the top bit clear is ASCII and maps straight to one char.
            if ((firstByte & 0b10000000) == 0b00000000) {
                dstData[dstPos] = (char) firstByte;
                srcPos++;
            } else if ((firstByte & 0b11100000) == 0b11000000) {
                // A 110xxxxx lead byte joins its low 5 bits with 6 bits of the next byte. For
                // example, 0xC3 0xA9 gives (0x03 << 6) + 0x29 = 0xE9.
                dstData[dstPos] = (char) (((firstByte & 0x1F) << 6) +
                    (srcData[srcPos + 1] & 0x3F));
                srcPos += 2;
            } else if ((firstByte & 0b11110000) == 0b11100000) {
                // A 1110xxxx lead byte takes 4 + 6 + 6 bits. For example, 0xE2 0x82 0xAC gives
                // (0x2 << 12) + (0x02 << 6) + 0x2C = 0x20AC.
                dstData[dstPos] = (char) (((firstByte & 0x0F) << 12) +
                    ((srcData[srcPos + 1] & 0x3F) << 6) +
                    (srcData[srcPos + 2] & 0x3F));
                srcPos += 3;
            }
            dstPos++;
        }

        // Returns chars written relative to dstIndex, not the end position.
        return dstPos - dstIndex;
    }

    /**
     * 从原始数据按类型读取为Java对象。
     *
     * @param colType   列类型常量
     * @param rawData   原始字节数组
     * @param offset    偏移位置
     * @param dataLen   字段长度
     * @return 反序列化后对象
     * @throws Exception 转换异常
     */
    public static Object readValue(int colType, byte[] rawData, int offset, int dataLen) throws Exception {
        // The value bytes begin one byte past the given offset; the first byte at offset is
        // skipped by every branch, and the nested calls in the 0x10 case depend on this.
        offset += 1;
        Object value = null;
        switch (colType) {
            case 0x01:
                // A zero dataLen means null for the fixed-width integer types 0x01–0x04; readItem
                // records length 0 for these when their presence byte is zero.
                value = dataLen == 0 ? null : BinaryReader.readByte(rawData, offset);
                break;
            case 0x02: {
                if (dataLen == 0) {
                    value = null;
                    break;
                }
                int sval = BinaryReader.readUnsignedShort(rawData, offset);
                // The unsigned 16-bit read is folded back into signed range. For example, 65535
                // becomes -1 and 32768 becomes -32768.
                if (sval > 32767) {
                    sval -= 65536;
                }
                value = (short) sval;
                break;
            }
            case 0x03:
                value = dataLen == 0 ? null : BinaryReader.readInt(rawData, offset);
                break;
            case 0x04:
                value = dataLen == 0 ? null : BinaryReader.readLong(rawData, offset);
                break;
            case 0x05:
                // The 16-byte decimal is read as a low word followed by a high word, the same
                // order DecimalBits.splitDecimal produces for writing. dataLen is not consulted
                // here.
                long low = BinaryReader.readLong(rawData, offset);
                long high = BinaryReader.readLong(rawData, offset + 8);
                value = BinaryReader.toDecimal(low, high);
                break;
            case 0x06:
                value = BinaryReader.readFloat(rawData, offset);
                break;
            case 0x07:
                value = BinaryReader.readDouble(rawData, offset);
                break;
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x1D:
            case 0x1E:
                // All these character types decode dataLen bytes as UTF-8; an empty field yields
                // the empty string rather than null.
                value = decodeUtf8(rawData, offset, dataLen);
                break;
            case 0x0C:
            case 0x0D: {
                // Binary types are returned as a fresh copy of the bytes, so callers do not share
                // rawData.
                value = copyBytes(rawData, offset, dataLen);
                break;
            }
            case 0x0E: {
                int hour = BinaryReader.readUnsignedShort(rawData, offset);
                // An hour field reading 32768 (only the high bit set) is the null marker for TIME;
                // otherwise minute is one byte and second is two bytes.
                if (hour == 32768) {
                    value = null;
                } else {
                    int min = BinaryReader.readByte(rawData, offset + 2);
                    int sec = BinaryReader.readUnsignedShort(rawData, offset + 3);
                    value = new DateTimeValue(hour, min, sec);
                }
                break;
            }
            case 0x0F: {
                int year = BinaryReader.readByte(rawData, offset);
                // A first byte reading 128 is the null marker for DATE. The value carries zero
                // time fields and the year, month and day from the 4 bytes.
                if (year == 128) {
                    value = null;
                } else {
                    int month = BinaryReader.readByte(rawData, offset + 1);
                    int day = BinaryReader.readUnsignedShort(rawData, offset + 2);
                    value = new DateTimeValue(0, 0, 0, year, month, day);
                }
                break;
            }
            case 0x10: {
                // 5字节时间 + 4字节日期
                // This re-decodes each part through the TIME and DATE branches where it stands.
                // The recursive call adds 1 to the offset, so each is passed one byte earlier.
                var  time_value = (DateTimeValue) readValue(14, rawData, offset - 1, 0);
                var date_value = (DateTimeValue) readValue(15, rawData, offset + 4, 0);
                // When both halves are present they are merged into one value. If only one half is
                // non-null, that half is returned alone, and if neither is present the result is
                // null.
                if (time_value != null && date_value != null) {
                    value = new DateTimeValue(time_value.getHour(), time_value.getMinute(), time_value.getSecond(), date_value.getYear(), date_value.getMonth(), date_value.getDay(), date_value.getNanos());
                } else if (time_value != null) {
                    value = time_value;
                } else if (date_value != null) {
                    value = date_value;
                } else {
                    value = null;
                }
                break;
            }
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
                // These type codes are rejected through ErrorFactory, while the later unsupported
                // groups throw a plain Exception.
                throw ErrorFactory.create("", "The data type '{0}' is not supported.", new Object[]{colType});
            case 0x19:
            case 0x1A: {
                // Unlike the other string cases, an empty field here returns null straight away
                // instead of an empty string.
                if (dataLen == 0) {
                    return null;
                }
                value = decodeUtf8(rawData, offset, dataLen);
                break;
            }
            case 0x1B: {
                value = copyBytes(rawData, offset, dataLen);
                break;
            }
            case 0x1C: //boolean
                // 转换布尔值
                int v = BinaryReader.readByte(rawData, offset);
                // The flag byte maps 0 to false, 1 to null and any other value to true. For
                // example, 2 reads as true.
                if (v == 1) {
                    value = null;
                } else {
                    value = (v != 0);
                }
                break;
            case 0x1F:
            case 0x20:
                throw new Exception("no support type " + colType);
            case 0x21: {
                if (dataLen == 0) {
                    value = null;
                } else {
                    value = copyBytes(rawData, offset, dataLen);
                }
                break;
            }
            case 0x22:
            case 0x23:
            case 0x24:
            case 0x25:
            case 0x26:
            case 0x27:
            case 0x28:
            case 0x29:
            case 0x2A:
            case 0x2B:
            case 0x2C:
            case 0x2D:
            case 0x2E:
            case 0x2F:
            case 0x30:
            case 0x32:
            case 0x36:
            case 0x38:
            case 0x41:
            case 0x42:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4C:
            case 0x4D:
            case 0x4E:
            case 0x4F:
            case 0x50:
                throw new Exception("no support type " + colType);
            case 0x33:
            case 0x35: {
                value = decodeUtf8(rawData, offset, dataLen);
                break;
            }
            case 0x34: {
                value = decodeUtf8(rawData, offset, dataLen);
                break;
            }
            case 0x37: {
                value = decodeUtf8(rawData, offset, dataLen);
                break;
            }
            case 0x3D://LONGDATE
                long ticks = BinaryReader.readLong(rawData, offset);
                // Either the fixed marker or a zero tick count means null. Any other count is
                // converted through ticksToDateTime.
                if (ticks == 3155380704000000001L || ticks == 0) {
                    value = null;
                } else {
                    value = ticksToDateTime(ticks);
                }
                break;
            case 0x3E: {
                // SECONDDATE
                long secs = BinaryReader.readLong(rawData, offset);
                // This seconds count is the null marker and matches the default writeValue starts
                // from for SECONDDATE.
                if (secs == 315538070401L) {
                    value = null;
                } else {
                    value = epochSecondsToDateTime(secs);
                }
                break;
            }
            case 0x3F: {
                // DAYDATE
                int days = BinaryReader.readInt(rawData, offset);
                // This day count is the null marker, the same value writeValue starts from for
                // DAYDATE.
                if (3652062 == days) {
                    value = null;
                } else {
                    value = daysToDateTime(days);
                }
                break;
            }
            case 0x40: { // SECONDTIME
                int seconds = BinaryReader.readInt(rawData, offset);
                // 86401 is one past the last valid 1-based second of a day (1..86400) and marks
                // null.
                if (seconds == 86401) {
                    value = null;
                } else {
                    value = secondsToDateTime(seconds);
                }
                break;
            }
            case 0x4A:
            case 0x4B:
                value = copyBytes(rawData, offset, dataLen);
                break;
            default:
                break;
        }
        // Type codes without a branch fall through to the default case and return null without an
        // error.
        return value;
    }

    /**
     * The leading byte decides whether a count follows: 0 or 255 means no items, and any other
     * value leads to a length read through RecordReader.readLength.
     */
    public static ItemSet readItems(int colType, InputBuffer input) throws Exception {
        int itemCount = 0;
        int pos = input.readUnsignedByte();
        if (pos != 255 && pos != 0) {
            itemCount = RecordReader.readLength(input);
        }
        // Items are read strictly in order, because each readItem call leaves the input positioned
        // right after its value, where the next item starts.
        ItemInfo[] itemInfos = new ItemInfo[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemInfos[i] = new ItemInfo();
            readItem(colType, input, itemInfos[i]);
        }
        return new ItemSet(itemInfos);

    }

    /**
     * Records where a value's bytes start and how many there are, without decoding them, then
     * moves the input past those bytes. Returns true only for a locator type (0x19–0x1B) whose
     * flags lack bit 0x04; every other case returns false.
     */
    public static boolean readItem(int colType, InputBuffer input, ItemInfo item) throws Exception {
        int max_len = 0;
        int len = 0;
        boolean has_more = false;
        switch (colType) {
            case 0x01:
                // A zero presence byte gives length 0, which readValue later decodes as null. Any
                // non-zero byte gives the type's fixed width.
                int tiny_p = input.readUnsignedByte();
                item.setOffset(input.getPosition());
                if (tiny_p != 0) {
                    item.setLength(1);
                } else {
                    item.setLength(0);
                }
                break;
            case 0x02:
                int small_p = input.readUnsignedByte();
                item.setOffset(input.getPosition());
                if (small_p != 0) {
                    item.setLength(2);
                } else {
                    item.setLength(0);
                }
                break;
            case 0x03:
                int int_p = input.readUnsignedByte();
                item.setOffset(input.getPosition());
                if (int_p != 0) {
                    item.setLength(4);
                } else {
                    item.setLength(0);
                }
                break;
            case 0x04:
                int bigint_p = input.readUnsignedByte();
                item.setOffset(input.getPosition());
                if (bigint_p != 0) {
                    item.setLength(8);
                } else {
                    item.setLength(0);
                }
                break;
            case 0x05:
                // DECIMAL, REAL and DOUBLE have no presence byte here; the offset is the current
                // position and the width is fixed.
                item.setOffset(input.getPosition());
                item.setLength(16);
                break;
            case 0x06:
                item.setOffset(input.getPosition());
                item.setLength(4);
                break;
            case 0x07:
                item.setOffset(input.getPosition());
                item.setLength(8);
                break;
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x1D:
            case 0x1E: {
                // Length indicator: values up to 0xF5 are the length itself, 0xF6 is followed by a
                // short and 0xF7 by an int. 0xFF leaves the length at 0 for null, and 0xF8–0xFE
                // are rejected. writeVarLength produces the same encoding.
                int len0 = input.readUnsignedByte();
                if (len0 == 0xFF) {
                    item.setOffset(input.getPosition());
                } else if (len0 == 0xF6) {
                    len = input.readShort();
                } else if (len0 == 0xF7) {
                    len = input.readInt();
                } else if (len0 <= 0xF5) {
                    len = len0;
                } else {
                    throw new Exception("Unexpected length indicator: " + len0);
                }
                // The offset is set after any extended length bytes have been consumed, so it
                // always points at the first data byte.
                item.setOffset(input.getPosition());
                item.setLength(len);
                break;
            }
            case 0x0C:
            case 0x0D: {
                int len0 = input.readUnsignedByte();
                if (len0 == 0xFF) {
                    item.setOffset(input.getPosition());
                } else if (len0 == 0xF6) {
                    len = input.readShort();
                } else if (len0 == 0xF7) {
                    len = input.readInt();
                } else if (len0 <= 0xF5) {
                    len = len0;
                } else {
                    throw new Exception("Unexpected length indicator: " + len0);
                }
                item.setOffset(input.getPosition());
                item.setLength(len);
                break;
            }
            case 0x0E:
                item.setOffset(input.getPosition());
                item.setLength(5);
                break;
            case 0x0F:
                item.setOffset(input.getPosition());
                item.setLength(4);
                break;
            case 0x10:
                item.setOffset(input.getPosition());
                item.setLength(9);
                break;
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
                throw ErrorFactory.create("", "The data type '{0}' is not supported.", new Object[]{colType});
            case 0x19:
            case 0x1A:
            case 0x1B:
                // Locator header: entity id, then a flags byte whose bit 0x01 marks null. For a
                // non-null value, options, two variable-length id parts, 8 locator bytes and the
                // length follow.
                RecordReader.readEntityId(input);
                int type_and_flags_in_byte = input.readUnsignedByte();
                boolean is_null_in_byte = (type_and_flags_in_byte & 0x01) == 1;
                if (is_null_in_byte) {
                    item.setOffset(input.getPosition());
                    item.setLength(0);
                } else {
                    RecordReader.readOptions(input);
                    // The high part is read only to advance the stream; only the low part and the
                    // 8 locator bytes are kept on the item.
                    int fid_high = (int) RecordReader.readVarLong(input);
                    int fid_low = (int) RecordReader.readVarLong(input);
                    byte[] fid_value = input.readBytes(8);
                    max_len = RecordReader.readLength(input);
                    item.setOffset(input.getPosition());
                    item.setLength(max_len);
                    item.setLocatorId(fid_low);
                    item.setLocatorData(fid_value);
                    // has_more is true when bit 0x04 of the flags is clear, telling the caller the
                    // value continues beyond what was sent here.
                    has_more = ((type_and_flags_in_byte & 0x04) != 4);
                }
                break;
            case 0x1C: //BOOLEAN
                item.setOffset(input.getPosition());
                item.setLength(1);
                break;
            case 0x1F:
            case 0x20:
                throw new Exception("no support type " + colType);
            case 0x21: {
                // 2字节长度前缀，0xFF表示空值
                int first_len_byte = input.readUnsignedByte();
                // A first byte of 0xFF means null with length 0. Otherwise this byte and the next
                // form a 2-byte length that RecordReader.readShort decodes.
                if (first_len_byte == 0xFF) {
                    item.setOffset(input.getPosition());
                    item.setLength(0);
                } else {
                    byte[] len_bytes = new byte[2];
                    len_bytes[0] = (byte) first_len_byte;
                    len_bytes[1] = (byte) input.readUnsignedByte();
                    int data_len = RecordReader.readShort(len_bytes, 0);
                    item.setOffset(input.getPosition());
                    item.setLength(data_len);
                }
                break;
            }
            case 0x22:
            case 0x23:
            case 0x24:
            case 0x25:
            case 0x26:
            case 0x27:
            case 0x28:
            case 0x29:
            case 0x2A:
            case 0x2B:
            case 0x2C:
            case 0x2D:
            case 0x2E:
            case 0x2F:
            case 0x30:
            case 0x32:
            case 0x36:
            case 0x38:
            case 0x41:
            case 0x42:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4C:
            case 0x4D:
            case 0x4E:
            case 0x4F:
            case 0x50:
                throw new Exception("no support type " + colType);
            case 0x33:
            case 0x35:
                RecordReader.readEntityId(input);
                // Same header layout as the 0x19–0x1B case, but the two id parts and the 8 locator
                // bytes are read and discarded, and has_more stays false.
                int unicode_type_and_flags_in_byte = input.readUnsignedByte();
                boolean unicode_is_null_in_byte = (unicode_type_and_flags_in_byte & 0x01) == 1;
                if (unicode_is_null_in_byte) {
                    item.setOffset(input.getPosition());
                    item.setLength(0);
                } else {
                    RecordReader.readOptions(input);
                    int unicode_fid_high = (int) RecordReader.readVarLong(input);
                    int unicode_fid_low = (int) RecordReader.readVarLong(input);
                    input.readBytes(8);

                    max_len = RecordReader.readLength(input);
                    item.setOffset(input.getPosition());
                    item.setLength(max_len);
                }
                break;
            case 0x34: {
                // Same length indicators as the string types, so 0xFF leaves max_len at 0, and any
                // indicator above 0xF5 other than 0xF6, 0xF7 or 0xFF throws.
                int varchar_max_len = input.readUnsignedByte();
                if (varchar_max_len == 0xFF) {
                    item.setOffset(input.getPosition());
                } else if (varchar_max_len == 0xF6) {
                    max_len = input.readShort();
                } else if (varchar_max_len == 0xF7) {
                    max_len = input.readInt();
                } else {
                    if (varchar_max_len > 0xF5)
                        throw new Exception("Unexpected length indicator: " + varchar_max_len);
                    max_len = varchar_max_len;
                }
                item.setOffset(input.getPosition());
                item.setLength(max_len);
                break;
            }
            case 0x37: {
                int max_varchar_len = input.readUnsignedByte();
                // The second indicator byte is consumed and ignored. The stored length is max_len
                // - 1, or 0 when the indicator 0xFF marks a null value.
                input.readUnsignedByte();
                if (max_varchar_len == 0xFF) {
                    item.setOffset(input.getPosition());
                } else if (max_varchar_len == 0xF6) {
                    max_len = input.readShort();
                } else if (max_varchar_len == 0xF7) {
                    max_len = input.readInt();
                } else {
                    if (max_varchar_len > 0xF5)
                        throw new Exception("Unexpected length indicator: " + max_varchar_len);
                    max_len = max_varchar_len;
                }
                item.setOffset(input.getPosition());
                item.setLength(max_varchar_len == 0xFF ? 0 : max_len - 1);
                break;
            }
            case 0x3D: {//LONGDATE
                item.setOffset(input.getPosition());
                item.setLength(8);
                break;
            }
            case 0x3E: {

                item.setOffset(input.getPosition());
                item.setLength(8);
                break;
            }
            case 0x3F: {//DAYDATE
                item.setOffset(input.getPosition());
                item.setLength(4);
                break;
            }
            case 0x40: {//SECONDTIME
                item.setOffset(input.getPosition());
                item.setLength(4);
                break;
            }
            case 0x4A:
            case 0x4B:
            {
                // The single unsigned byte is the length itself, with no 0xF6 or 0xF7 escapes, so
                // a value here can be at most 255 bytes.
                int max_ex_len = input.readUnsignedByte();
                if (max_ex_len == 0) {
                    item.setOffset(input.getPosition());
                }
                if (max_ex_len < 0) {
                    throw new Exception("Unexpected length indicator: " + max_ex_len);
                }
                item.setOffset(input.getPosition());
                item.setLength(max_ex_len);
                break;
            }
            default:
                break;
        }
        // offset + length is the absolute position just past the value, so a null (length 0)
        // leaves the input at its offset.
        int skip_len = item.getLength() + item.getOffset();
        input.setPosition(skip_len);
        return has_more;
    }

    /**
     * Writes one type byte followed by the payload and returns the total bytes written. valueSize
     * must give the same number for the same input. The cast in each branch fixes the Java type
     * the value must have, such as Short for 0x01 and 0x02 and byte[] for 0x0C.
     */
    public static int writeValue(int colType, Object value, BinaryWriter output) throws Exception {
        int len = 0;
        String s;
        if (null == value) {
            // A null is a single byte: the type code plus 0x80, with no payload. For example, a
            // null INT (0x03) is written as 0x83.
            output.writeByte(0x80 + colType);
            return 1;
        }

        // The type byte is counted in len, so an INT totals 1 + 4 = 5 bytes.
        output.writeByte(colType);
        len += 1;
        if (0x01 == colType) {
            // 0x01 also expects a Short, and only its low byte is written.
            int num = ((Short) value).shortValue();
            output.writeByte(num);
            len += 1;
        } else if (0x02 == colType) {
            int num = ((Short) value).shortValue();
            ValueWriter.writeShort(output, num);
            len += 2;
        } else if (0x03 == colType) {
            ValueWriter.writeInt(output, (Integer) value);
            len += 4;
        } else if (0x04 == colType) {
            ValueWriter.writeLong(output, (Long) value);
            len += 8;
        } else if (0x05 == colType) {
            // splitDecimal returns the low word first, and that order must match the low-then-high
            // read in readValue.
            long[] words = DecimalBits.splitDecimal((BigDecimal) value);
            ValueWriter.writeLong(output, words[0]);
            ValueWriter.writeLong(output, words[1]);
            len += 16;
        } else if (0x06 == colType) {
            output.writeFloat((Float) value);
            len += 4;
        } else if (0x07 == colType) {
            output.writeDouble((Double) value);
            len += 8;
        } else if (0x1D == colType || 0x1E == colType || 0x0B == colType || 0x0A == colType || 0x08 == colType || 0x09 == colType) {
            if (value instanceof String) {
                s = (String) value;
            } else {
                s = value.toString();
            }
            // Non-String values are written through toString(). Worked example: "héllo" encodes to
            // 6 bytes, takes a 1-byte prefix and totals 1 + 1 + 6 = 8 with the type byte.
            int str_len = utf8Length(s);
            int len_size = varLengthSize(str_len);

            writeVarLength(str_len, output);
            len += writeUtf8String(output, s);
            len += len_size;
        } else if (0x0C == colType) {
            // Only 0x0C is accepted for binary here, even though readValue also decodes 0x0D.
            byte[] b = (byte[]) value;
            int byte_len = b.length;
            int len_size = varLengthSize(byte_len);
            writeVarLength(byte_len, output);
            output.writeBytes(b);
            len += len_size;
            len += byte_len;
        } else if (0x3D == colType) {
            //LONGDATE
            long val = 3155380704000000001L;
            if (value != null) {
                val = dateTimeToTicks((DateTimeValue) value);
            }
            output.writeLong(val);
            len += 8;
        } else if (0x3E == colType) {
            //SECONDDATE
            long val = 315538070401L;
            if (value != null) {
                val = dateTimeToEpochSeconds((DateTimeValue) value);
            }
            output.writeLong(val);
            len += 8;
        } else if (0x3F == colType) {
            //DAYDATE
            int days = 3652062;
            if (value != null) {
                days = dateTimeToDays((DateTimeValue) value);
            }
            output.writeInt(days);
            len += 4;
        } else if (0x40 == colType) {
            //SECONDTIME
            int seconds = 86401;
            // Accepts either a DateTimeValue or a TimeValue. Any other object keeps 86401, which
            // readValue decodes as null.
            if (value instanceof DateTimeValue) {
                seconds = dateTimeToSeconds((DateTimeValue) value);
            } else if (value instanceof TimeValue) {
                seconds = timeToSeconds((TimeValue) value);
            }
            output.writeInt(seconds);
            len += 4;
        } else {
            throw ErrorFactory.create(null, "The data type '{0}' is not supported.", new Object[]{colType});
        }
        return len;
    }

    /**
     * Mirrors writeValue's byte counts without writing: the type byte plus the payload, or 1 for
     * null. It throws for the same unsupported codes.
     */
    public static int valueSize(int dataType, Object value, BinaryWriter output) throws Exception {
        String s;
        int str_len;
        if (null == value) {
            return 1;
        }
        if (0x01 == dataType) {
            return 2;
        } else if (0x02 == dataType) {
            return 3;
        } else if (0x03 == dataType) {
            return 5;
        } else if (0x04 == dataType) {
            return 9;
        } else if (0x05 == dataType) {
            return 17;
        } else if (0x06 == dataType) {
            return 5;
        } else if (0x07 == dataType) {
            return 9;
        } else if (0x1D == dataType || 0x1E == dataType || 0x0B == dataType || 0x0A == dataType || 0x08 == dataType || 0x09 == dataType) {
            if (value instanceof String) {
                s = (String) value;
            } else {
                s = value.toString();
            }
            str_len = utf8Length(s);
            // Type byte, length prefix and UTF-8 payload. For example, 300 encoded bytes give 1 +
            // 3 + 300 = 304.
            return 1 + varLengthSize(str_len) + stringUtf8Length(s);
        } else if (0x0C == dataType) {
            byte[] b = (byte[]) value;
            int byte_len = b.length;
            int len_size = varLengthSize(byte_len);
            return 1 + len_size + byte_len;
        } else if (0x3D == dataType) {
            //LONGDATE
            return 9;
        } else if (0x3E == dataType) {
            //SECONDDATE
            return 9;
        } else if (0x3F == dataType) {
            //DAYDATE
            return 5;
        } else if (0x40 == dataType) {
            //SECONDTIME
            return 5;
        } else {
            throw ErrorFactory.create(null, "The data type '{0}' is not supported.", new Object[]{dataType});
        }
    }

    /**
     * Writes the same prefix and payload as writeValue's string branch, but with no type byte.
     */
    public static int writeVarLengthString(BinaryWriter output, String s) throws Exception {
        int len = 0, str_len;
        str_len = utf8Length(s);

        int utf8_len_size = varLengthSize(str_len);
        len += utf8_len_size;
        writeVarLength(str_len, output);
        len += writeUtf8String(output, s);
        return len;
    }

    private static void writeVarLength(int len, BinaryWriter output) throws Exception {

        // Up to 0xF5 the length fits in one byte. Up to 0x7FFF it is 0xF6 followed by a short, and
        // beyond that 0xF7 followed by an int. These match the indicators readItem parses.
        if (len <= 0xF5) {
            output.writeByte(len);
        } else if (len <= 0x7FFF) {
            output.writeByte(0xF6);
            output.writeShort(len);
        } else {
            output.writeByte(0xF7);
            output.writeInt(len);
        }
    }

    /**
     * Prefix sizes for writeVarLength: 245 gives 1, 300 gives 3 (0xF6 plus 2 bytes) and 40000
     * gives 5 (0xF7 plus 4 bytes).
     */
    public static int varLengthSize(int len) {
        int utf8_len_size;
        if (len <= 0xF5) {
            utf8_len_size = 1;
        } else if (len <= 0x7FFF) {
            utf8_len_size = 3;
        } else {
            utf8_len_size = 5;
        }
        return utf8_len_size;
    }

    public static byte[] readAllBytes(ByteSource stream) throws Exception {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        byte[] cache = new byte[1024];
        int count;
        // Reads in 1024-byte chunks until read returns 0 or less, so a read that returns 0 also
        // ends the loop.
        while ((count = stream.read(cache, 0, cache.length)) > 0) {
            buffer.write(cache, 0, count);
        }
        return buffer.toByteArray();
    }

    // 一天内的秒数（从1开始）转换为本地时间
    private static DateTimeValue secondsToDateTime(int seconds) {
        // The count is 1-based, so 1 means midnight. Example: 3601 gives 3600000 ms, which is
        // 01:00 as wall-clock time.
        var millisWithoutZone = (seconds - 1) * 1000L;
        // Subtracting the zone offset turns local wall-clock time into a UTC instant. With a +8h
        // zone, 3600000 - 28800000 = -25200000.
        var ms = millisWithoutZone - timeZone.getOffset(millisWithoutZone);
        // Wraps the instant back into one day. The -25200000 above becomes 61200000, which is
        // 17:00 UTC and shows as 01:00 locally.
        if (ms < 0) {
            ms += MILLISECS_PER_DAY;
        } else if (ms > MILLISECS_PER_DAY) {
            ms -= MILLISECS_PER_DAY;
        }
        var value = new DateTimeValue(new Date(ms));
        value.setKind(2);
        return value;
    }

    private static int timeToSeconds(TimeValue time) {
        // Inverse of secondsToDateTime for a TimeValue: 01:00:00 gives 3600 + 0 + 0 + 1 = 3601.
        return time.getHours() * 3600 + time.getMinutes() * 60 + time.getSeconds() + 1;
    }

    private static int dateTimeToSeconds(DateTimeValue time) {
        // Adding the zone offset gives local wall-clock milliseconds, and the hour, minute and
        // second are taken from that local value.
        var t = time.toDate().getTime();
        t += timeZone.getOffset(t);
        var h = (t / 3600000) % 24;
        var m = (t / 60000) % 60;
        var s = (t / 1000) % 60;
        var r = (h * 3600 + m * 60 + s + 1);
        // Before 1970 the remainders are negative, so r can drop below 1 and is wrapped by a day
        // into 1..86401.
        if (r < 1) {
            r += 86400;
        } else if (r > 86401) {
            r -= 86400;
        }
        return (int) r;
    }

    // 自0001-01-01起的100纳秒刻度数（从1开始）
    private static DateTimeValue ticksToDateTime(long ts) {
        // Removes the 1-based start and the fixed offset. Dividing by 10000 turns 100-nanosecond
        // ticks into epoch milliseconds, and integer division drops any sub-millisecond part.
        var d = ts - 1 - 621357696000000000L;
        var dms = d / 10000;
        // The milliseconds are treated as local wall-clock time and shifted to a UTC instant by
        // subtracting the zone offset.
        var w = dms - timeZone.getOffset(dms);
        var value = new DateTimeValue(new Date(w));
        value.setKind(0);
        return value;
    }

    private static long dateTimeToTicks(DateTimeValue time) {
        // Exact inverse of ticksToDateTime: convert to local wall-clock time, scale milliseconds
        // to ticks, then add the same offset and 1.
        var t = time.toDate().getTime();
        t += timeZone.getOffset(t);
        t *= 10000;
        return t + 621357696000000000L + 1;
    }

    // 自0001-01-01起的秒数（从1开始）
    private static DateTimeValue epochSecondsToDateTime(long ts) {
        // Same scheme as ticksToDateTime with whole seconds: remove the 1-based start and the
        // offset, scale to milliseconds, then shift from local time to UTC.
        var s = ts - 1 - 62135769600L;
        var ms = s * 1000;
        var w = ms - timeZone.getOffset(ms);
        var value = new DateTimeValue(new Date(w));
        value.setKind(0);
        return value;
    }

    private static long dateTimeToEpochSeconds(DateTimeValue time) {
        // Converts the instant to local wall-clock milliseconds before adding the offset.
        var t = time.toDate().getTime();
        t += timeZone.getOffset(t);
        // This constant is the seconds offset used by epochSecondsToDateTime expressed in
        // milliseconds, so both directions agree.
        t += 62135769600000L;
        // Integer division drops the milliseconds, and the added 1 restores the 1-based count.
        return t / 1000 + 1;
    }

    // 自0001-01-01起的天数（从1开始）
    private static DateTimeValue daysToDateTime(int days) {
        // After the 1-based start and the fixed offset are removed, the remainder times
        // MILLISECS_PER_DAY is used as epoch milliseconds at local midnight.
        var t = days - 1 - 719164L;
        var ms = t * MILLISECS_PER_DAY;
        var w = ms - timeZone.getOffset(ms);
        var value = new DateTimeValue(new Date(w));
        value.setKind(1);
        return value;
    }

    /**
     * Inverse of daysToDateTime: local wall-clock milliseconds are divided by a day, then the
     * offset and 1 are added back.
     */
    private static int dateTimeToDays(DateTimeValue time) {
        var t = time.toDate().getTime();
        t += timeZone.getOffset(t);
        // Division truncates toward zero, so local times before 1970 round toward the epoch
        // instead of down to the earlier day.
        return (int)(t / MILLISECS_PER_DAY + 719164L + 1);
    }

    static class DecimalBits {
        /**
         * Packs a BigDecimal into two longs. The low word holds the low 64 bits of the unscaled
         * magnitude, and the high word holds the remaining magnitude bits, the exponent biased by
         * 6176 from bit 49, and the sign in bit 63. For example, 1.5 has unscaled value 15 and
         * scale 1, so it gives w0 = 15 and a high word of 6175 << 49.
         */
        public static long[] splitDecimal(BigDecimal value) throws Exception {
            // The mantissa holds 113 bits, so the value is rounded to 34 digits first.
            value = value.round(MathContext.DECIMAL128);
            long w0 = 0; // 低64位
            long w1 = 0; // 高位
            // The exponent is the negated scale, because the value equals unscaled × 10^-scale.
            long order = -value.scale();
            // 不含符号的有效数字
            BigInteger b = value.unscaledValue().abs();
            // The magnitude is copied bit by bit. Bits 0–63 go to w0, and bits from 64 upward are
            // shifted down into w1.
            int bits = b.bitLength();
            for (int i = 0; i < Math.min(64, bits); i++) {
                if (b.testBit(i)) {
                    w0 |= 1L << i;
                }
            }
            for (int i = 64; i < bits; i++) {
                if (b.testBit(i)) {
                    w1 |= 1L << (i - 64);
                }
            }

            // 偏置后的指数写入高字的第49位起，最高位为符号位
            long order_with_flags = w1 | ((order + 6176) << 49);
            // The sign bit (bit 63) is set when the value is negative.
            boolean is_negative = value.signum() == -1;
            if (is_negative) {
                order_with_flags |= 1L << 63;
            }
            // Low word first and high word second; writeValue writes them in this order.
            return new long[]{w0, order_with_flags};
        }
    }
}
