/*
 * Serves bundled script and JSON assets by path out of one packed byte array, acting as the
 * runtime's asset reader. A fixed table maps each path to an offset and length in that array.
 * readAsset looks the path up, hands the slice to a filterDataInRange method found by reflection
 * on TiVerify, and turns the returned bytes into a String. Both static fields are built once at
 * class load, the byte array first because it is declared first, and neither changes afterwards.
 * In a production deploy, a read made while a debugger is attached ends the process instead of
 * returning data.
 */
package com.dorroren.CardSavvy;

import android.os.Debug;
import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/*
 * Holds the asset index table and the runtime lookup that reads a bundled asset
 * out of the packed asset bytes.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt 
{
	/**
	 * Encoding with ISO-8859-1 maps each char from 0 to 255 to a single byte of the same value.
	 * The char count from initAssetsBytes therefore becomes the byte count, so the offsets in the
	 * table index this array directly.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode( initAssetsBytes()).array();

	/**
	 * A slice of assetsBytes: offset is the index of its first byte and length is its byte count,
	 * so it covers offset through offset + length - 1.
	 */
	private static class Range
	{
		int offset, length;
		public Range(int off, int len) {
			offset = off;
			length = len;
		}
	}

	/**
	 * Path-to-slice index. It is never modified after initAssets returns, so concurrent readAsset
	 * calls only ever read it.
	 */
	private static final Map<String, Range> assets = initAssets();

	private static Map<String, Range> initAssets()
	{
		// Slices sit back to back in the order listed: each offset is the previous offset plus its
		// length. For example, alloy/CFG.js covers 0 to 1183, and alloy/moment.js starts at 0 +
		// 1184 = 1184. Keys are matched exactly, so callers must pass the same relative form, with
		// no leading slash and no change of case. Adding or resizing an entry means shifting every
		// later offset and the total in initAssetsBytes.
		Map<String, Range> map = new HashMap<String, Range>();
		map.put("alloy/CFG.js", new Range(0, 1184));
		map.put("alloy/moment.js", new Range(1184, 49056));
		map.put("app.js", new Range(50240, 1376));
		map.put("EventDispatcher.js", new Range(51616, 48));
		map.put("ImageCompression.js", new Range(51664, 1520));
		map.put("alloy/backbone.js", new Range(53184, 16400));
		map.put("alloy/constants.js", new Range(69584, 6160));
		map.put("alloy/controllers/AboutUs.js", new Range(75744, 4192));
		map.put("alloy/controllers/AddCards.js", new Range(79936, 16080));
		map.put("alloy/controllers/BaseController.js", new Range(96016, 2400));
		map.put("alloy/controllers/CardDetails.js", new Range(98416, 8416));
		map.put("alloy/controllers/Card_Detail_Image.js", new Range(106832, 1408));
		map.put("alloy/controllers/Card_Details_Spotlight.js", new Range(108240, 6016));
		map.put("alloy/controllers/Card_Images.js", new Range(114256, 2432));
		map.put("alloy/controllers/Card_Images_All.js", new Range(116688, 2384));
		map.put("alloy/controllers/Card_Template.js", new Range(119072, 2192));
		map.put("alloy/controllers/Cards.js", new Range(121264, 7408));
		map.put("alloy/controllers/CountriesTable.js", new Range(128672, 2816));
		map.put("alloy/controllers/CountryRow.js", new Range(131488, 1712));
		map.put("alloy/controllers/DrawerMenu.js", new Range(133200, 8480));
		map.put("alloy/controllers/EditCard.js", new Range(141680, 2896));
		map.put("alloy/controllers/ExtraField.js", new Range(144576, 1200));
		map.put("alloy/controllers/ForgotPassword.js", new Range(145776, 4704));
		map.put("alloy/controllers/Home.js", new Range(150480, 1344));
		map.put("alloy/controllers/ImageCropper.js", new Range(151824, 4512));
		map.put("alloy/controllers/IntroTemplate.js", new Range(156336, 9568));
		map.put("alloy/controllers/Introduction.js", new Range(165904, 1552));
		map.put("alloy/controllers/ListRow.js", new Range(167456, 1072));
		map.put("alloy/controllers/Login.js", new Range(168528, 10480));
		map.put("alloy/controllers/MyOffers.js", new Range(179008, 1856));
		map.put("alloy/controllers/OfferInfo.js", new Range(180864, 9024));
		map.put("alloy/controllers/OfferRow.js", new Range(189888, 5024));
		map.put("alloy/controllers/Offers.js", new Range(194912, 2624));
		map.put("alloy/controllers/Profile.js", new Range(197536, 7968));
		map.put("alloy/controllers/Provider_Card_List.js", new Range(205504, 2128));
		map.put("alloy/controllers/PushOffer.js", new Range(207632, 6880));
		map.put("alloy/controllers/ResetPassword.js", new Range(214512, 5264));
		map.put("alloy/controllers/Signup.js", new Range(219776, 8800));
		map.put("alloy/controllers/SortDialog.js", new Range(228576, 4064));
		map.put("alloy/controllers/UserCardTemplate.js", new Range(232640, 5072));
		map.put("alloy/controllers/Welcome.js", new Range(237712, 7520));
		map.put("alloy/controllers/Win.js", new Range(245232, 1552));
		map.put("alloy/controllers/circle.js", new Range(246784, 1776));
		map.put("alloy/controllers/dateDialog.js", new Range(248560, 3088));
		map.put("alloy/controllers/index.js", new Range(251648, 784));
		map.put("alloy/controllers/mobile_field.js", new Range(252432, 3248));
		map.put("alloy/controllers/tablerow.js", new Range(255680, 720));
		map.put("alloy/styles/AboutUs.js", new Range(256400, 6592));
		map.put("alloy/styles/AddCards.js", new Range(262992, 7024));
		map.put("alloy/styles/CardDetails.js", new Range(270016, 6560));
		map.put("alloy/styles/Card_Detail_Image.js", new Range(276576, 6304));
		map.put("alloy/styles/Card_Details_Spotlight.js", new Range(282880, 6560));
		map.put("alloy/styles/Card_Images.js", new Range(289440, 6272));
		map.put("alloy/styles/Card_Images_All.js", new Range(295712, 6272));
		map.put("alloy/styles/Card_Template.js", new Range(301984, 6176));
		map.put("alloy/styles/Cards.js", new Range(308160, 6720));
		map.put("alloy/styles/CountriesTable.js", new Range(314880, 6448));
		map.put("alloy/styles/CountryRow.js", new Range(321328, 6176));
		map.put("alloy/styles/DrawerMenu.js", new Range(327504, 7200));
		map.put("alloy/styles/EditCard.js", new Range(334704, 6176));
		map.put("alloy/styles/ExtraField.js", new Range(340880, 6112));
		map.put("alloy/styles/ForgotPassword.js", new Range(346992, 6528));
		map.put("alloy/styles/Home.js", new Range(353520, 6176));
		map.put("alloy/styles/ImageCropper.js", new Range(359696, 6688));
		map.put("alloy/styles/IntroTemplate.js", new Range(366384, 6688));
		map.put("alloy/styles/Introduction.js", new Range(373072, 6224));
		map.put("alloy/styles/ListRow.js", new Range(379296, 6176));
		map.put("alloy/styles/Login.js", new Range(385472, 6656));
		map.put("alloy/styles/MyOffers.js", new Range(392128, 6112));
		map.put("alloy/styles/OfferInfo.js", new Range(398240, 6608));
		map.put("alloy/styles/OfferRow.js", new Range(404848, 6544));
		map.put("alloy/styles/Offers.js", new Range(411392, 6224));
		map.put("alloy/styles/Profile.js", new Range(417616, 6448));
		map.put("alloy/styles/Provider_Card_List.js", new Range(424064, 6272));
		map.put("alloy/styles/PushOffer.js", new Range(430336, 6608));
		map.put("alloy/styles/ResetPassword.js", new Range(436944, 6112));
		map.put("alloy/styles/Signup.js", new Range(443056, 6576));
		map.put("alloy/styles/SortDialog.js", new Range(449632, 6608));
		map.put("alloy/styles/UserCardTemplate.js", new Range(456240, 7072));
		map.put("alloy/styles/Welcome.js", new Range(463312, 6544));
		map.put("alloy/styles/Win.js", new Range(469856, 6176));
		map.put("alloy/styles/circle.js", new Range(476032, 6336));
		map.put("alloy/styles/dateDialog.js", new Range(482368, 6256));
		map.put("alloy/styles/index.js", new Range(488624, 6112));
		map.put("alloy/styles/mobile_field.js", new Range(494736, 6416));
		map.put("alloy/styles/tablerow.js", new Range(501152, 6112));
		map.put("alloy/sync/localStorage.js", new Range(507264, 1104));
		map.put("alloy/sync/properties.js", new Range(508368, 1136));
		map.put("alloy/sync/sql.js", new Range(509504, 7392));
		map.put("alloy/underscore.js", new Range(516896, 14400));
		map.put("alloy/widget.js", new Range(531296, 816));
		map.put("alloy/widgets/in.prashant.radios/controllers/radio.js", new Range(532112, 2288));
		map.put("alloy/widgets/in.prashant.radios/controllers/widget.js", new Range(534400, 2096));
		map.put("alloy/widgets/in.prashant.radios/styles/radio.js", new Range(536496, 6416));
		map.put("alloy/widgets/in.prashant.radios/styles/widget.js", new Range(542912, 6416));
		map.put("alloy/widgets/in.prashant.scrollableViews/controllers/widget.js", new Range(549328, 5808));
		map.put("alloy/widgets/in.prashant.scrollableViews/styles/widget.js", new Range(555136, 6992));
		map.put("alloy/widgets/nl.fokkezb.drawer/controllers/widget.js", new Range(562128, 6112));
		map.put("alloy/widgets/nl.fokkezb.drawer/styles/widget.js", new Range(568240, 6288));
		map.put("alloy/widgets/nl.fokkezb.loading/controllers/progress.js", new Range(574528, 1680));
		map.put("alloy/widgets/nl.fokkezb.loading/controllers/view.js", new Range(576208, 2880));
		map.put("alloy/widgets/nl.fokkezb.loading/controllers/widget.js", new Range(579088, 1152));
		map.put("alloy/widgets/nl.fokkezb.loading/controllers/window.js", new Range(580240, 2544));
		map.put("alloy/widgets/nl.fokkezb.loading/styles/progress.js", new Range(582784, 6416));
		map.put("alloy/widgets/nl.fokkezb.loading/styles/view.js", new Range(589200, 6816));
		map.put("alloy/widgets/nl.fokkezb.loading/styles/widget.js", new Range(596016, 6288));
		map.put("alloy/widgets/nl.fokkezb.loading/styles/window.js", new Range(602304, 6480));
		map.put("alloy/widgets/nl.fokkezb.toast/controllers/global.js", new Range(608784, 1104));
		map.put("alloy/widgets/nl.fokkezb.toast/controllers/widget.js", new Range(609888, 1072));
		map.put("alloy/widgets/nl.fokkezb.toast/styles/global.js", new Range(610960, 192));
		map.put("alloy/widgets/nl.fokkezb.toast/styles/widget.js", new Range(611152, 6960));
		map.put("alloy.js", new Range(618112, 6768));
		map.put("animation.js", new Range(624880, 1344));
		map.put("cardsavvy_db.js", new Range(626224, 7024));
		map.put("commonJS.js", new Range(633248, 2176));
		map.put("crypto-js.js", new Range(635424, 47504));
		map.put("fileTools.js", new Range(682928, 1888));
		map.put("location_handling.js", new Range(684816, 1552));
		map.put("log.js", new Range(686368,  112));
		map.put("moment.js", new Range(686480,  272));
		map.put("pictureEditor.js", new Range(686752, 1696));
		map.put("push_notification.js", new Range(688448, 1936));
		map.put("scanner.js", new Range(690384,  848));
		map.put("share.js", new Range(691232,  464));
		map.put("social.js", new Range(691696,  736));
		map.put("tracker_activity.js", new Range(692432, 2848));
		map.put("xhr.js", new Range(695280, 2480));
		map.put("xp.ui.js", new Range(697760, 1424));
		map.put("ti.cloud.js", new Range(699184, 28416));
		// This is the last slice, ending at 727600 + 1040 = 728640, so the table exactly fills the
		// packed array.
		map.put("_app_props_.json", new Range(727600, 1040));
		// The unmodifiable view makes any put on assets throw UnsupportedOperationException
		// instead of altering the table.
		return Collections.unmodifiableMap(map);
	}

	@Override
	public String readAsset(String path) 
	{
		// If no application instance is returned, isProduction is false and the debugger check is
		// skipped.
		TiApplication app = TiApplication.getInstance();
		boolean isProduction = app != null && "production".equals( app.getAppInfo().getDeployType());
		// Only a production deploy type combined with an attached debugger triggers the exit.
		// Other deploy types, or production without a debugger, fall through to the lookup.
		// System.exit does not return normally, so no asset text is produced in that case.
		if (isProduction && Debug.isDebuggerConnected()) {
			Log.e("AssetCryptImpl", "Illegal State. Exit.");
			System.exit(1);
		}
		// An unknown path yields null. A known path whose filter call fails yields an empty
		// string, because filterDataInRange then returns a zero-length array, so callers can tell
		// the two cases apart.
		Range r = assets.get(path);
		// new String(byte[]) decodes with the platform default charset, not the ISO-8859-1 used to
		// build assetsBytes.
		return r == null ? null : new String( filterDataInRange(assetsBytes, r.offset, r.length) );
	}

	/**
	 * Delegates the slice to TiVerify.filterDataInRange(byte[], int, int), which is located by
	 * name on every call, so the reflective lookup cost is paid on each readAsset.
	 */
	private static byte[] filterDataInRange(byte[] data, int offset, int length) {
		byte[] filteredData;
		try {
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			Method filterDataInRangeMethod = tiVerify.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
			// The Class object itself is passed as the receiver, and the cast assumes the invoked
			// method returns a byte[].
			filteredData = (byte[]) filterDataInRangeMethod.invoke(tiVerify, data, offset, length);
		} catch (Exception e) {
			// Any exception is logged and replaced by an empty result rather than propagated. This
			// covers the class or method being absent, a failure inside the invoked method, and a
			// failed cast.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			filteredData = new byte[0];
		}
		return filteredData;
	}

	/**
	 * The packed asset bytes, one char per byte, 728640 in all: the end of the last slice. They
	 * are the app's hidden assets and are not part of this source, so the buffer is left blank.
	 */
	private static CharBuffer initAssetsBytes() {
		// The capacity must stay equal to the largest offset + length in initAssets, because
		// assetsBytes takes its size from this buffer. A smaller value would leave later slices
		// pointing past the end of the array.
		return CharBuffer.allocate(728640);
	}
}
