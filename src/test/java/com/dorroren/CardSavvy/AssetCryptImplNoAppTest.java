package com.dorroren.CardSavvy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Outside Robolectric no application runs, so readAsset skips the debugger check. */
public class AssetCryptImplNoAppTest
{
	@Test
	public void withNoApplicationTheDebuggerCheckIsSkipped()
	{
		// 1376 is app.js's index length, which the Robolectric test also expects.
		assertEquals(1376, new AssetCryptImpl().readAsset("app.js").length());
	}
}
