package BelmeZa;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Resolves the file names that tags give.
 */
final class PathUtil {

    /**
     * A resolved file name.
     */
    static final class ResolvedPath {
        public final String path;

        ResolvedPath(String path) {
            this.path = path;
        }
    }

    public static String expandTilde(ProcessContext context, String name) {
        return name.replace("~", context.getHome());
    }

    /**
     * Resolves a relative name against the folder of the document baseName; an absolute one stays.
     */
    public static String resolveRelative(ProcessContext context, String baseName, String name) {
        Path parent = Paths.get(baseName).getParent();
        if (Paths.get(name).isAbsolute() || parent == null) {
            return name;
        }
        return parent.resolve(name).toString();
    }

    public static ResolvedPath resolvePath(ProcessContext context, String name) {
        return new ResolvedPath(Paths.get(name).toAbsolutePath().normalize().toString());
    }
}
