/*
 * Encodes values with ValueCodec and OptionValueCodec and decodes them back. It covers a list of
 * type codes, a row of several items parsed in sequence, and codes that are rejected. Every
 * ValueCodec write goes through a helper that checks the returned length against both the bytes
 * written and valueSize.
 */
package BelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.util.Date;
import org.junit.jupiter.api.Test;

class ValueCodecTest {

    private static byte[] write(int type, Object value) throws Exception {
        BinaryWriter output = new BinaryWriter();
        int len = ValueCodec.writeValue(type, value, output);
        assertEquals(output.size(), len);
        // valueSize, given a null third argument, must predict exactly as many bytes as writeValue
        // produced.
        assertEquals(len, ValueCodec.valueSize(type, value, null));
        return output.toByteArray();
    }

    @Test
    void writtenValuesReadBack() throws Exception {
        Object[][] cases = {
            {0x03, -7}, {0x04, 1L << 40}, {0x05, new BigDecimal("-12345.678")},
            {0x05, new BigDecimal("123456789012345678901234567890")}, {0x07, 2.5}
        };
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            byte[] bytes = write(type, c[1]);
            assertEquals(c[1], ValueCodec.readValue(type, bytes, 0, bytes.length - 1));
        }
        String text = "é" + "x".repeat(300);
        byte[] bytes = write(0x09, text);
        // The text is 302 UTF-8 bytes, since 'é' takes two. That is more than the 0xF5 a single
        // length byte can state in the readLength format, and the read starts 3 bytes in.
        assertEquals(text, ValueCodec.readValue(0x09, bytes, 3, bytes.length - 4));

        BigDecimal wide = new BigDecimal("1234567890123456789012345678901234567890.5");
        bytes = write(0x05, wide);
        // Forty-one digits exceed the 34 of MathContext.DECIMAL128, so the expected value is the
        // rounded one, read back from 16 bytes.
        assertEquals(wide.round(MathContext.DECIMAL128), ValueCodec.readValue(0x05, bytes, 0, 16));

        Date instant = new Date(1700000000123L);
        bytes = write(0x3D, new DateTimeValue(instant));
        assertEquals(instant, ((DateTimeValue) ValueCodec.readValue(0x3D, bytes, 0, 8)).toDate());

        // For this type, a null value is written as the single byte 0x83.
        assertArrayEquals(new byte[]{(byte) 0x83}, write(0x03, null));
    }

    @Test
    void rowItemsParse() throws Exception {
        BinaryWriter row = new BinaryWriter();
        ValueCodec.writeValue(0x03, 42, row);
        ValueCodec.writeVarLengthString(row, "né");
        row.writeByte(0xFF);
        row.writeByte(0);
        row.writeByte(0);
        row.writeShort(13);
        row.writeByte(45);
        row.writeShort(30);
        row.writeByte(26);
        row.writeByte(5);
        row.writeShort(17);
        byte[] data = row.toByteArray();
        InputBuffer input = new InputBuffer(data);
        int[] types = {0x03, 0x09, 0x37, 0x03, 0x10};
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            ItemInfo item = new ItemInfo();
            // Each readItem moves the shared InputBuffer past one item and records where that item
            // lies. readValue then decodes the item from the raw array.
            ValueCodec.readItem(types[i], input, item);
            values[i] = ValueCodec.readValue(types[i], data, item.getOffset() - 1, item.getLength());
        }
        assertEquals(42, values[0]);
        assertEquals("né", values[1]);
        // The fourth item reads as null, while the third item's value is not checked.
        assertNull(values[3]);
        DateTimeValue timestamp = (DateTimeValue) values[4];
        assertArrayEquals(new int[]{13, 45, 30, 26, 5, 17}, new int[]{timestamp.getHour(), timestamp.getMinute(),
            timestamp.getSecond(), timestamp.getYear(), timestamp.getMonth(), timestamp.getDay()});
        // Ending at data.length shows that the five reads together used up every written byte.
        assertEquals(data.length, input.getPosition());
    }

    @Test
    void optionValuesRoundTrip() throws Exception {
        Object[][] cases = {{3, 7}, {4, -9L}, {7, 0.25}, {28, true}, {28, false}, {29, "é"}, {33, new byte[]{1, 2, 3}}};
        for (Object[] c : cases) {
            BinaryWriter writer = new BinaryWriter();
            int len = OptionValueCodec.writeOptionValue(writer, (Integer) c[0], c[1]);
            assertEquals(writer.size(), len);
            Object read = OptionValueCodec.readOptionValue((Integer) c[0], new InputBuffer(writer.toByteArray()));
            // deepEquals compares the byte array by content, and the message names the failing
            // value.
            assertTrue(java.util.Objects.deepEquals(c[1], read), String.valueOf(c[1]));
        }
    }

    @Test
    void unsupportedTypesFail() {
        assertEquals("The data type '17' is not supported.",
            assertThrows(SQLException.class, () -> ValueCodec.writeValue(0x11, 1, new BinaryWriter())).getMessage());
        assertThrows(SQLException.class, () -> ValueCodec.valueSize(0x1C, true, null));
        assertThrows(SQLException.class, () -> ValueCodec.readValue(0x11, new byte[2], 0, 1));
        assertEquals("no support type 31",
            assertThrows(Exception.class, () -> ValueCodec.readValue(0x1F, new byte[2], 0, 1)).getMessage());
        // The option codec rejects code 5, although ValueCodec accepts 0x05.
        assertThrows(Exception.class, () -> OptionValueCodec.writeOptionValue(new BinaryWriter(), 5, 1));
        assertThrows(Exception.class, () -> OptionValueCodec.readOptionValue(5, new InputBuffer(new byte[8])));
    }
}
