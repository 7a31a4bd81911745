/*
 * Checks the splash screen on its own. After create() alone it must show the version label and an
 * alert dialog and raise the music volume from 0 to 1, without starting the next activity. After
 * two seconds of looper time it starts FehrestActivity and finishes itself.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashShowsVersionThenOpensIndexAfterTwoSeconds() {
		AudioManager audio = (AudioManager) G.context.getSystemService(Context.AUDIO_SERVICE);
		// Muting the music stream first shows that the splash itself set the volume to 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txtVersionName)).getText().toString());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Nothing has been started before the delay, so the move to the index depends on the timer
		// and not on create.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FehrestActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
