package com.dorroren.CardSavvy;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * The start: with the app started from its manifest, does the runtime's part and reads each path
 * of -Dassets=a,b,... through KrollAssetHelper, printing the path and the length read, or null.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAssetsExample
{
	@Test
	public void readAssets()
	{
		// Paths are used as given, so a space after a comma becomes part of the next path.
		for (String path : System.getProperty("assets", "").split(",")) {
			String asset = KrollAssetHelper.readAsset(path);
			// An unmatched path prints null, e.g. "missing.js null".
			System.out.println(path + " " + (asset == null ? null : asset.length()));
		}
	}
}
