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

    public static String getMetaData(Context paramContext, String paramString) throws ConfigException {
        ApplicationInfo appInfo = null;
        try {
            appInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            throw new ConfigException(paramString + "is null,please set in manifest");
        }
        String str = appInfo.metaData == null ? null : appInfo.metaData.getString(paramString);
        if (str == null) {
            throw new ConfigException(paramString + "can not be null, please set in manifest");
        }
        return str;
    }

    public static String encryptSha1WithRsa(String paramString1, String paramString2) throws Exception {
        return base64Encode(rsaEncrypt(sha1(paramString1), paramString2));
    }

    public static String base64Encode(byte[] paramArrayOfByte) {
        return Base64.encodeToString(paramArrayOfByte, Base64.URL_SAFE);
    }

    public static void requestPermissions(Activity paramActivity, PermissionCallback paramPermissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions(
                    paramActivity,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1,
                    paramPermissionCallback);
        }
    }

    private static void requestMissingPermissions(Activity paramActivity, String[] paramArrayOfString, int paramInt, PermissionCallback paramPermissionCallback) {
        ArrayList permissions = new ArrayList();
        for (String str : paramArrayOfString) {
            if (ActivityCompat.checkSelfPermission(paramActivity, str) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(str);
            } else {
                paramPermissionCallback.onGranted(str);
            }
        }
        String[] arrayOfString = new String[permissions.size()];

        for (int i = 0; i < arrayOfString.length; i++) {
            arrayOfString[i] = ((String) permissions.get(i));
        }
        if (arrayOfString.length > 0)
            ActivityCompat.requestPermissions(paramActivity, arrayOfString, paramInt);
    }

    public static byte[] rsaEncrypt(byte[] paramArrayOfByte, String paramString) throws Exception {
        X509EncodedKeySpec localX509EncodedKeySpec = new X509EncodedKeySpec(base64Decode(paramString));
        PublicKey localPublicKey = KeyFactory.getInstance("RSA").generatePublic(localX509EncodedKeySpec);
        Cipher localCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        localCipher.init(1, localPublicKey);
        return localCipher.doFinal(paramArrayOfByte);
    }

    public static boolean hasPhoneStatePermission(Context paramContext, String paramString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static byte[] rsaDecrypt(byte[] paramArrayOfByte, String paramString) throws Exception {
        X509EncodedKeySpec localX509EncodedKeySpec = new X509EncodedKeySpec(base64Decode(paramString));
        PublicKey localPublicKey = KeyFactory.getInstance("RSA").generatePublic(localX509EncodedKeySpec);
        Cipher localCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        localCipher.init(2, localPublicKey);
        return localCipher.doFinal(paramArrayOfByte);
    }

    public static String getAndroidId(Context paramContext) {
        return Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
    }

    public static String getDeviceId(Context paramContext) {
        String str = null;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            str = null;
        } else {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
            str = null;
            if (localTelephonyManager != null) {
                str = localTelephonyManager.getDeviceId();
            }
        }
        return str;
    }

    public static String getNetworkType(Context paramContext) {
        String str = null;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(paramContext, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)) {
            str = null;
        } else {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            if (localConnectivityManager == null) {
                str = null;
            } else {
                NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
                if ((localNetworkInfo != null) && (localNetworkInfo.isConnected())) {
                    if (localNetworkInfo.getType() == 1)
                        str = "WIFI";
                    else if (localNetworkInfo.getType() == 0) {
                        switch (localNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                str = "2G";
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                str = "3G";
                                break;
                            case 13:
                                str = "4G";
                                break;
                            default:
                                str = "?";
                                break;
                        }
                    } else
                        str = "?";
                } else
                    str = "-";
            }
        }
        return str;
    }

    private static String readSysFile(String paramString) {
        String str = null;
        LineNumberReader localLineNumberReader = null;
        String line = "";
        Process process = null;
        try {
            String cmd = "cat " + paramString;
            process = Runtime.getRuntime().exec(cmd);
            InputStreamReader localInputStreamReader = new InputStreamReader(process.getInputStream());
            localLineNumberReader = new LineNumberReader(localInputStreamReader);
            while (line != null) {
                line = localLineNumberReader.readLine();
                if (line != null) {
                    str = line.trim();
                    return str;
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
        return str;
    }

    public static String getMac() {
        return readSysFile("/sys/class/net/wlan0/address ");
    }

    /**
     * 获取时间
     *
     * @param pattern date pattern, or null for the raw milliseconds
     * @return 时间
     */
    public static String formatTime(String pattern) {
        if (pattern != null) {
            long time = System.currentTimeMillis();
            return new SimpleDateFormat(pattern).format(new Date(time));
        }
        return System.currentTimeMillis() + "";
    }

    public static byte[] sha1(String paramString) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        try {
            digest.update(paramString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return digest.digest();
    }

    public static byte[] base64Decode(String paramString) {
            return Base64.decode(paramString, Base64.DEFAULT);
    }

}
