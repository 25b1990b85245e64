/*
 * Hostname check for the update client's HTTPS connections that defers entirely to the platform's
 * default verifier.
 */
package com.netease.v5.update;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class UpdateHostnameVerifier implements HostnameVerifier {
    final UpdateClient client;

    UpdateHostnameVerifier(UpdateClient updateClient) {
        client = updateClient;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
