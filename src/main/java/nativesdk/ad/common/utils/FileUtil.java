/*
 * Reads a whole file into a UTF-8 string, and turns a missing path, a directory or any read
 * failure into null, so callers need only one check.
 */
package nativesdk.ad.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * Returns the whole file as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // isFile is false for directories and for missing paths alike, so both return null before
        // any read is tried.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
