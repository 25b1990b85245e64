/*
 * Abstract contract: subclasses take a login-state string and fill an Android Menu.
 */
package com.netease.v5.api;

import android.view.Menu;

public abstract class NMenu {
	private int Login_State = 0;
	
	public abstract void SetLoginState(String str);
	public abstract boolean LoadMenu(Menu menu);
}
