/*
 * Runs one HTTP request on an AsyncTask and hands the resulting Response to a ResultCallback.
 * Subclasses supply buildRequest. start builds the request on the calling thread, doInBackground
 * opens and parses the stream (unzipping it if the request is gzipped), and onPostExecute or
 * onCancelled delivers the result. Local failures arrive as status -1 with a message body and a
 * cancelled task as -2, so callers treat any negative status as no reply.
 */
package com.netease.account.request;

import android.os.AsyncTask;

import com.netease.account.http.HttpClient;
import com.netease.account.http.NetworkException;
import com.netease.account.http.Request;
import com.netease.account.http.ServerException;
import com.netease.account.http.TimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public abstract class RequestTask extends AsyncTask {
    /**
     * Set by start and cleared by onCancelled; while null, results are dropped.
     */
    private ResultCallback callback = null;
    /**
     * Holds the HTTP status from HttpClient; the Response status comes from the first line of the
     * reply instead.
     */
    private int statusCode = -1;

    // The first line of the reply is the status code, the rest is the body.
    private static Response parseResponse(InputStream inputStream) {
        Response response = new Response();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        try {
            while (true) {
                // read returns -1 at the end of the stream, which ends the loop; each pass copies
                // at most 512 bytes.
                int count = inputStream.read(buffer);
                if (count <= 0)
                    break;
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // a reply cut off is no reply: the status stays -1
            return response;
        }
        buffer = outputStream.toByteArray();
        String string = null;
        try {
            string = new String(buffer, "utf-8");
            int endIndex = string.indexOf('\n');
            // A reply with no newline, or one that starts with a newline, keeps status -1 and an
            // empty body. Example: "201\nx\ny\nid=1" gives status 201 and body "x\ny\nid=1".
            if (endIndex > 0) {
                response.setStatus(Integer.parseInt(string.substring(0, endIndex)));
                response.setBody(string.substring(endIndex + 1));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // not the service's reply (an error page, say): the status stays -1
            e.printStackTrace();
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return response;
    }

    protected abstract Request buildRequest();

    private Response doRequest(Request... request) {
        Response response = new Response();
        HttpClient httpClient = HttpClient.getInstance();
        try {
            InputStream inputStream = null;
            // Only request[0] is used; start always passes a one-element array.
            if (request[0].isGzipped()) {
                try {
                    inputStream = new GZIPInputStream(httpClient.openStream(request[0]));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new NetworkException(e.getMessage());
                }

            } else {
                inputStream = httpClient.openStream(request[0]);
            }

            statusCode = (int) httpClient.getStatusCode();
            response = parseResponse(inputStream);
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Each failure starts from a fresh Response, so the status stays -1 and only the
            // message differs; callers compare the status, not the text.
            response = new Response();
            response.setBody("网络请求超时");
        } catch (NetworkException e) {
            e.printStackTrace();
            response = new Response();
            response.setBody("网络错误");
        } catch (ServerException e) {
            e.printStackTrace();
            response = new Response();
            response.setBody("连接服务器错误");
        }
        return response;
    }

    public final void start(ResultCallback callback) {
        this.callback = callback;
        final Request request = buildRequest();
        try {
            // With a null request the task never runs and the callback is never called.
            if (request != null) {
                execute(new Request[] {request});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... request) {
        return doRequest((Request[]) request);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            Response response = new Response();
            // Like -1, -2 makes SafeLoginCallback retry over http while https is still on.
            response.setStatus(-2);
            callback.onResult(response);
        }
        callback = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Response response = (Response) result;
        super.onPostExecute(response);
        if (callback != null) {
            callback.onResult(response);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        Integer[] progresses = (Integer[]) values;
        super.onProgressUpdate(progresses);
    }
}
