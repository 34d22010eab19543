/*
 * Holds the state that the tag handlers of one template share: the output stream, named string
 * values, the home folder, the current line, a stack of handlers being processed and a list of
 * formatted errors. enter pushes a handler and exit removes it, so each enter needs a matching
 * exit before the stack is empty again. handleError stamps each message with the line last given
 * to setLine.
 */
package BelmeZa;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of one template being processed: its output, its named values, the home folder that
 * '~' stands for, the current line, the handlers being processed and the errors they reported.
 */
public class ProcessContext {
    private final OutputStream output;
    private final String home;
    private final Map<String, String> values = new HashMap<>();
    private final Deque<TagHandler> handlers = new ArrayDeque<>();
    private final List<String> errors = new ArrayList<>();
    private int line;

    public ProcessContext(OutputStream output, String home) {
        this.output = output;
        this.home = home;
    }

    public OutputStream getOutput() {
        return output;
    }

    public String getHome() {
        return home;
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void enter(TagHandler handler) {
        handlers.push(handler);
    }

    public void exit(TagHandler handler) {
        // remove drops the first match counting from the top, so a handler entered twice loses its
        // most recent entry first.
        handlers.remove(handler);
    }

    public Deque<TagHandler> getHandlers() {
        return handlers;
    }

    public void handleError(TagHandler handler, EngineException e) {
        errors.add(handler.getName() + " at line " + line + ": " + e.getMessage());
    }

    public List<String> getErrors() {
        return errors;
    }
}
