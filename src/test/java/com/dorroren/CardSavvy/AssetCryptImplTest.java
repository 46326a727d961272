/*
 * Tests that read assets through KrollAssetHelper after Robolectric starts the app from its
 * manifest, asserting the length of each indexed asset, null for unknown or miscased paths, an
 * empty string and a log line when the filter fails, and exit status 1 and a log line when a
 * debugger is attached. Shadows replace TiVerify's filter or Debug's check for one test at a time.
 */
package com.dorroren.CardSavvy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Debug;
import java.security.Permission;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiVerify;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/* The app as Robolectric starts it from the manifest; every read goes through the runtime. */
@RunWith(RobolectricTestRunner.class)
public class AssetCryptImplTest
{
	@Test
	public void indexedAssetsReadAtTheirIndexLength()
	{
		assertEquals(1184, KrollAssetHelper.readAsset("alloy/CFG.js").length());
		assertEquals(1376, KrollAssetHelper.readAsset("app.js").length());
		assertEquals(1040, KrollAssetHelper.readAsset("_app_props_.json").length());
	}

	@Test
	public void unknownOrMiscasedPathReadsAsNull()
	{
		assertNull(KrollAssetHelper.readAsset("missing.js"));
		// Path lookup is expected to be case-sensitive, so "App.js" does not find "app.js".
		assertNull(KrollAssetHelper.readAsset("App.js"));
	}

	@Implements(TiVerify.class)
	public static class FailingFilter
	{
		@Implementation
		public static byte[] filterDataInRange(byte[] data, int offset, int length)
		{
			throw new IllegalStateException("filter failed");
		}
	}

	@Test
	@Config(shadows = FailingFilter.class, instrumentedPackages = "org.appcelerator.titanium")
	public void failedFilterIsLoggedAndReadsEmpty()
	{
		assertEquals("", KrollAssetHelper.readAsset("app.js"));
		assertEquals("Unable to load asset data.", ShadowLog.getLogsForTag("AssetCryptImpl").get(0).msg);
	}

	@Implements(Debug.class)
	public static class AttachedDebugger
	{
		@Implementation
		protected static boolean isDebuggerConnected()
		{
			// Together with the "production" deploy type, this makes the read take the exit path.
			return true;
		}
	}

	@Test
	@Config(shadows = AttachedDebugger.class)
	public void productionBuildWithDebuggerLogsAndExits()
	{
		// Turns System.exit into a SecurityException so the test runner survives, and its status
		// can be read from the message; checkPermission is emptied so every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 1", assertThrows(SecurityException.class, () -> KrollAssetHelper.readAsset("app.js")).getMessage());
			assertEquals("Illegal State. Exit.", ShadowLog.getLogsForTag("AssetCryptImpl").get(0).msg);
		} finally {
			// Removes the manager so later code can exit normally.
			System.setSecurityManager(null);
		}
	}
}
