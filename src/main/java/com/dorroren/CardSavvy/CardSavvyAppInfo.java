package com.dorroren.CardSavvy;

import org.appcelerator.titanium.ITiAppInfo;

/*
 * The app's own app info. Only a production build packs its assets into AssetCryptImpl.
 */
public class CardSavvyAppInfo implements ITiAppInfo
{
	@Override
	public String getDeployType()
	{
		// Under this deploy type, an attached debugger makes asset reads log and exit.
		return "production";
	}
}
