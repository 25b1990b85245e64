/*
 * Checks the "MSocket" bridge. Callbacks for open, message, close and error are registered per
 * socket id before connecting. Each event then loads the named page function as a javascript: URL.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.netease.v5.api.NMSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketTest extends AppHost {

	private static NMSocket sockets(DroidBlog app) {
		return (NMSocket) shadowOf(app.appView).getJavascriptInterface("MSocket");
	}

	@Test
	public void opensEchoesAndClosesWithThePageCallbacks() throws Exception {
		DroidBlog app = startApp();
		NMSocket socket = sockets(app);
		socket.RegisterOnOpenCB("s1", "opened");
		socket.RegisterOnMessageCB("s1", "got");
		socket.RegisterOnCloseCB("s1", "closed");
		// The connection target is the inherited socketAddress; the method name is spelled Connet.
		assertTrue(socket.Connet("s1", socketAddress));
		waitFor(() -> "javascript:opened()".equals(lastUrl(app)));
		// GetStatus reports 1 once the socket is open and 0 after Close.
		assertEquals(1, socket.GetStatus("s1"));

		assertTrue(socket.Send("s1", "hi 'you' 你好"));
		// The echoed text arrives with its single quotes escaped, while the Chinese text passes
		// unchanged.
		waitFor(() -> "javascript:got('hi \\'you\\' 你好')".equals(lastUrl(app)));

		assertTrue(socket.Close("s1"));
		waitFor(() -> "javascript:closed()".equals(lastUrl(app)));
		assertEquals(0, socket.GetStatus("s1"));
		// Send returns false once the socket is closed.
		assertFalse(socket.Send("s1", "gone"));
	}

	@Test
	public void aClosedPortCallsOnError() throws Exception {
		DroidBlog app = startApp();
		NMSocket socket = sockets(app);
		socket.RegisterOnErrorCB("s2", "failed");
		// Port 1 on localhost is expected to refuse the connection, so only the error callback
		// fires, with a quoted argument.
		socket.Connet("s2", "ws://localhost:1/");
		waitFor(() -> lastUrl(app).startsWith("javascript:failed('"));
	}
}
