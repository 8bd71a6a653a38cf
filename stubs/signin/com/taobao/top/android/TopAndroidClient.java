package com.taobao.top.android;

import android.app.Activity;

/**
 * Stand-in for the sign-in service SDK, which is not part of this build. It has only what the app
 * calls, and it signs nobody in: no network, no screen, no stored session.
 */
public class TopAndroidClient {

	/**
	 * The real service would open its sign-in page for the activity; the stand-in does nothing.
	 */
	public void authorize(Activity activity) {
	}
}
