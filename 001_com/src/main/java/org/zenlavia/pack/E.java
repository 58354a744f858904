package org.zenlavia.pack;

import android.content.Context;

import com.zenlavia.libuuid.net.GetUUIDCmd;
import com.zenlavia.libuuid.net.GetUUIDRequest;
import com.zenlavia.libuuid.net.OnGetUUIDListener;

/**
 * The device id: read from Config's files, else fetched once from the server with GetUUIDCmd
 * (which writes the files); kept in G.ar.
 */
public class E {
    private static boolean fetching;

    public static void d(final Context context, String publicKey) {
        synchronized (E.class) {
            if (G.ar != null || fetching) {
                return;
            }
            G.ar = DeviceUtils.readValue(context, Config.UUID_FILE);
            if (G.ar == null) {
                G.ar = DeviceUtils.readValue(context, Config.UUID_FILE_COPY);
            }
            if (G.ar != null) {
                return;
            }
            fetching = true;
        }
        GetUUIDRequest request = new GetUUIDRequest(context);
        request.setPublicKey(publicKey);
        new GetUUIDCmd().getUUId(context, request, new OnGetUUIDListener() {
            public void onSuccess(String apuuid) {
                G.ar = apuuid;
                fetching = false;
            }

            public void onFailure(String error) {
                HotUpdateLog.log("uuid fail:" + error);
                fetching = false;
            }
        });
    }
}
