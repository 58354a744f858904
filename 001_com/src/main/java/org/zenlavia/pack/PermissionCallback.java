/*
 * Tells the caller that one named permission has been granted.
 */
package org.zenlavia.pack;

public interface PermissionCallback {
    void onGranted(String permission);
}
