/*
 * Checks the device id flow against the stub update server. DeviceIdFetcher asks the server once
 * and keeps the id in two files named by Config and in DeviceId.value. Later fetches take the id
 * from those files without sending another request. A second test decrypts the request's sign with
 * a freshly generated key pair and compares it with the SHA-1 of the remaining parameter values.
 */
package org.zenlavia.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.zenlavia.libuuid.net.GetUUIDRequest;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.UpdateServer;

/** Job 5: the device id is fetched once from the server, kept in Config's files and in DeviceId.value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdTest {
    /**
     * The public key passed to fetch. HotUpdateTest also uses it for PackerManager.init.
     */
    static final String KEY = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQCwiFeJnaggK96GsYKqZMX4SvGfFdAct6ecFfJkNuLiAQsyn4Lr6njuBbnsDSeE0nLbAa1BVtNbC4JawWiHlIu8wz2g6lHlbvkfldd/YVAhrcFm3cpziZSJ+aJIt3txeY/jdFKlfYKtMkmi0G2ccFLwJGsgGCus22BYpz78OJ55uwIBAw==";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deviceIdIsFetchedOnceAndKept() throws Exception {
        UpdateServer server = new UpdateServer(tmp.getRoot(), 0, "all");
        // The fetcher sends its request to the URL in this property, so requests go to the stub
        // server. The finally block clears it again.
        System.setProperty("zenlavia.service.url", server.base());
        try {
            Context context = RuntimeEnvironment.getApplication();
            DeviceId.value = null;
            // Two fetches in a row still lead to one request, as the count below checks. The loop
            // waits up to 500 × 20 ms, which is 10 s, for the answer to arrive.
            DeviceIdFetcher.fetch(context, KEY);
            DeviceIdFetcher.fetch(context, KEY);
            for (int i = 0; i < 500 && DeviceId.value == null; i++) {
                Thread.sleep(20);
            }
            assertNotNull(DeviceId.value);
            assertEquals(DeviceId.value, new String(Files.readAllBytes(new File(context.getFilesDir(), org.zenlavia.pack.Config.UUID_FILE).toPath())));
            assertEquals(DeviceId.value, new String(Files.readAllBytes(new File(context.getFilesDir(), org.zenlavia.pack.Config.UUID_FILE_COPY).toPath())));

            String id = DeviceId.value;
            DeviceId.value = null;
            // With value cleared, this fetch must restore the same id at once from the kept files,
            // because the check follows with no wait.
            DeviceIdFetcher.fetch(context, KEY);
            assertEquals(id, DeviceId.value);
            // server.received holds one parameter map per request, with the request path stored
            // under _path.
            java.util.List<Map<String, String>> asked = server.received.stream()
                    .filter(p -> p.get("_path").equals("/v1/device/apuuid.json")).collect(Collectors.toList());
            assertEquals(1, asked.size());
            assertTrue(asked.get(0).containsKey("sign"));
        } finally {
            System.clearProperty("zenlavia.service.url");
            server.stop();
        }
    }

    /** The sign is the SHA-1 of the sorted values, each followed by "&", encrypted with the public key. */
    @Test
    public void theRequestSignsItsSortedValues() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        GetUUIDRequest request = new GetUUIDRequest(RuntimeEnvironment.getApplication());
        // The request takes the public key as Base64 text. The test keeps the private key so it
        // can decrypt the sign.
        request.setPublicKey(java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Map<String, String> params = request.getParams();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The sign is URL-safe Base64, and removing it leaves exactly the values it covers. For
        // example, values b and a are sorted and joined as a&b& before hashing.
        byte[] signed = cipher.doFinal(Base64.decode(params.remove("sign"), Base64.URL_SAFE));
        String values = params.values().stream().sorted().map(v -> v + "&").collect(Collectors.joining());
        assertArrayEquals(AppUtils.sha1(values), signed);
    }
}
