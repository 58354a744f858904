/*
 * Writes and reads small UTF-8 text values, each stored as a whole file named after its key in the
 * app's files directory.
 */
package org.zenlavia.pack;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps small values in files under the app's files dir. The device facts and the signature are
 * AppUtils'.
 */
public class DeviceUtils {
    /**
     * Creates the file or replaces all of its content; a null value throws before anything is
     * written.
     */
    public static void saveValue(Context context, String name, String value) throws IOException {
        Files.write(new File(context.getFilesDir(), name).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    /** The saved value, or null when there is none. */
    public static String readValue(Context context, String name) {
        try {
            String value = new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
            // Empty content reads as null, as does a missing or unreadable file, so callers cannot
            // tell these cases apart.
            return value.isEmpty() ? null : value;
        } catch (IOException e) {
            return null;
        }
    }
}
