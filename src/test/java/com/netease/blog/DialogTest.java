/*
 * Calls the "NDialog" bridge the way the page would and checks the Android dialogs, menus and
 * toasts it raises. Each chosen button or item reaches the page as a javascript: URL built from
 * the action string, so results are read back from the WebView's last loaded URL. Dialogs come in
 * two forms: a pair of success and cancel scripts, or a JSON array of title and action objects.
 * The last tests cover one button, an empty array, malformed JSON and null input.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.v5.api.NDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogTest extends AppHost {

	private static NDialog dialogs(DroidBlog app) {
		return (NDialog) shadowOf(app.appView).getJavascriptInterface("NDialog");
	}

	/**
	 * Clicks a button of the most recently shown AlertDialog and returns the resulting javascript:
	 * URL; every caller therefore opens a fresh dialog first.
	 */
	private static String click(DroidBlog app, int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return lastUrl(app);
	}

	@Test
	public void confirmRunsTheSuccessOrCancelScript() throws Exception {
		DroidBlog app = startApp();
		// In this four-string form, the positive button runs the third string and the negative
		// button runs the fourth.
		dialogs(app).PopUpDialog("删除", "删除这篇日志？", "del(1)", "keep(1)");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除这篇日志？", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("javascript:del(1)", click(app, DialogInterface.BUTTON_POSITIVE));
		// The click above dismisses the dialog, so the dialog is raised again before the cancel
		// path is tested.
		dialogs(app).PopUpDialog("删除", "删除这篇日志？", "del(1)", "keep(1)");
		assertEquals("javascript:keep(1)", click(app, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void buttonsJsonGivesEachButtonItsAction() throws Exception {
		DroidBlog app = startApp();
		// The assertions below map the array in order: the first entry to the positive button, the
		// second to the negative and the third to the neutral.
		String buttons = "[{\"title\":\"发表\",\"action\":\"post()\"},{\"title\":\"存草稿\",\"action\":\"draft()\"},{\"title\":\"放弃\",\"action\":\"drop()\"}]";
		dialogs(app).PopUpDialog("日志", "要发表吗？", buttons);
		assertEquals("javascript:drop()", click(app, DialogInterface.BUTTON_NEUTRAL));
		dialogs(app).PopUpDialog("日志", "要发表吗？", buttons);
		assertEquals("javascript:draft()", click(app, DialogInterface.BUTTON_NEGATIVE));
		dialogs(app).PopUpDialog("日志", "要发表吗？", buttons);
		assertEquals("javascript:post()", click(app, DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void oneButtonOrNoneStillShowsTheDialog() throws Exception {
		DroidBlog app = startApp();
		dialogs(app).PopUpDialog("日志", "已发表", "[{\"title\":\"好\",\"action\":\"ok()\"}]");
		assertEquals("javascript:ok()", click(app, DialogInterface.BUTTON_POSITIVE));
		// An empty array still shows the dialog with its message, even though it has no buttons.
		dialogs(app).PopUpDialog("日志", "已发表", "[]");
		assertEquals("已发表", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void menuItemsRunTheirActions() throws Exception {
		DroidBlog app = startApp();
		dialogs(app).PopUpMenu("操作", "[{\"title\":\"转载\",\"action\":\"share()\"},{\"title\":\"推荐\",\"action\":\"rec()\"}]");
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("推荐", menu.getItems()[1].toString());
		menu.clickOnItem(1);
		assertEquals("javascript:rec()", lastUrl(app));
	}

	@Test
	public void badJsonShowsAnEmptyMenuAndNoButtonsShowNothing() throws Exception {
		DroidBlog app = startApp();
		// Truncated JSON still opens a menu, but with zero items.
		dialogs(app).PopUpMenu("操作", "[{\"title\":");
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// The reset clears the latest dialog, so the null check below only sees dialogs raised
		// after this point; null buttons or items raise none.
		ShadowDialog.reset();
		dialogs(app).PopUpDialog("日志", "要发表吗？", null);
		dialogs(app).PopUpMenu("操作", null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void showToastShowsTheText() throws Exception {
		DroidBlog app = startApp();
		dialogs(app).showToast("已保存", 1);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
	}
}
