/*
 * Tests the settings screen as opened from the reader's btnBR button. Each control is checked
 * against the G.preferences key it writes and, where visible, against the sample text or global it
 * updates. Spinner selections reach their listeners only when the main looper is idled, so steps
 * idle it before reading preferences. restartIn follows a language change through the confirm
 * dialog, SplashActivity and FehrestActivity. The storage tests create and remove real folders so
 * the storage spinner has roots to choose from.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private ActivityController<SettingActivity> openFromReader() {
		// Settings is launched from the reader's btnBR button, so the reader is opened first; the
		// controller is returned so a test can recreate the activity.
		Intent reader = new Intent(G.context, PageActivity.class).putExtra("Doa", 132).putExtra("Page", 1).putExtra("Row", 2);
		PageActivity page = Robolectric.buildActivity(PageActivity.class, reader).setup().get();
		page.findViewById(R.id.btnBR).performClick();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		// Runs whatever setup left on the main looper before a test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so the colour test relies on a single down event being enough
		// for the picker and the bar to take a value.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void controlsSaveTheirPreferencesAndShowThemInTheSamples() {
		SettingActivity settings = openFromReader().get();
		((Spinner) settings.findViewById(R.id.spinFontName)).setSelection(1);
		((Spinner) settings.findViewById(R.id.spinFontMenu)).setSelection(1);
		((Spinner) settings.findViewById(R.id.spinSmartAction)).setSelection(1);
		// The three selections are delivered through the looper, so the preferences are read only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, G.preferences.getInt("FontNameID", 0));
		assertEquals(1, G.preferences.getInt("fontMenuID", 0));
		assertEquals(1, G.preferences.getInt("SmartActionID", 0));

		((SeekBar) settings.findViewById(R.id.seekBarfont)).setProgress(20);
		assertEquals(20, G.preferences.getInt("fontSize", 0));
		// Sample size is G.FontOffset plus the seek bar progress, so a progress of 20 gives
		// FontOffset + 20.
		assertEquals(G.FontOffset + 20, ((TextView) settings.findViewById(R.id.txtArabiSample)).getTextSize(), 0.01);
		((SeekBar) settings.findViewById(R.id.seekBarfontTarjome)).setProgress(9);
		assertEquals(9, G.preferences.getInt("fontSizeTarjome", 0));

		((CheckBox) settings.findViewById(R.id.chkPlaySplash)).performClick();
		((CheckBox) settings.findViewById(R.id.chkVibrateTouch)).performClick();
		// Compared with the negation of the global, so the click must store the flipped value
		// while G.PlaySplash still holds the value from before the click.
		assertEquals(!G.PlaySplash, G.preferences.getBoolean("PlaySplash", G.PlaySplash));
		assertEquals(!G.VibrateTouch, G.preferences.getBoolean("VibrateTouch", G.VibrateTouch));
	}

	@Test
	public void colourPickerPicksAColourThatOkSaves() {
		SettingActivity settings = openFromReader().get();
		Button textColour = (Button) settings.findViewById(R.id.btnSetTextColor);
		textColour.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View picker = dialog.findViewById(R.id.picker);
		// Fixed 200 by 200 bounds give the touch coordinates a known size; the right edge at mid
		// height, together with the middle of the bar, must yield 0xffff0000.
		picker.layout(0, 0, 200, 200);
		touch(picker, 200, 100);
		View svBar = dialog.findViewById(R.id.svbar);
		svBar.layout(0, 0, 200, 30);
		touch(svBar, 100, 15);
		dialog.findViewById(R.id.btnOk).performClick();

		int picked = G.preferences.getInt("TextColor", 0);
		// OK writes the picked colour to TextColor, to the button's text colour and to G.TextColor
		// alike.
		assertEquals(0xffff0000, picked);
		assertEquals(picked, textColour.getCurrentTextColor());
		assertEquals(picked, G.TextColor);
	}

	/** Picks a language, OK on the dialog, then follows the launch intent to the splash and the index. */
	private FehrestActivity restartIn(int language, String message) {
		SettingActivity settings = openFromReader().get();
		((Spinner) settings.findViewById(R.id.spinLanguage)).setSelection(language);
		shadowOf(Looper.getMainLooper()).idle();
		// LanguageID is stored as soon as the item is selected, before the restart dialog is
		// confirmed.
		assertEquals(language, G.preferences.getInt("LanguageID", -1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.txtDetailText)).getText().toString());

		dialog.findViewById(R.id.btnOK).performClick();
		// OK finishes settings and starts SplashActivity rather than returning to the reader.
		assertTrue(settings.isFinishing());
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
		// The splash's version label is already in the chosen language: index 1 gives the
		// non-English label, 0 the English one.
		assertEquals(language == 1 ? "نسخه 1.0" : "Version 1.0",
				((TextView) splash.findViewById(R.id.txtVersionName)).getText().toString());
		// Two seconds of looper time let the splash's delayed start of the index fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return Robolectric.buildActivity(FehrestActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	@Test
	public void languageChangeRestartsIntoTheChosenLanguage() {
		FehrestActivity index = restartIn(1, "برنامه برای تغییر زبان دوباره باز می‌شود.");
		assertEquals("علاقه‌مندی‌ها", ((TextView) index.findViewById(R.id.m0)).getText().toString());

		// Switching back to 0 shows the change works in both directions.
		index = restartIn(0, "The app restarts to change its language.");
		assertEquals("Favourites", ((TextView) index.findViewById(R.id.m0)).getText().toString());
	}

	/** Without /storage, SDCards lists the roots in SECONDARY_STORAGE, which pom.xml sets to two folders under target/. */
	@Test
	public void storageThatCannotHoldTheAudioFolderIsRefused() throws Exception {
		String[] secondary = System.getenv("SECONDARY_STORAGE").split(File.pathSeparator);
		String good = secondary[0], bad = secondary[1];
		// Checks the test's assumptions: /storage must be absent and both folders newly made, and
		// mkdirs returns false for a folder that already exists, so leftovers from a previous run
		// fail here.
		assertTrue(!new File("/storage").exists() && new File(good).mkdirs() && new File(bad).mkdirs());
		try {
			// A plain file named Mafatih in the bad root stops the audio folder from being made
			// there.
			assertTrue(new File(bad, "Mafatih").createNewFile());
			// Storing the good root first makes the spinner open with it selected.
			G.preferences.edit().putString("SDCardPath", good).commit();
			SettingActivity settings = openFromReader().get();
			Spinner roots = (Spinner) settings.findViewById(R.id.spinSD);
			assertEquals(good, roots.getSelectedItem());

			// getPosition finds the bad root in the spinner's adapter by value.
			roots.setSelection(((ArrayAdapter<String>) roots.getAdapter()).getPosition(bad));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("The audio folder cannot be made on this storage.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The refusal moves the spinner back to the good root and leaves the stored path
			// unchanged.
			assertEquals(good, roots.getSelectedItem());
			assertEquals(good, G.preferences.getString("SDCardPath", ""));
		} finally {
			// Deleted from the innermost entries outward, because File.delete removes only empty
			// folders; this includes the .nomedia file the good root receives.
			new File(bad, "Mafatih").delete();
			new File(good, "Mafatih/.nomedia").delete();
			new File(good, "Mafatih").delete();
			new File(good).delete();
			new File(bad).delete();
		}
	}

	@Test
	public void storageChoiceMakesTheFolderAndIsReadBackAfterARestart() {
		// FontNameID 1 is preset so the recreated screen can be seen reading back a non-default
		// value.
		G.preferences.edit().putInt("FontNameID", 1).putBoolean("saveToGallery", false).commit();
		ActivityController<SettingActivity> controller = openFromReader();
		String root = Environment.getExternalStorageDirectory().getPath();
		// Opening settings alone stores the external storage root as SDCardPath and creates the
		// audio folder with a .nomedia file.
		assertEquals(root, G.preferences.getString("SDCardPath", ""));
		assertTrue(new File(root + G.mp3SavePath + ".nomedia").exists());

		// recreate takes the activity through destroy and create, so both spinners must be
		// restored from preferences.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Spinner) controller.get().findViewById(R.id.spinFontName)).getSelectedItemPosition());
		assertEquals(root, ((Spinner) controller.get().findViewById(R.id.spinSD)).getSelectedItem());
	}

	@Test
	public void helpPanelKeysAndButtons() {
		// HELP_SettingInt 1 makes the help panel appear when the screen opens.
		G.preferences.edit().putInt("HELP_SettingInt", 1).commit();
		SettingActivity settings = openFromReader().get();
		View help = settings.findViewById(R.id.pHelp);
		assertEquals(View.VISIBLE, help.getVisibility());
		// The first Back only hides the visible panel; the later Back, with the panel hidden,
		// finishes the screen.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.GONE, help.getVisibility());
		settings.findViewById(R.id.btnTL).performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		// Menu also hides the panel that btnTL reopened.
		settings.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals(View.GONE, help.getVisibility());

		settings.findViewById(R.id.imgDownloadBatchTarjome).performClick();
		Intent batch = shadowOf(settings).getNextStartedActivity();
		assertEquals(DoaListDownloadActivity.class.getName(), batch.getComponent().getClassName());
		// The batch translation button opens the download list with RecitationID 1.
		assertEquals(1, batch.getIntExtra("RecitationID", 0));

		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(settings.isFinishing());
	}
}
