/*
 * Computes a file's MD5 by streaming it through MessageDigest, and compares the result
 * case-insensitively with an expected hex string.
 */
package org.zenlavia.pack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, as lower-case hex.
 */
public class Md5Utils {
    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 8 KB blocks, so a large file never has to fit in memory.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x gives each byte exactly two lower-case digits: 0x0a becomes "0a" and a negative
            // byte such as -1 becomes "ff", so the result always has 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Whether the file's MD5 is the given one, in either case. */
    public static boolean verify(File file, String md5) throws IOException, NoSuchAlgorithmException {
        // A null expected value yields false rather than an exception.
        return getFileMd5(file).equalsIgnoreCase(md5);
    }
}
