/*
 * Checks that the options menu follows the login state the page sets through the "NMenu" bridge.
 * It also checks that each menu command loads its fixed javascript: route into the WebView.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHost {

	/**
	 * Sets the state, then has the activity fill a new RoboMenu. Each title gets " (no icon)"
	 * appended when its item has no icon, so the plain expected lists also prove that every item
	 * has an icon.
	 */
	private static List<String> menuFor(DroidBlog app, String state) {
		((BlogMenu) shadowOf(app.appView).getJavascriptInterface("NMenu")).SetLoginState(state);
		Menu menu = new RoboMenu(app);
		app.onPrepareOptionsMenu(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle() + (menu.getItem(i).getIcon() == null ? " (no icon)" : ""));
		}
		return titles;
	}

	@Test
	public void theMenuFollowsTheLoginStateAndEachChoiceLoadsItsRoute() throws Exception {
		DroidBlog app = startApp();
		// "logout", "personal_center" and the unmatched "OTHER" each give a different set of
		// items.
		assertEquals(List.of("关于", "退出"), menuFor(app, "logout"));
		assertEquals(List.of("刷新", "设置", "退出"), menuFor(app, "personal_center"));
		assertEquals(List.of("首页", "设置", "退出"), menuFor(app, "OTHER"));

		// Clicks are made by item ID, so these three commands can be triggered whichever menu is
		// currently built.
		shadowOf(app).clickMenuItem(BlogMenu.MENU_GOHOME_ID);
		assertEquals("javascript:location.hash='#m=0'", lastUrl(app));
		shadowOf(app).clickMenuItem(BlogMenu.MENU_FLASH_ID);
		assertEquals("javascript:mb.m['m1-0'].r()", lastUrl(app));
		shadowOf(app).clickMenuItem(BlogMenu.MENU_EXIT_ID);
		assertEquals("javascript:mb.x.exit()", lastUrl(app));
	}

	@Test
	public void anUnknownOrMissingStateKeepsTheMenu() throws Exception {
		DroidBlog app = startApp();
		// A known state is set first, so the next two calls show that "guest" and null leave that
		// menu unchanged, while "OTHER" above switched to the home variant.
		menuFor(app, "personal_center");
		assertEquals(List.of("刷新", "设置", "退出"), menuFor(app, "guest"));
		assertEquals(List.of("刷新", "设置", "退出"), menuFor(app, null));
	}
}
