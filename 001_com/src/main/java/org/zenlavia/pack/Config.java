/*
 * Names the two files that hold the device id: the primary one and its copy.
 */
package org.zenlavia.pack;

/**
 * The files (under the app's files dir) that keep the device id.
 */
public class Config {
    public static String UUID_FILE = "zenlavia_uuid";
    public static String UUID_FILE_COPY = "zenlavia_uuid_copy";
}
