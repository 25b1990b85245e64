/*
 * Checks the two pickers that the "NPreferences" bridge starts for result: an image picker and a
 * ringtone picker. The request code of each picker routes its result to a page callback named by
 * the caller. The callback receives quoted strings, with the literal text 'null' standing for
 * absent values. A cancelled picker, or the "NULL" marker, leaves the page untouched.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.netease.v5.api.NPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PickerTest extends AppHost {

	/** The picked image's row, as the media store gives it. */
	public static class Photos extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The apostrophe checks that the path reaches the callback with its quote escaped as
			// \'.
			cursor.addRow(new Object[] {"/sdcard/DCIM/it's.jpg", "it's.jpg"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static NPreferences prefs(DroidBlog app) {
		return (NPreferences) shadowOf(app.appView).getJavascriptInterface("NPreferences");
	}

	@Test
	public void aPickedPictureReachesOnSelectFile() throws Exception {
		// Registers Photos under the authority "photos.test", so the content URI in the picker
		// result resolves to the row above.
		Robolectric.setupContentProvider(Photos.class, "photos.test");
		DroidBlog app = startApp();
		prefs(app).SelectPicture("onPick");
		IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		assertEquals(NPreferences.SELECT_PICTURE, picker.requestCode);

		// The callback receives the escaped path and the string 'null' as its second argument.
		shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.test/7")));
		assertEquals("javascript:onPick('/sdcard/DCIM/it\\'s.jpg', 'null')", lastUrl(app));
	}

	@Test
	public void aPickedRingtoneOrNoneReachesTheCallback() throws Exception {
		DroidBlog app = startApp();
		// The current tone is passed to the picker as its existing-URI extra.
		prefs(app).ChoiceRingtone("content://media/internal/audio/media/3", "onTone");
		IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertEquals(NPreferences.REQUESTRINGTONE, picker.requestCode);
		assertEquals(Uri.parse("content://media/internal/audio/media/3"), picker.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		Uri tone = Uri.parse("content://media/internal/audio/media/5");
		shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// Only the prefix is fixed; the second argument's text is not checked here.
		assertTrue(lastUrl(app).startsWith("javascript:onTone('content://media/internal/audio/media/5','"));

		// A result with no picked URI still calls back, with 'null' for both arguments.
		shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertEquals("javascript:onTone('null','null')", lastUrl(app));
	}

	@Test
	public void aCancelledPickerOrTheNullUriLeavesThePageAlone() throws Exception {
		DroidBlog app = startApp();
		// "NULL" counts as no current tone, so the existing-URI extra is left out.
		prefs(app).ChoiceRingtone("NULL", "onTone");
		IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
		assertFalse(picker.intent.hasExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		String before = lastUrl(app);
		shadowOf(app).receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(before, lastUrl(app));
	}
}
