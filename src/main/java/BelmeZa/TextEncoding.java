/*
 * The text encoding of option values: UTF-8.
 */
package BelmeZa;

import java.nio.charset.StandardCharsets;

final class TextEncoding
{
    public static byte[] toBytes(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
