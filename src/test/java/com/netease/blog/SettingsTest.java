/*
 * Checks the key and value settings bridge, which returns 0 on success and -1 on a null key or
 * value. A missing key, or a stored "NULL", comes back as the string "null" or as the caller's
 * default.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.netease.v5.api.NPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

	@Test
	public void putGetAndDeleteASetting() throws Exception {
		NPreferences prefs = (NPreferences) shadowOf(startApp().appView).getJavascriptInterface("NPreferences");
		assertEquals(0, prefs.putSettingItem("sign", "晴"));
		assertEquals("晴", prefs.getSettingItem("sign"));
		assertEquals(0, prefs.delSettingItem("sign"));
		// After deletion, the one-argument getter returns the string "null", not Java null.
		assertEquals("null", prefs.getSettingItem("sign"));
	}

	@Test
	public void nullsAndStoredNullFallBack() throws Exception {
		NPreferences prefs = (NPreferences) shadowOf(startApp().appView).getJavascriptInterface("NPreferences");
		assertEquals(-1, prefs.putSettingItem("sign", null));
		assertEquals(-1, prefs.putSettingItem(null, "x"));
		assertEquals(-1, prefs.delSettingItem(null));
		// A null key returns Java null, even when a default is given.
		assertNull(prefs.getSettingItem(null, "d"));
		// A stored "NULL" string counts as absent, so the two-argument getter returns its default
		// "d".
		prefs.putSettingItem("sign", "NULL");
		assertEquals("d", prefs.getSettingItem("sign", "d"));
	}
}
