/*
 * Checks that the application's network check follows the device's active network. Robolectric
 * starts with a connected one, and clearing it makes the check report offline.
 */
package net.norvano.endworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
	@Test
	public void tellsWhetherTheDeviceIsOnline() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertTrue(app.isNetworkConnected());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Leaving no active network is how these tests model being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(app.isNetworkConnected());
	}
}
