/*
 * Login and logout entry points that pass each call to the shared account manager with a callback
 * object.
 */
package com.netease.blog;

import com.netease.account.login.AccountManager;

public class URSAuthUtils {

	DroidBlog mActivity;

	public URSAuthUtils(DroidBlog ac) {
		mActivity = ac;
	}

	/**
	 * 用户退出接口
	 */
	public void logout() {
		AccountManager.getInstance().logout(new AuthStateListener(this));
	}

	/**
	 * 安全登录
	 *
	 * @param username
	 * @param pwd           经md5处理为32位十六进制字符串后传给登录接口
	 * @param secureCookies
	 */
	public void safeLogin(String username, String pwd, String secureCookies) {
		// Only the MD5 hex of the password is passed on; a null or blank password is passed as
		// null.
		AccountManager.getInstance().login(username, Md5Utils.md5(pwd), new LoginCallback(this, secureCookies));
	}
}
