/*
 * Sends form-encoded POST requests, on a new thread for each call, and reports the outcome to an
 * HttpCallback on that same thread. firePostCommand rewrites the URL through resolve. post then
 * encodes the request's parameters, writes them, reads the body from the input or error stream,
 * and calls onSuccess only for status 200. Callers that must touch the UI go through mHandler.
 */
package org.zenlavia.pack;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request's form parameters on a worker thread and gives the answer to the callback there;
 * mHandler brings results back to the main thread. The system properties zenlavia.hotupdate.url
 * and zenlavia.service.url, when set, replace the base of the hot-update and device-id URLs.
 */
public class BaseCommand {
    /**
     * Each pair is a default base URL and the system property that can replace it. The first base
     * that matches wins.
     */
    private static final String[][] BASES = {
            {"https://api.hotupdate.example", "zenlavia.hotupdate.url"},
            {"https://api.service.example", "zenlavia.service.url"}};

    public Handler mHandler = new Handler(Looper.getMainLooper());

    public void firePostCommand(final String url, final ParamsProvider request, final HttpCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                post(resolve(url), request, callback);
            }
        }).start();
    }

    static String resolve(String url) {
        for (String[] base : BASES) {
            String to = System.getProperty(base[1]);
            if (to != null && url.startsWith(base[0])) {
                // Only the prefix is swapped, so a url made of the default base plus "/check"
                // becomes the property's value plus "/check".
                return to + url.substring(base[0].length());
            }
        }
        return url;
    }

    private static void post(String url, ParamsProvider request, HttpCallback callback) {
        int status = 0;
        String body = null;
        String msg;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                // Null values are skipped entirely, so their keys are not sent. Keys and values
                // are URL-encoded as UTF-8 and joined with &.
                if (e.getValue() != null) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            status = conn.getResponseCode();
            msg = conn.getResponseMessage();
            // getInputStream throws for error codes, so codes of 400 and above read the error
            // stream, which may be null.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                body = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // The callback still runs. status keeps any code already read, or 0 if none was read,
            // and msg holds the exception text.
            msg = e.toString();
        }
        HttpResponse response = new HttpResponse(body);
        // Only exactly 200 counts as success; other 2xx codes go to onFailure.
        if (status == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(status, response, msg);
        } else {
            callback.onFailure(status, response, msg);
        }
    }
}
