/*
 * Launches AppActivity once from the launcher and checks what creation and the first lifecycle
 * steps set up. These are the keep-screen-on flag, sensor landscape orientation, the WeChat
 * manager with its app-register broadcast, and the voice manager. It also checks the activity held
 * by YSDKCallback and the init lines logged under the MagicWindowSDK, UMConfigure and YSDK tags.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends GameTest {

	@Test
	public void launchSetsUpTheScreenAndEverySdk() {
		AppActivity activity = launch(null);

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertNotNull(activity.wxManager);
		// get(0) requires the app-register broadcast to be the first broadcast the app sent during
		// launch.
		assertEquals(ConstantsAPI.ACTION_HANDLE_APP_REGISTER,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertNotNull(activity.recordManager);
		assertSame(activity, YSDKCallback.mainActivity);
		assertEquals("[initSDK channel=flyfish debug=true]", messages("MagicWindowSDK").toString());
		assertEquals("[init channel=flyfish deviceType=1]", messages("UMConfigure").toString());
		assertEquals("[onCreate, handleIntent null, onResume]", messages("YSDK").toString());
	}
}
