/*
 * Checks, under Robolectric, that creating MemoryService adds a window whose text views show free
 * and total memory in KB and sets "float" to 1 in the "float_flag" preferences, and that
 * destroying the service takes that window away again. The service's window is found as the newest
 * view on the shadow window manager, so windows already present are counted and left alone.
 */
package com.pritano.droid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritano.droid.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MemoryServiceTest {

	@Test
	public void floatWindowShowsFreeAndTotalMemoryUntilStopped() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
				(WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
		ServiceController<MemoryService> service = Robolectric.buildService(MemoryService.class).create();

		// The service's window is taken to be the last one added; others is the count of views
		// before it, which is also the size expected after destroy.
		int others = windows.getViews().size() - 1;
		View window = windows.getViews().get(others);
		// The device's free memory (512 MB in the tests) and the machine's total, in KB.
		assertEquals((512L << 10) + "KB", ((TextView) window.findViewById(R.id.memunused)).getText().toString());
		assertEquals(MemoryInfoUtil.getTotalMemory() + "KB", ((TextView) window.findViewById(R.id.memtotal)).getText().toString());
		// Guards against the total being zero, which the check above would still accept.
		assertTrue(MemoryInfoUtil.getTotalMemory() > 0);
		assertEquals(1, app.getSharedPreferences("float_flag", 0).getInt("float", 0));

		// Runs main-looper work due in the next three seconds, so delayed tasks the service posted
		// run before it is torn down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		service.destroy();
		assertEquals(others, windows.getViews().size());
		// A removed view has no parent, so this shows it left the window, not only the shadow's
		// list.
		assertTrue(window.getParent() == null);
	}
}
