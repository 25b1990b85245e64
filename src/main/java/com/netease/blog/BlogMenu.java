/*
 * Builds the options menu for one of three states kept in Login_State. State 0 shows about and
 * exit, state 1 shows refresh, setting and exit, and state 2 shows home, setting and exit. The
 * constructor sets the first state, and SetLoginState changes it when it gets a known keyword.
 * Each LoadMenu call clears the menu and refills it, so the items follow the latest state.
 */
package com.netease.blog;

import android.view.Menu;
import android.view.MenuItem;

import com.netease.v5.api.NMenu;

public class BlogMenu extends NMenu {

	static final String TAG = "BlogMenu";

	/**
	 * IDs run consecutively from Menu.FIRST, and DroidBlog switches on them when an item is
	 * chosen, so they must stay distinct.
	 */
	public static final int MENU_SETTING_ID = (Menu.FIRST);
	public static final int MENU_FEEDBACK_ID = (Menu.FIRST+1);
	public static final int MENU_ABOUT_ID = (Menu.FIRST+2);
	public static final int MENU_FLASH_ID = (Menu.FIRST+3);
	public static final int MENU_GOTOP_ID = (Menu.FIRST+4);
	public static final int MENU_PERSON_CENTER_ID = (Menu.FIRST+5);
	public static final int MENU_MY_BLOG_ID = (Menu.FIRST+6);
	public static final int MENU_MORE_ID = (Menu.FIRST+7);
	public static final int MENU_EXIT_ID = (Menu.FIRST+8);
	public static final int MENU_GOHOME_ID = (Menu.FIRST+9);
	public static final int MENU_MESSAGE_CENTER_ID = (Menu.FIRST+10);
	public static final int MENU_COMPOSE_ID = (Menu.FIRST+11);

	/**
	 * 0 is the login menu, 1 the personal menu and 2 the normal menu; LoadMenu leaves the menu
	 * unchanged for any other value.
	 */
	private int Login_State = 0;


	public BlogMenu(int state) {
		this.Login_State = state;
	}

	private void LoadLoginMenu(Menu menu){
		// Clearing first keeps items from piling up when the menu is rebuilt on every prepare.
		menu.clear();
		MenuItem menuitem_about  =menu.add(Menu.NONE,MENU_ABOUT_ID , Menu.NONE, R.string.login_about);
		// Order Menu.FIRST puts exit after about, whose order is Menu.NONE.
		MenuItem menuitem_exit  =menu.add(Menu.NONE,MENU_EXIT_ID , Menu.FIRST, R.string.menu_exit);

		menuitem_about.setIcon(R.drawable.ic_menu_about);
		menuitem_exit.setIcon(R.drawable.ic_menu_exit);
	}

	private void LoadNormalMenu(Menu menu){
		menu.clear();

		MenuItem menuitem_home = menu.add(Menu.NONE,MENU_GOHOME_ID, Menu.NONE, R.string.menu_gohome);
		MenuItem menuitem_setting = menu.add(Menu.NONE,MENU_SETTING_ID , Menu.FIRST, R.string.login_setting);
		MenuItem menuitem_exit  =menu.add(Menu.NONE,MENU_EXIT_ID , Menu.FIRST+1, R.string.menu_exit);


		menuitem_home.setIcon(R.drawable.ic_menu_home);
		menuitem_setting.setIcon(R.drawable.ic_menu_setting);
		menuitem_exit.setIcon(R.drawable.ic_menu_exit);
	}

	private void LoadPersonalMenu(Menu menu){
		menu.clear();

		MenuItem menuitem_flash = menu.add(Menu.NONE,MENU_FLASH_ID, Menu.NONE, R.string.menu_flash);
		MenuItem menuitem_setting = menu.add(Menu.NONE,MENU_SETTING_ID , Menu.FIRST, R.string.login_setting);
		MenuItem menuitem_exit  =menu.add(Menu.NONE,MENU_EXIT_ID , Menu.FIRST+1, R.string.menu_exit);


		menuitem_flash.setIcon(R.drawable.ic_menu_refresh);
		menuitem_setting.setIcon(R.drawable.ic_menu_setting);
		menuitem_exit.setIcon(R.drawable.ic_menu_exit);
	}
	@Override
	public boolean LoadMenu(Menu menu) {
		if(Login_State==0){
			LoadLoginMenu(menu);
		}else{
			if(Login_State==1){
				LoadPersonalMenu(menu);
			}else{
				if(Login_State==2){
					LoadNormalMenu(menu);
				}
			}
		}
		// Returns true even for an unknown state, so the menu still shows whatever items it
		// already holds.
		return true;
	}
	@Override
	public void SetLoginState(String state) {
		// Null or unknown strings keep the current state, and matching ignores case, so "LOGOUT"
		// also selects state 0.
		if(state!=null){
			if(state.equalsIgnoreCase("personal_center")){
				Login_State=1;
			}else if(state.equalsIgnoreCase("logout")){
				Login_State=0;
			}else if(state.equalsIgnoreCase("other")){
				//default menu
				Login_State=2;
			}
		}
	}


}
