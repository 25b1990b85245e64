/*
 * Callbacks for a WebSocketConnection: a boolean handshake step that may throw I/O or digest
 * errors, open, text message and close events, and the Draft in use.
 */
package com.netease.v5.websocket;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

interface SocketListener {

	public boolean onHandshakeRecieved(WebSocketConnection conn, String url, byte[] location) throws IOException, NoSuchAlgorithmException;

	public void onOpen(WebSocketConnection conn);

	public void onMessage(WebSocketConnection conn, String message);

	public void onClose(WebSocketConnection conn);

	public Draft getDraft();
}
