/*
 * Runs the app's launch path once and prints what it sees instead of asserting. The splash is set
 * up, two seconds of main-looper time let its delayed start fire, and the index is built from the
 * intent the splash started.
 */
package com.zallebex.mafatihEn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start example (README): starts the launcher under Robolectric, lets the splash's two
 * seconds pass, follows the intent it starts and prints what the index shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.txtVersionName)).getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Opened: " + next.getComponent().getShortClassName());
		FehrestActivity index = Robolectric.buildActivity(FehrestActivity.class, next).setup().get();
		// Only visible menu entries are printed, each under its resource entry name, so hidden
		// entries leave no line.
		for (int id : FehrestActivity.MENU_ITEMS) {
			TextView item = (TextView) index.findViewById(id);
			if (item.getVisibility() == View.VISIBLE)
				System.out.println("  " + index.getResources().getResourceEntryName(id) + ": " + item.getText());
		}
	}
}
