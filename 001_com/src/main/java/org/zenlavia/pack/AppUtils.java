/*
 * Static helpers for an Android app: reading manifest meta-data, hashing and RSA-encrypting text
 * with a Base64 public key, asking for runtime permissions, and reading device identifiers, the
 * network type, a sysfs file and the current time. The helpers share no state. encryptSha1WithRsa
 * chains sha1, rsaEncrypt and base64Encode, and both RSA methods decode their key with
 * base64Decode. The getters that need a permission return null rather than throwing when that
 * runtime permission is missing on API 23 and up.
 */
package org.zenlavia.pack;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;

public class AppUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Throws ConfigException in two cases: when the package lookup fails, and when the key is
     * absent or its value is not a String, because Bundle.getString returns null for other types.
     * The key is joined to the message with no space.
     */
    public static String getMetaData(Context context, String key) throws ConfigException {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new ConfigException(key + "is null,please set in manifest");
        }
        // metaData is null when the manifest declares no meta-data entries at all, so it is
        // checked before the lookup.
        String value = appInfo.metaData == null ? null : appInfo.metaData.getString(key);
        if (value == null) {
            throw new ConfigException(key + "can not be null, please set in manifest");
        }
        return value;
    }

    /**
     * The text is hashed to a 20-byte SHA-1 digest, encrypted with the X.509 public key under
     * PKCS#1 v1.5 padding, and returned as URL-safe Base64. The padding is random, so the same
     * text gives a different result on each call.
     */
    public static String encryptSha1WithRsa(String text, String publicKey) throws Exception {
        return base64Encode(rsaEncrypt(sha1(text), publicKey));
    }

    /**
     * URL_SAFE swaps '+' and '/' for '-' and '_'. Because NO_PADDING and NO_WRAP are not set, '='
     * padding, line breaks every 76 characters and a trailing newline stay in the output.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE);
    }

    /**
     * Only runs on API 23 and up, where these permissions are granted at run time. Below that the
     * callback is never invoked. The user's answer to the request arrives with request code 1 in
     * the activity's onRequestPermissionsResult, not through the callback.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1,
                    callback);
        }
    }

    /**
     * Splits the wanted list in two. Each permission already granted is reported at once through
     * callback.onGranted, and the rest go into a single system request. When everything is already
     * granted, no dialog is shown.
     */
    private static void requestMissingPermissions(Activity activity, String[] wanted, int requestCode, PermissionCallback callback) {
        ArrayList permissions = new ArrayList();
        for (String permission : wanted) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            } else {
                callback.onGranted(permission);
            }
        }
        // ActivityCompat.requestPermissions needs a String array, so the raw list is copied
        // element by element.
        String[] missing = new String[permissions.size()];

        for (int i = 0; i < missing.length; i++) {
            missing[i] = ((String) permissions.get(i));
        }
        if (missing.length > 0)
            ActivityCompat.requestPermissions(activity, missing, requestCode);
    }

    /**
     * The key string must be Base64 (DEFAULT alphabet) of an X.509 SubjectPublicKeyInfo. With
     * PKCS#1 padding the input can be at most the modulus size minus 11 bytes, for example 245
     * bytes for a 2048-bit key, so a 20-byte SHA-1 digest always fits.
     */
    public static byte[] rsaEncrypt(byte[] data, String publicKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(base64Decode(publicKey));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Below API 23 the answer is always true. Otherwise it reflects whether READ_PHONE_STATE is
     * granted.
     */
    public static boolean hasPhoneStatePermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decrypts with a public key, so it recovers only data that was encrypted with the matching
     * private key. Bad padding or a wrong key makes doFinal throw.
     */
    public static byte[] rsaDecrypt(byte[] data, String publicKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(base64Decode(publicKey));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Checks READ_PHONE_STATE before calling TelephonyManager.getDeviceId, which would otherwise
     * throw SecurityException on API 23 and up. The result is null when the permission is missing
     * or there is no telephony service.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            deviceId = null;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = null;
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        }
        return deviceId;
    }

    /**
     * Returns "WIFI", "2G", "3G" or "4G" for a connected network; "?" for other connection types
     * or unknown mobile subtypes; "-" when no network is connected; and null when
     * ACCESS_NETWORK_STATE is missing or there is no ConnectivityManager. For example, a mobile
     * HSPAP subtype gives "3G" and LTE gives "4G".
     */
    public static String getNetworkType(Context context) {
        String type = null;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)) {
            type = null;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                type = null;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isConnected())) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        type = "WIFI";
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Subtypes not listed below, including any newer than LTE, fall to the
                        // default case and give "?".
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                type = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                type = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                type = "4G";
                                break;
                            default:
                                type = "?";
                                break;
                        }
                    } else
                        type = "?";
                } else
                    type = "-";
            }
        }
        return type;
    }

    /**
     * Runs cat on the path in a child process and returns its first line trimmed. It returns null
     * on an IOException or when there is no output. The finally block destroys the process even
     * when the method returns from inside the loop.
     */
    private static String readSysFile(String path) {
        String value = null;
        LineNumberReader reader = null;
        String line = "";
        Process process = null;
        try {
            String cmd = "cat " + path;
            // Runtime.exec(String) splits the command on whitespace, so a path containing spaces
            // becomes several arguments, and trailing whitespace is dropped.
            process = Runtime.getRuntime().exec(cmd);
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            reader = new LineNumberReader(streamReader);
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    value = line.trim();
                    return value;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the process's streams as well.
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }

    public static String getMac() {
        // The wlan0 hardware address read through readSysFile, or null if it cannot be read. The
        // trailing space in the path is removed when exec tokenizes the command.
        return readSysFile("/sys/class/net/wlan0/address ");
    }

    /**
     * 获取时间
     *
     * @param pattern date pattern, or null for the raw milliseconds
     * @return 时间
     */
    public static String formatTime(String pattern) {
        // SimpleDateFormat uses the default locale and time zone. For example, the pattern
        // "yyyyMMdd" gives an 8-digit string, and a null pattern gives the raw millisecond count
        // as decimal text.
        if (pattern != null) {
            long time = System.currentTimeMillis();
            return new SimpleDateFormat(pattern).format(new Date(time));
        }
        return System.currentTimeMillis() + "";
    }

    /**
     * Returns the 20-byte SHA-1 digest of the text's UTF-8 bytes. Every Java platform must provide
     * both SHA-1 and UTF-8, so the two catch blocks are not expected to run.
     */
    public static byte[] sha1(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        try {
            digest.update(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return digest.digest();
    }

    /**
     * The DEFAULT flag accepts line breaks in the input. Malformed Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    public static byte[] base64Decode(String text) {
            return Base64.decode(text, Base64.DEFAULT);
    }

}
