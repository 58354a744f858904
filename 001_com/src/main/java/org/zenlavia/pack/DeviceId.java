/*
 * Holds the process-wide device id; null until DeviceIdFetcher.fetch sets it.
 */
package org.zenlavia.pack;

/**
 * The device id, filled by DeviceIdFetcher.fetch from Config's files or from the server.
 */
public class DeviceId {
    public static String value;
}
