/*
 * Gets the device id at most once per process. It reads the primary file first, then the copy, and
 * starts one server request only when both are missing or empty. The request's listener stores the
 * answer in DeviceId.value and clears the in-flight flag on either outcome.
 */
package org.zenlavia.pack;

import android.content.Context;

import com.zenlavia.libuuid.net.GetUUIDCmd;
import com.zenlavia.libuuid.net.GetUUIDRequest;
import com.zenlavia.libuuid.net.OnGetUUIDListener;

/**
 * The device id: read from Config's files, else fetched once from the server with GetUUIDCmd
 * (which writes the files); kept in DeviceId.value.
 */
public class DeviceIdFetcher {
    /**
     * True while a server request is under way, so concurrent callers return at once instead of
     * starting a second request.
     */
    private static boolean fetching;

    public static void fetch(final Context context, String publicKey) {
        synchronized (DeviceIdFetcher.class) {
            if (DeviceId.value != null || fetching) {
                return;
            }
            // An empty file counts as missing here, because readValue returns null for empty
            // content.
            DeviceId.value = DeviceUtils.readValue(context, Config.UUID_FILE);
            if (DeviceId.value == null) {
                DeviceId.value = DeviceUtils.readValue(context, Config.UUID_FILE_COPY);
            }
            if (DeviceId.value != null) {
                return;
            }
            // The request starts outside the lock; this flag keeps other callers out until a
            // listener callback clears it.
            fetching = true;
        }
        GetUUIDRequest request = new GetUUIDRequest(context);
        request.setPublicKey(publicKey);
        new GetUUIDCmd().getUUId(context, request, new OnGetUUIDListener() {
            public void onSuccess(String apuuid) {
                DeviceId.value = apuuid;
                fetching = false;
            }

            public void onFailure(String error) {
                HotUpdateLog.log("uuid fail:" + error);
                fetching = false;
            }
        });
    }
}
