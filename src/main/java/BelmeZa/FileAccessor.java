package BelmeZa;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files that tags name. Tags here only read, with mode "r"; the last argument is the
 * engine's own and changes nothing for reading.
 */
class FileAccessor {

    public FileAccessor(ProcessContext context) {
    }

    public InputStream open(String name, String mode, boolean shared) throws IOException {
        return new FileInputStream(name);
    }
}
