/*
 * Stand-in for PhoneGap's Device class, which no registry serves: only the member that this app
 * calls.
 */
package com.phonegap;

import android.os.Build;

public class Device {

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
