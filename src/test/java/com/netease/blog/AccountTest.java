package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.netease.account.request.HttpRequest;
import com.netease.account.request.UserLoginTask;
import com.netease.account.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountService;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {

	private static URSAuthUtils bridge(DroidBlog app) {
		return (URSAuthUtils) shadowOf(app.appView).getJavascriptInterface("URSUtils");
	}

	private static String logIn(DroidBlog app) throws Exception {
		bridge(app).safeLogin("reader", "secret", "onLogin");
		waitFor(() -> lastUrl(app).startsWith("javascript:onLogin("));
		return Preferences.getToken();
	}

	@Test
	public void safeLoginFallsBackToHttpAndCallsThePage() throws Exception {
		DroidBlog app = startApp();
		String token = logIn(app);
		assertEquals("javascript:onLogin({token:'" + token + "',username:'reader@163.com',id:'" + Preferences.getId() + "'})", lastUrl(app));
		assertEquals(32, token.length());
		assertTrue(AccountService.knowsToken(token));
		assertFalse(UserLoginTask.debugHost);
	}

	@Test
	public void logoutMakesTheServiceForgetTheToken() throws Exception {
		DroidBlog app = startApp();
		String token = logIn(app);
		bridge(app).logout();
		waitFor(() -> Preferences.getToken().isEmpty());
		assertFalse(AccountService.knowsToken(token));
	}

	@Test
	public void aWrongPasswordToasts() throws Exception {
		DroidBlog app = startApp();
		bridge(app).safeLogin("reader", "guess", "onLogin");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Preferences.getToken());
	}

	@Test
	public void noServiceToastsTheNetworkProblem() throws Exception {
		DroidBlog app = startApp();
		waitFor(() -> !Preferences.getId().isEmpty());
		String host = HttpRequest.httpHost;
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
		callback.onStatus(420, "");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		new LoginCallback(bridge(app), "cb").onStatus(500, "连接服务器错误");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		callback.onResponse("a'b", "me@126.com");
		assertEquals("javascript:cb({token:'a\\'b',username:'me@126.com',id:'" + Preferences.getId() + "'})", lastUrl(app));
	}
}
