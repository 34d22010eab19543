package BelmeZa;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An attribute value evaluated in a context: each [name] becomes the context's value of that name,
 * or nothing when the context has none.
 */
public class AttributeExpression {
    private static final Pattern REFERENCE = Pattern.compile("\\[([^\\]]*)\\]");
    private final String text;

    public AttributeExpression(String text, TagNode tag) {
        this.text = text;
    }

    public String evaluate(ProcessContext context) {
        return REFERENCE.matcher(text).replaceAll(match -> {
            String value = context.getValue(match.group(1));
            return Matcher.quoteReplacement(value == null ? "" : value);
        });
    }
}
