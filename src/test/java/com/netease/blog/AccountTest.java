package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import com.netease.account.request.HttpRequest;
import com.netease.account.request.UserLoginTask;
import com.netease.account.util.Preferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountService;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {

	/**
	 * Gets the object registered on the WebView under "URSUtils", so tests call it exactly as page
	 * scripts do.
	 */
	private static URSAuthUtils bridge(DroidBlog app) {
		return (URSAuthUtils) shadowOf(app.appView).getJavascriptInterface("URSUtils");
	}

	private static String logIn(DroidBlog app) throws Exception {
		bridge(app).safeLogin("reader", "secret", "onLogin");
		waitFor(() -> lastUrl(app).startsWith("javascript:onLogin("));
		return Preferences.getToken();
	}

	/** A server of this test's, on the account client's http host, that gives every request this reply. */
	private static HttpServer answering(String reply) throws IOException {
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// The length is sent up front, so every reply has status 200 and a fixed-length body,
			// whatever it holds.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Sends the account client's plain-HTTP requests to this server; callers must restore the
		// static host afterwards.
		HttpRequest.httpHost = "http://localhost:" + server.getAddress().getPort();
		return server;
	}

	@Test
	public void safeLoginFallsBackToHttpAndCallsThePage() throws Exception {
		DroidBlog app = startApp();
		String token = logIn(app);
		// The callback object carries the token, the user name with a domain appended, and the
		// stored product id.
		assertEquals("javascript:onLogin({token:'" + token + "',username:'reader@163.com',id:'" + Preferences.getId() + "'})", lastUrl(app));
		assertEquals(32, token.length());
		assertTrue(AccountService.knowsToken(token));
		// useHttps is reset to true before each test, so false here shows the login fell back to
		// HTTP.
		assertFalse(UserLoginTask.useHttps);
	}

	@Test
	public void logoutMakesTheServiceForgetTheToken() throws Exception {
		DroidBlog app = startApp();
		String token = logIn(app);
		bridge(app).logout();
		// logout clears the token off the test thread, so the test waits for the stored token to
		// read empty before it asks the service.
		waitFor(() -> Preferences.getToken().isEmpty());
		assertFalse(AccountService.knowsToken(token));
	}

	@Test
	public void whileTheLoginUsesHttpsLogoutSendsNoTokenOverHttp() throws Exception {
		DroidBlog app = startApp();
		String token = logIn(app);
		// Set after the login, so only the logout runs in HTTPS mode; the service still knowing
		// the token then shows the logout sent nothing over HTTP.
		UserLoginTask.useHttps = true;
		bridge(app).logout();
		waitFor(() -> Preferences.getToken().isEmpty());
		assertTrue(AccountService.knowsToken(token));
	}

	@Test
	public void aUserNameWithAPlusLogsIn() throws Exception {
		DroidBlog app = startApp();
		bridge(app).safeLogin("reader+blog", "secret", "onLogin");
		waitFor(() -> lastUrl(app).startsWith("javascript:onLogin("));
		// The '+' must survive form encoding, because a raw '+' in a form body decodes as a space.
		assertTrue(lastUrl(app).contains("username:'reader+blog@163.com'"));
	}

	@Test
	public void repliesThatAreNoAnswerFailTheLogin() throws Exception {
		DroidBlog app = startApp();
		// Waits until the registration at start has stored its id, so it finishes before httpHost
		// is redirected below.
		waitFor(() -> !Preferences.getId().isEmpty());
		// Plain HTTP from the start, so the login's requests go straight to httpHost and reach the
		// fake servers.
		UserLoginTask.useHttps = false;
		String host = HttpRequest.httpHost;
		// on Android an exception that no code catches ends the app
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		// Kept so that finally can put it back.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions that escape any thread instead of ending the run; the last assertion
		// requires that none arrived.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			// An HTML error page served with status 200 must fail the login with a toast, not with
			// an exception.
			HttpServer errorPage = answering("<html>\n<body>503 Service Unavailable</body>\n</html>\n");
			bridge(app).safeLogin("reader", "secret", "onLogin");
			waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
			errorPage.stop(0);

			ShadowToast.reset();
			// Drops the stored product id and key, so the next login runs without them against a
			// reply that gives an id but no key.
			Preferences.clearUserInfo();
			HttpServer idWithoutKey = answering("201\nok\n0\nid=0a1b2c3d");
			bridge(app).safeLogin("reader", "secret", "onLogin");
			waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
			idWithoutKey.stop(0);
		} finally {
			// Restores the static host and the default handler even when a wait times out.
			HttpRequest.httpHost = host;
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Compared only after the state is restored, so a failure here leaves no redirected host
		// behind.
		assertEquals(Collections.emptyList(), uncaught);
	}

	@Test
	public void aWrongPasswordToasts() throws Exception {
		DroidBlog app = startApp();
		bridge(app).safeLogin("reader", "guess", "onLogin");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no token.
		assertEquals("", Preferences.getToken());
	}

	@Test
	public void noServiceToastsTheNetworkProblem() throws Exception {
		DroidBlog app = startApp();
		waitFor(() -> !Preferences.getId().isEmpty());
		String host = HttpRequest.httpHost;
		// Port 1 on a name under the reserved .example domain can't connect, and that failure must
		// show the network-problem toast.
		HttpRequest.httpHost = "http://accounts.example:1";
		try {
			bridge(app).safeLogin("reader", "secret", "onLogin");
			waitFor(() -> "网络连接出现问题，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpRequest.httpHost = host;
		}
	}

	@Test
	public void loginCallbackRules() throws Exception {
		DroidBlog app = startApp();
		LoginCallback callback = new LoginCallback(bridge(app), "cb");
		// Status 420 shows the same toast text that aWrongPasswordToasts waits for.
		callback.onStatus(420, "");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A fresh callback with status 500 shows the general failure toast, not the message passed
		// in.
		new LoginCallback(bridge(app), "cb").onStatus(500, "连接服务器错误");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		// A quote in the token reaches the javascript: URL escaped as \', and the user name passes
		// through unchanged.
		callback.onResponse("a'b", "me@126.com");
		assertEquals("javascript:cb({token:'a\\'b',username:'me@126.com',id:'" + Preferences.getId() + "'})", lastUrl(app));
	}
}
