/*
 * Connects with DRAFT76 and passes each socket event to the page by loading a javascript: URL. The
 * page function is looked up under the socket id joined with the event's name, and an event with
 * no registered function is dropped.
 */
package com.netease.v5.api;

import android.content.Context;
import android.webkit.WebView;

import com.netease.v5.websocket.Draft;
import com.netease.v5.websocket.WebSocketClient;
import com.netease.v5.websocket.WebSocketConnection;

import java.net.URI;

/**
 * One of the page's sockets: calls the page function that JSFuncMap holds for this socket id and
 * the event.
 */
public class SocketHandle extends WebSocketClient {
	private String socketid;
	private WebView webview;

	public SocketHandle(String socketid, WebView webView, Context context, URI uri) {
		super(uri, Draft.DRAFT76);
		this.socketid = socketid;
		this.webview = webView;
	}

	private void callPage(String event, String args) {
		String function = JSFuncMap.Instance().GetReisterFunc(socketid + event);
		if (function != null) {
			webview.loadUrl("javascript:" + function + "(" + args + ")");
		}
	}

	public void onOpen(WebSocketConnection conn) {
		callPage(NMSocket.OnOpenFuncName, "");
	}

	public void onMessage(WebSocketConnection conn, String message) {
		// Escaped and wrapped in single quotes, the message reaches the page as one string
		// literal.
		callPage(NMSocket.OnMessageFunName, "'" + DroidGapEx.escapeJs(message) + "'");
	}

	public void onClose(WebSocketConnection conn) {
		callPage(NMSocket.OnCloseFunName, "");
	}

	public void onError(Exception e) {
		// String.valueOf turns a null message into the text "null" before it is escaped.
		callPage(NMSocket.OnErrorFunName, "'" + DroidGapEx.escapeJs(String.valueOf(e.getMessage())) + "'");
	}
}
