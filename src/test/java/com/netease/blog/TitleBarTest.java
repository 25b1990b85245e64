/*
 * Checks that the JSON the page passes to SetCustomTitle drives the title text, the two right-hand
 * buttons and the bottom bar. Tapping a button loads its action as a javascript: URL for js
 * actions, or as the asset page plus the action for url actions. Parts missing from a later update
 * are hidden. An unknown button type stops the update partway, and JSON that does not parse leaves
 * the bar unchanged.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.v5.api.NDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest extends AppHost {
	/**
	 * The two button actiontypes differ in case, "js" and "JS", and the assertions below show that
	 * both run as scripts; "checked":"Blog" selects the blog tab.
	 */
	private static final String TITLE = "{\"TITLE\":{\"text\":\"我的博客\",\"actiontype\":\"url\",\"action\":\"#m=3\"},"
			+ "\"BTN_ZERO\":{\"type\":\"WRITE_BLOG\",\"actiontype\":\"js\",\"action\":\"write()\"},"
			+ "\"BTN_ONE\":{\"type\":\"REFRESH\",\"actiontype\":\"JS\",\"action\":\"reload()\"},\"BOTTOM\":{\"checked\":\"Blog\"}}";

	/**
	 * Each update is checked after idle, once the pending main-thread work has run.
	 */
	private static void setTitle(DroidBlog app, String json) {
		((NDialog) shadowOf(app.appView).getJavascriptInterface("NDialog")).SetCustomTitle(json);
		idle();
	}

	/**
	 * Returns the resource ID the button's drawable was created from, so icons can be compared by
	 * ID.
	 */
	private static int icon(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void setsTheTitleButtonsAndBottomBarAndTapsLoadTheirActions() throws Exception {
		DroidBlog app = startApp();
		setTitle(app, TITLE);
		TextView title = (TextView) app.findViewById(R.id.tb_titletext_id);
		ImageButton zero = (ImageButton) app.findViewById(R.id.tb_id_btn_right_zero);
		ImageButton one = (ImageButton) app.findViewById(R.id.tb_id_btn_right_one);
		ImageButton home = (ImageButton) app.findViewById(R.id.bb_id_home);
		ImageButton blog = (ImageButton) app.findViewById(R.id.bb_id_blog);
		assertEquals("我的博客", title.getText().toString());
		assertEquals(View.VISIBLE, zero.getVisibility());
		assertEquals(R.drawable.tb_btn_write_blog, icon(zero));
		assertEquals(R.drawable.tb_btn_refresh, icon(one));
		// The checked tab gets its selected icon and stops being clickable, while the home tab
		// keeps its plain icon.
		assertEquals(R.drawable.bb_btn_blog_select, icon(blog));
		assertFalse(blog.isClickable());
		assertEquals(R.drawable.bb_btn_home, icon(home));

		zero.performClick();
		assertEquals("javascript:write()", lastUrl(app));
		one.performClick();
		assertEquals("javascript:reload()", lastUrl(app));
		title.performClick();
		// The url action "#m=3" is appended to the asset index path.
		assertEquals("file:///android_asset/www/pub/index.html#m=3", lastUrl(app));
		home.performClick();
		// The home tab's route comes from the bar itself, not from the title JSON.
		assertEquals("file:///android_asset/www/pub/index.html#m=1&t=0", lastUrl(app));
	}

	@Test
	public void missingPartsHideAndUnknownButtonsStopTheUpdate() throws Exception {
		DroidBlog app = startApp();
		setTitle(app, TITLE);
		// This update has no TITLE and no BOTTOM, so both are hidden. The UNKNOWN type stops
		// processing, so BTN_ONE's DELETE is never applied and its refresh icon stays.
		setTitle(app, "{\"BTN_ZERO\":{\"type\":\"UNKNOWN\"},\"BTN_ONE\":{\"type\":\"DELETE\"}}");
		assertEquals(View.GONE, app.bottomView.getVisibility());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.tb_titletext_id).getVisibility());
		ImageButton one = (ImageButton) app.findViewById(R.id.tb_id_btn_right_one);
		assertEquals(R.drawable.tb_btn_refresh, icon(one));

		// With no buttons listed, button one is hidden. An empty BOTTOM makes the blog tab
		// clickable again. An actiontype of "none" makes the title tap load nothing.
		setTitle(app, "{\"TITLE\":{\"text\":\"t\",\"actiontype\":\"none\"},\"BOTTOM\":{}}");
		assertEquals(View.INVISIBLE, one.getVisibility());
		assertTrue(app.findViewById(R.id.bb_id_blog).isClickable());
		String before = lastUrl(app);
		app.findViewById(R.id.tb_titletext_id).performClick();
		assertEquals(before, lastUrl(app));

		// Unparsable JSON leaves the previous title "t" in place.
		setTitle(app, "{not json");
		assertEquals("t", ((TextView) app.findViewById(R.id.tb_titletext_id)).getText().toString());
	}
}
