/*
 * Sends a Request over HttpURLConnection and returns the reply body as a stream, through one
 * shared instance. A request that isn't a GET is posted as a form body in the request's charset.
 * Failures become three checked exceptions: a socket timeout becomes TimeoutException, any other
 * IOException becomes NetworkException, and a status other than 200 becomes ServerException.
 */
package com.netease.account.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpClient {
    private static final int TIMEOUT = 15000;
    private static final HttpClient instance = new HttpClient();
    /**
     * Stays -1 until a response code is read; each openStream call that gets that far overwrites
     * it, so getStatusCode reports the latest call.
     */
    private long statusCode = -1;

    public static HttpClient getInstance() {
        return instance;
    }

    /** Sends the request and returns the reply's body. */
    public InputStream openStream(Request request) throws TimeoutException, NetworkException, ServerException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A GET keeps HttpURLConnection's default method and sends no body.
            if (!request.isGetMethod()) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + request.charset);
                OutputStream out = connection.getOutputStream();
                out.write(request.getBodyBytes());
                out.close();
            }
            statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // ServerException is no IOException, so it passes the catches below unchanged.
                throw new ServerException("HTTP " + statusCode);
            }
            return connection.getInputStream();
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(e.getMessage());
        } catch (IOException e) {
            throw new NetworkException(e.getMessage());
        }
    }

    public long getStatusCode() {
        return statusCode;
    }
}
