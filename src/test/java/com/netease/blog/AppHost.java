package com.netease.blog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.account.request.UserLoginTask;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import standin.StandIns;
import standin.UpdateService;

/** What the tests share: the stand-ins, the app started as Android starts it, and waiting for its threads. */
abstract class AppHost {
	static String socketAddress;

	@BeforeClass
	public static void startStandIns() throws Exception {
		socketAddress = StandIns.start();
	}

	@Before
	public void resetProcessState() {
		UserLoginTask.useHttps = true;
		UpdateService.newestVersion = null;
	}

	static DroidBlog startApp() {
		return Robolectric.buildActivity(DroidBlog.class).setup().get();
	}

	/** Runs the main looper until the condition holds, while the app's threads work; false after millis. */
	static boolean await(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		if (!await(condition, 20000)) {
			fail("timed out");
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastUrl(DroidBlog app) {
		idle();
		return shadowOf(app.appView).getLastLoadedUrl();
	}
}
