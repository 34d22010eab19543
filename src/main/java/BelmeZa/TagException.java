package BelmeZa;

/**
 * An error of one tag, with the name it was written under and the tag itself.
 */
public class TagException extends EngineException {
    public final String tagName;
    public final TagNode tag;

    public TagException(String tagName, String message, TagNode tag) {
        super(message);
        this.tagName = tagName;
        this.tag = tag;
    }
}
