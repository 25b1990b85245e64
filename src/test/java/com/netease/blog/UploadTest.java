package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.netease.v5.api.NUploadMan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppHost {
	private static final String SERVICE = "http://upload.blog.example/upload";
	private static final String OPTIONS = "{\"finish\":\"/pub/index.html#m=3&t=0\"}";

	/** The page's loads one by one, until one starts with the prefix. */
	private static List<String> loadsUntil(DroidBlog app, String prefix) throws Exception {
		List<String> loads = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String last = shadowOf(app.appView).getLastLoadedUrl();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			looper.runOneTask();
			String url = shadowOf(app.appView).getLastLoadedUrl();
			if (!url.equals(last)) {
				loads.add(last = url);
				if (url.startsWith(prefix)) {
					return loads;
				}
			}
		}
		throw new AssertionError("no " + prefix + " in " + loads);
	}

	private static NUploadMan uploader(DroidBlog app) {
		return (NUploadMan) shadowOf(app.appView).getJavascriptInterface("UploadMan");
	}

	private static Notification uploadNotification(DroidBlog app) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
	}

	@Test
	public void uploadsAFileWithProgressAndCallsThePage() throws Exception {
		DroidBlog app = startApp();
		File photo = new File(app.getFilesDir(), "photo's.jpg");
		Files.write(photo.toPath(), new byte[2048]);
		uploader(app).UploadFile(SERVICE, "onUp", photo.getPath(), OPTIONS);
		assertEquals(Arrays.asList("javascript:onUp('0',' 0',' 0','null')",
				"javascript:onUp('1',' 1024',' 2048','null')",
				"javascript:onUp('1',' 2048',' 2048','null')",
				"javascript:onUp('2',' 0',' 0','received Filedata photo\\u0027s.jpg 2048 bytes')"),
				loadsUntil(app, "javascript:onUp('2'"));
		Notification finished = uploadNotification(app);
		assertEquals(android.R.drawable.stat_sys_upload_done, finished.icon);
		assertEquals("/pub/index.html#m=3&t=0", shadowOf(finished.contentIntent).getSavedIntent().getStringExtra("url"));
	}

	@Test
	public void uploadsAContentUri() throws Exception {
		DroidBlog app = startApp();
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[300]));
		uploader(app).UploadUri(SERVICE, "onUp", picture.toString(), OPTIONS);
		List<String> loads = loadsUntil(app, "javascript:onUp('2'");
		assertEquals("javascript:onUp('2',' 0',' 0','received Filedata upPicFile 300 bytes')", loads.get(loads.size() - 1));
		assertTrue(loads.contains("javascript:onUp('1',' 300',' 300','null')"));
	}

	@Test
	public void optionsThatAreNotJsonStillUpload() throws Exception {
		DroidBlog app = startApp();
		File photo = new File(app.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[10]);
		uploader(app).UploadFile(SERVICE, "onUp", photo.getPath(), "");
		loadsUntil(app, "javascript:onUp('2',' 0',' 0','received Filedata photo.jpg 10 bytes')");
	}

	@Test
	public void stopEndsTheUploadWithTheErrorStep() throws Exception {
		DroidBlog app = startApp();
		Uri picture = Uri.parse("content://media/external/images/media/8");
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[4096]) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				if (pos == 2048) {
					uploader(app).Stop();
				}
				return super.read(b, off, len);
			}
		});
		uploader(app).UploadUri(SERVICE, "onUp", picture.toString(), OPTIONS);
		List<String> loads = loadsUntil(app, "javascript:onUp('3'");
		assertFalse(loads.toString().contains("onUp('2'"));
	}

	@Test
	public void anUnreachableServiceCallsTheErrorStep() throws Exception {
		DroidBlog app = startApp();
		File photo = new File(app.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[10]);
		uploader(app).UploadFile("http://upload.blog.example:1/upload", "onUp", photo.getPath(), OPTIONS);
		loadsUntil(app, "javascript:onUp('3',' 0',' 0','null')");
		assertEquals(android.R.drawable.stat_notify_error, uploadNotification(app).icon);
	}
}
