/*
 * Blocking HTTP helpers that return a response body as one string. Each request gets a new client
 * with a 2 s connect timeout and a 10 s read timeout. execute shuts that client's connection
 * manager down afterwards, so no client is reused. Failures are printed and become an empty string
 * rather than an exception, so callers must treat "" as a failed request.
 */
package com.netease.blog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public final class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static String get(String url) {
        return execute(new HttpGet(url), newClient());
    }

    /**
     * Sends params as a UTF-8 form body; if encoding fails, the error is printed and the request
     * still goes out without a body.
     */
    private static String post(String url, Map<String, String> params) {

        final HttpPost request = new HttpPost(url);

        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // An empty map gives an empty form body.
        for (final String key : params.keySet()) {
            nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
        }

        try {
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded; charset=utf-8");
            request.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return execute(request, newClient());
    }

    private static String execute(HttpRequestBase httpRequest, HttpClient httpClient) {
        // Stays empty if any step fails, including reading the entity.
        String responseBody = "";
        // Asks for gzip, but the body is decompressed only when the response's Content-Encoding
        // header contains "gzip".
        httpRequest.setHeader("Accept-Encoding", "gzip");
        try {
            final HttpResponse response = httpClient.execute(httpRequest);
            final HttpEntity responseEntity = response.getEntity();
            InputStream content = responseEntity.getContent();
            final Header contentEncoding = responseEntity.getContentEncoding();
            if (contentEncoding != null && contentEncoding.getValue().contains("gzip"))
                content = new GZIPInputStream(content);
            // Decodes bytes with the platform default charset.
            final BufferedReader in = new BufferedReader(new InputStreamReader(content));
            final StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line endings, so a body of "a\nb" comes back as "ab".
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            responseBody = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing this one-off client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return responseBody;
    }

    private static HttpClient newClient() {
        final HttpClient client = new DefaultHttpClient();
        // Values are milliseconds: 2000 to connect and 10000 to wait for data.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 2000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        return client;
    }
}
