/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: sessions are not reported
 * anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	/**
	 * Does nothing, unlike the real SDK, which starts a session and reports it to Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
