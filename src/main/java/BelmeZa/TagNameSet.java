package BelmeZa;

import java.util.Set;

/**
 * The names under which a handler accepts a tag.
 */
public class TagNameSet {
    private final Set<String> names;

    public TagNameSet(String... names) {
        this.names = Set.of(names);
    }

    /**
     * @return the tag's name when it is one of the set
     */
    public String resolve(TagNode tag) throws TagException {
        if (!names.contains(tag.name)) {
            throw new TagException(tag.name, "Unknown tag " + tag.name + ".", tag);
        }
        return tag.name;
    }
}
