/*
 * Round-trips FileValue through write and read and checks its toString form. The tests also cover
 * hex output for binary data and a payload taken from a dynamic source buffer.
 */
package BelmeZa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class FileValueTest {

    @Test
    void writtenValueReadsBack() {
        FileValue value = new FileValue();
        value.setFormat(116);
        value.setFilename("résumé.txt");
        value.appendData("hello ".getBytes(UTF_8), 0);
        // The offset of 1 skips the leading x, so the two appends together give hello world.
        value.appendData("xworld".getBytes(UTF_8), 1);

        FileValue read = new FileValue();
        read.read(value.write());
        assertEquals(116, read.getFormat());
        assertEquals("résumé.txt", read.getFilename());
        // The modification date survives the round trip, and the expected toString text formats it
        // with the same pattern and locale.
        assertEquals(value.getModifiedDate(), read.getModifiedDate());
        assertEquals("hello world", new String(read.getData(), UTF_8));
        String date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date(value.getModifiedDate()));
        assertEquals("Option 11, type 2\r\n\tFormat: text\r\n\tFilename: résumé.txt\r\n\tModification Date: " + date
            + "\r\n\tData: hello world", read.toString());
    }

    @Test
    void binaryDataPrintsAsHexAndHeaderLengthIsUnsigned() {
        FileValue value = new FileValue();
        value.appendData(new byte[]{1, (byte) 0xAB}, 0);
        assertTrue(value.toString().contains("Format: binary"));
        assertTrue(value.toString().endsWith("Data: 01AB"));
        // The second header byte is 0xFF, and the expected 259 comes out only when that byte is
        // taken as unsigned.
        assertEquals(259, value.getLengthFromHeader(new byte[]{0, (byte) 0xFF}));
    }

    @Test
    void dynamicSourceIsWrittenAndConsumed() {
        ByteBuffer source = new ByteBuffer();
        source.append("streamed");
        FileValue value = new FileValue();
        value.setFormat(117);
        value.appendData("own ".getBytes(UTF_8), 0);
        value.setSource(source);
        // Before writing, toString shows the 8 bytes of the source instead of any data.
        assertTrue(value.toString().endsWith("Data: [Dynamic Data], len = 8"));

        FileValue read = new FileValue();
        read.read(value.write());
        // Writing empties the source, and its bytes follow the value's own data in what is read
        // back.
        assertEquals(0, source.length());
        assertEquals("own streamed", new String(read.getData(), UTF_8));
    }
}
