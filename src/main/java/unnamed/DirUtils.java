package unnamed;

import java.io.File;

public class DirUtils {

    /**
     * Creates the directory and its missing parents. Returns true when it exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs is tried only when there is no directory there yet. A plain file at the path
        // gives false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
