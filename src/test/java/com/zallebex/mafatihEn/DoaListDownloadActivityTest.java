/*
 * Tests the per-entry audio download list end to end under Robolectric. setUp starts a local audio
 * server that serves only d132_a101 and deletes any earlier copy of that file. It then opens the
 * settings screen and follows its download-manager button into DoaListDownloadActivity. Rows are
 * built straight from the list's adapter, and the result of each tap is read from the message of
 * the latest AlertDialog. Downloads finish off the main thread, so tests poll with
 * TestData.waitFor, and tearDown stops the server and clears G.mIsPremium, which several tests
 * set.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DoaListDownloadActivityTest {

	private HttpServer server;
	/**
	 * Built from the Intent the settings button started, so it receives whatever extras that
	 * screen adds.
	 */
	private DoaListDownloadActivity manager;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestData.audioServer("d132_a101");
		// Deleting first means the download test always starts from the not-yet-downloaded row,
		// even if an earlier run left the file on disk.
		TestData.audioFile("d132_a101").delete();
		Intent settingsIntent = new Intent(G.context, SettingActivity.class);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
		settings.findViewById(R.id.btnDownloadManager).performClick();
		manager = Robolectric.buildActivity(DoaListDownloadActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		list = (ListView) manager.findViewById(R.id.p1lstvu);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// G.mIsPremium is static, so a premium flag set by one test would otherwise carry into the
		// next.
		G.mIsPremium = false;
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a fresh row on every call, so a row fetched
		// after a click reflects the adapter's current state.
		return list.getAdapter().getView(position, null, list);
	}

	private static String latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet, which the double-tap test relies on.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void greyIconDownloadsItsAudioAndTurnsColoured() throws Exception {
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Morning supplication", ((TextView) row(0).findViewById(R.id.txtRowDoaName)).getText().toString());
		View icon = row(0).findViewById(R.id.imgMadah1);
		assertTrue(icon.hasOnClickListeners());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgMadah2).getVisibility());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.imgMadah3).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.imgMadah6).getVisibility());

		icon.performClick();
		// The server answers on another thread, so waitFor keeps idling the main looper until the
		// completion message appears or about ten seconds pass.
		TestData.waitFor(() -> "The download is complete.".equals(latestDialog()));

		assertEquals("The download is complete.", latestDialog());
		// 3000 is the body size audioServer sends for a served name, so the whole response reached
		// the file.
		assertEquals(3000, TestData.audioFile("d132_a101").length());
		// Once the file exists, the first icon of the row no longer takes clicks.
		assertFalse(row(0).findViewById(R.id.imgMadah1).hasOnClickListeners());
	}

	@Test
	public void missingFileOnTheServerFails() throws Exception {
		// The server serves only d132_a101 and answers every other name with 404, and afterwards
		// no d132_a102 file may be left behind.
		row(0).findViewById(R.id.imgMadah2).performClick();
		TestData.waitFor(() -> "The download failed.".equals(latestDialog()));
		assertEquals("The download failed.", latestDialog());
		assertFalse(TestData.audioFile("d132_a102").exists());
	}

	@Test
	public void refusalsComeInTheirOrder() throws Exception {
		View closedEntry = row(1).findViewById(R.id.imgMadah1);
		// The first refusal for this entry is the full-version message.
		closedEntry.performClick();
		assertEquals("This audio is in the full version only.", latestDialog());

		ConnectivityManager connectivity = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network and no premium, the full-version message still comes first, so the
		// premium check runs before the connectivity check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		closedEntry.performClick();
		assertEquals("This audio is in the full version only.", latestDialog());
		G.mIsPremium = true;
		closedEntry.performClick();
		assertEquals("No internet connection.", latestDialog());

		String storage = G.sdcardPath;
		// A plain file used as the storage root means nothing can be created under it, so the
		// storage check refuses the tap.
		File blocked = new File(storage, "blocked");
		blocked.createNewFile();
		G.sdcardPath = blocked.getPath();
		closedEntry.performClick();
		assertEquals("The storage cannot be written to.", latestDialog());
		// G.sdcardPath is static and later tests read it, so the original root is put back.
		G.sdcardPath = storage;
	}

	@Test
	public void secondTapWhileDownloadingIsIgnored() {
		((DoaListDownloadAdaptor) list.getAdapter()).downloadStarted = true;
		row(0).findViewById(R.id.imgMadah1).performClick();
		assertNull(latestDialog());
	}

	@Test
	public void nameOpensTheReader() {
		row(2).findViewById(R.id.txtRowDoaName).performClick();
		Intent reader = shadowOf(manager).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), reader.getComponent().getClassName());
		// The third entry must open the reader at doa 135 and row 1.
		assertEquals(135, reader.getIntExtra("Doa", 0));
		assertEquals(1, reader.getIntExtra("Row", 0));
	}

	@Test
	public void downloadAllIsForPremiumUsers() {
		manager.findViewById(R.id.imgDownloadAll).performClick();
		assertEquals("This audio is in the full version only.", latestDialog());
		// Clearing the earlier refusal lets the null check below see only what the premium tap
		// shows.
		ShadowAlertDialog.reset();
		G.mIsPremium = true;
		manager.findViewById(R.id.imgDownloadAll).performClick();
		assertNull(latestDialog());
	}
}
