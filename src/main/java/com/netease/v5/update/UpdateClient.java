/*
 * Makes the updater's two HTTP calls, both through open, which sets 15-second connect and read
 * timeouts and, for HTTPS, the UpdateHostnameVerifier. post sends a UTF-8 JSON body and reads the
 * whole reply as text. download streams a 200 reply into a file in 4 KB chunks.
 */
package com.netease.v5.update;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the update service: posts the update request and downloads the apk.
 */
final class UpdateClient {
    private static final int TIMEOUT = 15000;

    UpdateClient(Context context) {
    }

    /** Posts body to url and returns the reply's text. */
    String post(String body, String url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("utf-8"));
        out.close();
        // HttpURLConnection's getInputStream throws IOException for an error status, so a failing
        // post surfaces as an exception rather than as text.
        return StreamUtil.readStream(connection.getInputStream());
    }

    /** Saves what url serves to savePath; true once saved. */
    boolean download(String url, String savePath) throws IOException {
        HttpURLConnection connection = open(url);
        // A status other than 200 returns false before any file is created, leaving savePath
        // untouched.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
        }
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(savePath);
        try {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and each pass writes only the count bytes
            // just read.
            for (int count; (count = in.read(buffer)) != -1;) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams close even when a read or write throws; the exception then propagates
            // to the caller.
            out.close();
            in.close();
        }
        return true;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new UpdateHostnameVerifier(this));
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
