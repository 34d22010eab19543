/*
 * Handles an include tag that copies a named file into the current output. The constructor records
 * the resolved tag name and the including document's file name, and builds an expression from the
 * file or document attribute. process wraps includeFile between context enter and exit.
 * includeFile evaluates that expression, resolves the path, and streams the file's bytes through
 * OutputFilter.convert into the output.
 */
package BelmeZa;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class IncludeTag implements TagHandler {

    /**
     * Tag names accepted by this handler, with and without a namespace prefix.
     */
    static final TagNameSet INCLUDE_NAMES =
        new TagNameSet("includec", "rsb:includec", "api:includec", "arc:includec");
    private String tagName = null;
    private TagNode tag;
    private AttributeExpression fileSource;
    private String baseName = null;

    /**
     * Constructor for the include tag
     * Obtains the file path from the tag data
     * @param tag the include tag
     */
    public IncludeTag(TagNode tag)
    throws TagException {
        String name, value;

        // Setup include tag
        this.tag = tag;

        // Check tag name
        tagName = INCLUDE_NAMES.resolve(tag);

        // Get base filename if any
        baseName = this.tag.document.fileName;

        // Verify and parse include tag
        Enumeration<TagAttribute> enumeration = this.tag.attributes.elements();
        while (enumeration.hasMoreElements()) {
            TagAttribute attribute = enumeration.nextElement();
            name = attribute.getName();
            value = attribute.getValue();

            // Attribute names match case-insensitively by prefix, so fileName or DocumentPath are
            // both accepted. If several match, the last one seen is used, and any other attribute
            // fails construction.
            if ((name.toLowerCase().startsWith("file")) || (name.toLowerCase().startsWith("document"))) {
                this.fileSource = new AttributeExpression(value, this.tag);
            } else {
                throw new TagException(this.getName(), "Unknown attribute " + name + ".", this.tag);
            }
        }
    }

    // Implement the TagHandler interface
    /**
     * Perform the include action based on the tag data
     * @param context the context of the tag being processed
     */
    @Override
    public void process(ProcessContext context)
        throws EngineException {
        context.setLine(tag.line);
        // exit runs in finally so every enter is paired even on failure; engine errors are first
        // reported through handleError and then rethrown to the caller.
        context.enter(this);
        try {
            includeFile(this, context);
        }
        catch (EngineException e) {
            context.handleError( this, e);
            throw e;
        }
        finally {
            context.exit(this);
        }
    }

    public static void includeFile(IncludeTag tag, ProcessContext context) throws EngineException {

        OutputStream output = context.getOutput();
        // Without an output stream the tag does nothing, and the file expression is never
        // evaluated.
        if (output == null){
            return;
        }
        if (tag.fileSource == null) {
            throw new TagException(tag.getName(), "No file attribute given.", tag.tag);
        }
        String fileName = tag.fileSource.evaluate(context);

        try {
            if ((fileName == null) || (fileName.equals(""))) {
                return;
            }

            String baseName = tag.baseName;

            // If input file contains a tilde replace it and skip the merge procedure.
            if (fileName.indexOf('~') != -1) {
                fileName = PathUtil.expandTilde(context, fileName);
            }
            else if (baseName != null)    {
                fileName = PathUtil.resolveRelative(context, baseName, fileName);
            }

            fileName = PathUtil.resolvePath(context, fileName).path;

            InputStream inputFileStream = null;
            try {
                inputFileStream = new FileAccessor(context).open(fileName, "r", false);
                byte[] buffer = new byte[10240];
                int msgLen;

                // Copy the file to the output in chunks
                while((msgLen = inputFileStream.read(buffer, 0, buffer.length)) > 0) {
                    byte outBuf[] = OutputFilter.convert(buffer, 0, msgLen);
                    output.write(outBuf);
                }
            }
            finally {
                try {
                    // Close errors are ignored so they cannot replace an error from the copy
                    // itself.
                    if (inputFileStream != null) inputFileStream.close();
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {
            // Every failure, including path resolution and I/O errors, becomes a TagException that
            // names the file as far as it had been resolved.
            throw new TagException(tag.getName(), "Could not include file " +
                fileName + ". " + ExceptionUtil.getMessage(e), tag.tag);
        }
    }

    public String getName() {
        return tagName;
    }
}
