/*
 * Builds the request that removes the login token on the server, sending the token and the product
 * id as form parameters. AccountManager.logout starts it only when both are stored, and
 * LogoutCallback handles the reply.
 */
package com.netease.account.request;

import com.netease.account.http.Request;

public final class RemoveMobTokenTask extends RequestTask {
    private String token;
    private String id;

    public RemoveMobTokenTask(String token, String id) {
        this.token = token;
        this.id = id;
    }

    @Override
    protected final Request buildRequest() {
        HttpRequest httpRequest = new HttpRequest();
        // over https, unless the login found it unreachable
        if (UserLoginTask.useHttps) {
            httpRequest.setUrl(HttpRequest.httpsHost + "/services/removeMobToken");
        } else {
            httpRequest.setUrl(HttpRequest.httpHost + "/services/removeMobToken");
        }
        httpRequest.addParam("token", this.token);
        httpRequest.addParam("id", this.id);
        return httpRequest;
    }
}
