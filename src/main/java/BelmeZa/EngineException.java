package BelmeZa;

/**
 * An error raised while the template engine processes a document.
 */
public class EngineException extends Exception {

    public EngineException(String message) {
        super(message);
    }
}
