/*
 * Starts the app from the launch intent the package manager resolves, as a launcher would. It
 * waits for a product id and a banner URL, then for an alert dialog. It then prints the page URL,
 * the visible bar items, the menu titles, any dialog, the stored id and the banner. Both waits use
 * await, not waitFor, so a slow or partial start still prints instead of failing.
 */
package com.netease.blog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.account.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test (start.sh runs it): launches the app as Android does, under Robolectric,
 * Android's host here, against the stand-ins, and prints what its screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.netease.blog");
		// The class named by the launch intent is loaded and cast to DroidBlog, so a manifest that
		// launches another activity fails here.
		DroidBlog app = (DroidBlog) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(DroidBlog.class), launch).setup().get();
		NCustomUtils utils = (NCustomUtils) shadowOf(app.appView).getJavascriptInterface("NUtils");
		// await returns false on timeout without failing, and the result is ignored, so printing
		// goes on either way.
		await(() -> !Preferences.getId().isEmpty() && utils.getBanner().contains("http"), 20000);
		// Gives the app five seconds to show a dialog; no dialog is also acceptable, as the null
		// check below allows.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

		System.out.println("page:        " + lastUrl(app));
		System.out.println("title bar:   " + views(app.titleView));
		System.out.println("bottom bar:  " + views(app.bottomView));
		Menu menu = new RoboMenu(app);
		// A RoboMenu stands in for the options menu, so onPrepareOptionsMenu fills it without any
		// menu being opened.
		app.onPrepareOptionsMenu(menu);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			items.append(menu.getItem(i).getTitle()).append(' ');
		}
		System.out.println("menu:        " + items);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			// Newlines in the message are replaced by spaces, so the whole dialog prints on one
			// line with its two button labels.
			System.out.println("dialog:      " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage().toString().replace("\n", " ")
					+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		}
		System.out.println("product id:  " + Preferences.getId());
		System.out.println("banner:      " + utils.getBanner());
	}

	/**
	 * Lists a bar's visible children by resource entry name, as name='text' for a TextView. Every
	 * visible child needs a resource id, or getResourceEntryName throws.
	 */
	private static String views(View bar) {
		StringBuilder shown = new StringBuilder();
		ViewGroup group = (ViewGroup) bar;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				String name = bar.getResources().getResourceEntryName(child.getId());
				shown.append(child instanceof TextView ? name + "='" + ((TextView) child).getText() + "'" : name).append(' ');
			}
		}
		return shown.toString();
	}
}
