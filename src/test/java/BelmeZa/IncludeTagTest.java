/*
 * Runs IncludeTag against files in a temporary folder. A relative name is resolved against the
 * folder of the tag's document, a leading ~ is expanded to the context's home, and [name] is
 * filled from a context value. The tests also check that a missing file is both thrown and
 * recorded with the tag's line, that a null output skips the tag, and that the handler stack is
 * empty afterwards.
 */
package BelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IncludeTagTest {
    @TempDir
    Path folder;

    private TagNode tag(String attribute, String value) {
        TagNode tag = new TagNode("rsb:includec", 3, new TagNode.Document(folder.resolve("page.rsb").toString()));
        tag.attributes.add(new TagAttribute(attribute, value));
        return tag;
    }

    private String include(ProcessContext context, String file) throws Exception {
        new IncludeTag(tag("file", file)).process(context);
        // The output is a ByteArrayOutputStream, so toString returns what the tag wrote.
        return context.getOutput().toString();
    }

    @Test
    void includesFileFromDocumentFolderHomeOrValue() throws Exception {
        Files.writeString(folder.resolve("part.txt"), "part");
        Path home = Files.createDirectory(folder.resolve("home"));
        Files.writeString(home.resolve("mine.txt"), "mine");

        assertEquals("part", include(new ProcessContext(new ByteArrayOutputStream(), home.toString()), "part.txt"));
        assertEquals("mine", include(new ProcessContext(new ByteArrayOutputStream(), home.toString()), "~/mine.txt"));
        ProcessContext context = new ProcessContext(new ByteArrayOutputStream(), home.toString());
        context.setValue("name", "part");
        assertEquals("part", include(context, "[name].txt"));
        assertTrue(context.getHandlers().isEmpty());
    }

    @Test
    void missingFileIsReportedWithItsLine() {
        ProcessContext context = new ProcessContext(new ByteArrayOutputStream(), "");
        TagException e = assertThrows(TagException.class, () -> include(context, "missing.txt"));
        assertTrue(e.getMessage().contains("missing.txt"));
        assertEquals(1, context.getErrors().size());
        assertTrue(context.getErrors().get(0).startsWith("rsb:includec at line 3: Could not include file"));
        assertTrue(context.getHandlers().isEmpty());
    }

    @Test
    void noOutputSkipsTheTag() throws Exception {
        ProcessContext context = new ProcessContext(null, "");
        new IncludeTag(tag("file", "missing.txt")).process(context);
        // The file is missing, yet nothing is recorded, so the tag never tried to read it.
        assertTrue(context.getErrors().isEmpty());
    }

    @Test
    void unknownAttributeOrNameFailsConstruction() {
        assertThrows(TagException.class, () -> new IncludeTag(tag("src", "part.txt")));
        // A tag name outside the accepted set is rejected even when the tag has no attributes.
        assertThrows(TagException.class, () -> new IncludeTag(new TagNode("include", 1, new TagNode.Document(null))));
    }
}
