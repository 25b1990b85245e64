/*
 * Initializes the shared account manager with a client name and version when the application
 * starts.
 */
package com.netease.blog;

import android.app.Application;

import com.netease.account.login.AccountManager;

public class BlogApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AccountManager.getInstance().initialize(this, "blog_client", "1.0.3beta");
	}
}
