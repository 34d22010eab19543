/*
 * Converts typed option values to and from a binary stream, with the numeric type code selecting
 * the encoding. Only codes 3 (int), 4 (long), 7 (double), 28 (boolean as one byte), 29 (UTF-8
 * string) and 33 (byte array) are handled, the last two after a short length; every other code
 * throws. writeOptionValue mirrors readOptionValue and returns how many bytes it wrote.
 */
package BelmeZa;

final class OptionValueCodec
{
    /**
     * Returns a boxed Integer, Long, Double or Boolean, a String or a byte array, reading fields
     * in the same order writeOptionValue emits them for that type.
     */
    public static Object readOptionValue(int optionType, OptionReader reader)
        throws Exception
    {
        Object optionValue = null;
        switch (optionType)
        {
        case 3: // '\003'
            optionValue = Integer.valueOf(reader.readInt());
            break;

        case 4: // '\004'
            optionValue = Long.valueOf(reader.readLong());
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
        case 22: // '\026'
        case 23: // '\027'
        case 24: // '\030'
        case 25: // '\031'
        case 26: // '\032'
        case 27: // '\033'
        case 30: // '\036'
        case 31: // '\037'
        case 32: // ' '
        default:
            throw new Exception("It doesn't support to read option value type " + optionType);

        case 28: // '\034'
            // Any byte above zero decodes as true, and writeOptionValue only ever writes 1 or 0.
            if (reader.readByte() > 0)
                optionValue = Boolean.valueOf(true);
            else
                optionValue = Boolean.valueOf(false);
            break;

        case 7: // '\007'
            optionValue = Double.valueOf(reader.readDouble());
            break;

        case 29: // '\035'
            // The short gives the number of encoded bytes, which are read first and then decoded
            // as UTF-8.
            int byteCount = reader.readShort();
            optionValue = ValueCodec.decodeUtf8(reader.readBytes(byteCount), 0, byteCount);
            break;

        case 33: // '!'
            optionValue = reader.readBytes(reader.readShort());
            break;
        }
        return optionValue;
    }

    public static int writeOptionValue(BinaryWriter writer, int optionType, Object optionValue)
        throws Exception
    {
        int len = 0;
        // A null value writes nothing and returns 0 before the type is checked, so even an
        // unsupported code does not throw in that case.
        if (null == optionValue)
            return len;
        switch (optionType)
        {
        case 3: // '\003'
            // The value must be the boxed class matching its code, otherwise the cast throws
            // ClassCastException.
            writer.writeInt(((Integer)optionValue).intValue());
            len = 4;
            break;

        case 4: // '\004'
            writer.writeLong(((Long)optionValue).longValue());
            len = 8;
            break;

        case 5: // '\005'
        case 6: // '\006'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
        case 22: // '\026'
        case 23: // '\027'
        case 24: // '\030'
        case 25: // '\031'
        case 26: // '\032'
        case 27: // '\033'
        case 30: // '\036'
        case 31: // '\037'
        case 32: // ' '
        default:
            throw new Exception("It doesn't support to write option value type " + optionType);

        case 28: // '\034'
            if (((Boolean)optionValue).booleanValue())
                writer.writeByte(1);
            else
                writer.writeByte(0);
            len = 1;
            break;

        case 7: // '\007'
            writer.writeDouble(((Double)optionValue).doubleValue());
            len = 8;
            break;

        case 29: // '\035'
            // len is the count that writeShortPrefixedString reports for the string it wrote.
            len = ValueCodec.writeShortPrefixedString(writer, (String)optionValue);
            break;

        case 33: // '!'
            byte b[] = (byte[])optionValue;
            // A two-byte length precedes the bytes and is counted too, so a 5-byte array returns
            // 7.
            writer.writeShort(b.length);
            len += 2;
            writer.writeBytes(b);
            len += b.length;
            break;
        }
        return len;
    }
}
