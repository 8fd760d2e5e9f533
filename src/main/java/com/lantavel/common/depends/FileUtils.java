/*
 * Reads a whole file into memory by copying it through a 4 KB buffer, then decodes the bytes as
 * UTF-8.
 */
package com.lantavel.common.depends;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read.
     */
    public static String readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            // The loop ends when read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file and an unreadable one both give "", so callers cannot tell either
            // apart from an empty file.
            return "";
        }
    }
}
