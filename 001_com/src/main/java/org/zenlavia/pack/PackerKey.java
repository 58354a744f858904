/*
 * Static slot for the public key; null until assigned.
 */
package org.zenlavia.pack;

/**
 * The public key given to PackerManager.init, used to sign requests. The download folder and the
 * debug flag are PathConfig.ZENLAVIA_DIR and PathConfig.debugEnabled.
 */
public class PackerKey {
    public static String publicKey;
}
