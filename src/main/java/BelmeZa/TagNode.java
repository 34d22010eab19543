package BelmeZa;

import java.util.Vector;

/**
 * A parsed tag: its name, the line it stands on, the document it stands in and its attributes.
 */
public class TagNode {

    /**
     * The template document a tag stands in.
     */
    public static class Document {
        public final String fileName;

        public Document(String fileName) {
            this.fileName = fileName;
        }
    }

    public final String name;
    public final int line;
    public final Document document;
    public final Vector<TagAttribute> attributes = new Vector<>();

    public TagNode(String name, int line, Document document) {
        this.name = name;
        this.line = line;
        this.document = document;
    }
}
