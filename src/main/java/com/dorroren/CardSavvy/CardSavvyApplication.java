package com.dorroren.CardSavvy;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/*
 * The app's Application: gives the runtime its app info and registers the asset index, so that
 * the runtime reads its bundled scripts through AssetCryptImpl.
 */
public class CardSavvyApplication extends TiApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		appInfo = new CardSavvyAppInfo();
		// Before this runs, KrollAssetHelper.readAsset returns null for every path.
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
	}
}
