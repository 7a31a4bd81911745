/*
 * Reports whether the device has an active, connected network, using the context given at
 * construction.
 */
package com.zallebex.mafatihEn.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up.
 */
public class ConnectionDetector {

	private final Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network the answer is false; AudioTest clears
		// the active network to reach this path.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
