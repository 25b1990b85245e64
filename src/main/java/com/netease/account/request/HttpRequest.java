/*
 * An HTTP request whose parameters are kept in two Hashtables and URL-encoded on demand. Form
 * parameters become the request body; query parameters are added to the URL only for GET requests.
 * The two static hosts are read by every task that builds a URL, and AccountManager.setHost can
 * replace both.
 */
package com.netease.account.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import com.netease.account.http.Request;

public final class HttpRequest extends Request {

    public static String httpHost = "http://accounts.example";
    public static String httpsHost = "https://accounts.example";

    private Hashtable formParams = new Hashtable();
    private Hashtable queryParams = new Hashtable();

    /**
     * Joins name=value pairs with '&' and URL-encodes each value in the inherited charset.
     * Hashtable order is not fixed, so {a: "1 2", b: "x"} gives either "a=1+2&b=x" or "b=x&a=1+2".
     * An empty table gives "".
     */
    private String encodeParams(Hashtable t) {
        Enumeration enu;
        if (t != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (enu = t.keys(); enu.hasMoreElements();) {

                String name = (String) enu.nextElement();
                if (name == null)
                    continue;
                String value = (String) t.get(name);
                stringBuffer.append(name);
                stringBuffer.append('=');
                try {
                    stringBuffer.append(URLEncoder.encode(value, charset));
                } catch (UnsupportedEncodingException e) {

                }
                stringBuffer.append('&');
            }

            if (stringBuffer.length() > 1) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            return stringBuffer.toString();
        } else {
            return "";
        }
    }

    @Override
    public final String getUrl() {
        if (queryParams.size() > 0 && isGetMethod()) {
            String urlQuery = encodeParams(queryParams);
            int indexOf = url.indexOf('?');
            // A URL that already has a query gets '&' instead, so "/s?x=1" plus "y=2" becomes
            // "/s?x=1&y=2".
            if (indexOf > 0) {
                return url + "&" + urlQuery;
            } else {
                return url + "?" + urlQuery;
            }
        } else {
            return url;
        }
    }

    public final void addParam(String key, String value) {
        // Hashtable rejects null keys and values, so such pairs are dropped here without notice.
        if (key == null || value == null) {
            return;
        }
        formParams.put(key, value);
    }

    @Override
    public final byte[] getBodyBytes() {
        byte[] bodyBytes = null;
        try {
            bodyBytes = encodeParams(formParams).getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null if the charset is not supported.
        return bodyBytes;
    }

    @Override
    public final String getBodyString() {
        return encodeParams(formParams);
    }

}
