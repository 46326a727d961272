/*
 * Stand-in for the Titanium runtime's KrollAssetHelper (no registry serves the runtime): the app
 * registers its AssetCrypt here, and the runtime reads its bundled scripts through it.
 */
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	/** The asset at path as the registered AssetCrypt gives it; null where none is registered. */
	public static String readAsset(String path)
	{
		return assetCrypt == null ? null : assetCrypt.readAsset(path);
	}
}
