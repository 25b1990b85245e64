/*
 * Checks the update offer at startup. When the service reports 1.0.4, the app downloads the apk
 * into its cache directory and shows a dialog with the version and release notes. Install starts a
 * package-archive view of that file, and Cancel closes the dialog without starting anything. When
 * the service reports 1.0.3, neither a dialog nor a download follows.
 */
package com.netease.blog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppHost {

	/**
	 * Waits for any dialog to appear and casts it; in these tests the update offer is the one
	 * expected at startup.
	 */
	private static AlertDialog offer() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void offersTheDownloadedApkAndInstallSendsTheViewIntent() throws Exception {
		DroidBlog app = startApp();
		AlertDialog dialog = offer();
		assertEquals("发现新版本", shadowOf(dialog).getTitle());
		assertEquals("版本：1.0.4\n\n修复上传问题\n新的底部导航", shadowOf(dialog).getMessage());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		File apk = new File(app.getCacheDir(), "blog.apk");
		// The cached blog.apk must match, byte for byte, the file under stubs/data that the
		// service serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/blog-1.0.4.apk")), Files.readAllBytes(apk.toPath()));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file://" + apk.getAbsolutePath()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cancelClosesTheOffer() throws Exception {
		DroidBlog app = startApp();
		AlertDialog dialog = offer();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog; no install activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aCurrentVersionIsOfferedNothing() throws Exception {
		// When the service reports 1.0.3, nothing follows, so 1.0.3 is not treated as newer than
		// the installed version.
		UpdateService.newestVersion = "1.0.3";
		DroidBlog app = startApp();
		// The expected outcome is that nothing happens, so a fixed pause and then idle stand in
		// for waiting on an event.
		Thread.sleep(2000);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(new File(app.getCacheDir(), "blog.apk").exists());
	}
}
