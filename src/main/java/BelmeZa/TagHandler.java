package BelmeZa;

/**
 * A handler of one tag in a template, called by the engine for each tag node it processes.
 */
public interface TagHandler {

    void process(ProcessContext context) throws EngineException;

    /**
     * The tag name the handler was made for, used when its errors are recorded.
     */
    String getName();
}
