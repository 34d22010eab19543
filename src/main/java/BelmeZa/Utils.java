/*
 * Small helpers of the option values: the clock, names of format codes, and the date, text and
 * hex forms that toString writes.
 */
package BelmeZa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Utils
{
    /** The current time in milliseconds since the epoch, the unit appendDate takes. */
    public static long now()
    {
        return System.currentTimeMillis();
    }

    public static boolean isEmpty(String text)
    {
        return text == null || text.isEmpty();
    }

    public static String formatName(int format)
    {
        switch (format)
        {
        case 98: // 'b'
            return "binary";
        case 116: // 't'
            return "text";
        case 117: // 'u'
            return "UTF-8 text";
        default:
            return String.valueOf(format);
        }
    }

    public static void appendDate(long date, String pattern, ByteBuffer out)
    {
        out.append(new SimpleDateFormat(pattern, Locale.US).format(new Date(date)));
    }

    public static void appendText(ByteBuffer out, byte data[], int offset, int length)
    {
        out.write(data, offset, length);
    }

    public static void appendHex(byte data[], int length, ByteBuffer out)
    {
        for (int i = 0; i < length; i++)
            out.append(String.format("%02X", data[i] & 0xff));
    }
}
