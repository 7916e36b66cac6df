/*
 * Reads a whole file into one string, decoding it as UTF-8.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IlotsReat_JsonReader {

    /**
     * Returns the whole file as UTF-8 text. A missing or unreadable file throws.
     */
    public static String readFile(String path) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Reading in 4096-character blocks, without splitting into lines, keeps every line break
        // as it is in the file.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            reader.close();
        }
        return builder.toString();
    }
}
