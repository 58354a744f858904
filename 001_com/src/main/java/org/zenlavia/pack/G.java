package org.zenlavia.pack;

/**
 * The device id, filled by E.d from Config's files or from the server.
 */
public class G {
    public static String ar;
}
