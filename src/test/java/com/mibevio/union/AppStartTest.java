/*
 * Checks that starting the application under Robolectric leaves the SDK ready with the test
 * manifest's values: app id 1636, its app key, orientation 1 and channel 10000. It also checks
 * that MySdkPlugin is the active plugin with SDK id 10000 and that the started app shows its web
 * view.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mibevio.union.api.CzApplication;
import com.mibevio.union.connect.MySdkPlugin;
import com.mibevio.union.core.SdkState;
import com.ys.zhiquweiduan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends SdkTest {

	@Test
	public void applicationStartInitialisesSdkFromManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CzApplication);
		assertTrue(SdkState.isSdkReady());
		assertEquals(1636, SdkState.getAppId());
		assertEquals("zqwd_appkey_1636", SdkState.getAppKey());
		assertEquals(1, SdkState.getOrientation());
		assertEquals("10000", SdkState.getChannelId());
		assertTrue(SdkState.getActivePlugin() instanceof MySdkPlugin);
		assertEquals("10000", SdkState.getActivePlugin().getSdkId());
		assertNotNull(startApp().findViewById(R.id.webView));
	}
}
