/*
 * Robolectric tests for audio playback in PageActivity. Each test starts a local server for two
 * audio names, deletes the stored audio files and registers a 40-second duration for them with the
 * shadow media player, so playback is simulated. A test either stores an empty file first to play
 * from disk or leaves the file missing to exercise the download path. Row times come from the
 * t_time1 column of the text table. tearDown stops the server and resets the static G flags, which
 * would otherwise carry into the next test.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zallebex.mafatihEn.cls.Doa;
import com.zallebex.mafatihEn.cls.Matn;
import com.zallebex.mafatihEn.libs.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Only d132_a101 and d133_a101 are passed to the server; d132_a102 is registered with the
		// player but not served, which the reciter test relies on.
		server = TestData.audioServer("d132_a101", "d133_a101");
		for (String name : new String[] { "d132_a101", "d132_a102", "d133_a101" }) {
			File file = TestData.audioFile(name);
			file.delete();
			// A 40000 ms duration makes the total time label read 0:40.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(40000, 0));
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
		TestData.serverDelay = 0;
		G.mIsPremium = false;
		G.isEditMode = false;
	}

	private static PageActivity open(int doa, int row) {
		return reader(doa, row).get();
	}

	private static ActivityController<PageActivity> reader(int doa, int row) {
		// Page is always 1; the row decides where reading and playback start.
		Intent intent = new Intent(G.context, PageActivity.class).putExtra("Doa", doa).putExtra("Page", 1).putExtra("Row", row);
		return Robolectric.buildActivity(PageActivity.class, intent).setup();
	}

	private static void storeAudio(String name) throws Exception {
		File file = TestData.audioFile(name);
		file.getParentFile().mkdirs();
		// An empty file is enough, because the shadow player takes its duration from the
		// registered media info, not from the file contents.
		new FileOutputStream(file).close();
	}

	private static int pixel(View image) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		// Reads one pixel of the icon's bitmap; the pixel holds a real color only in native
		// graphics mode.
		return bitmap.getPixel(1, 1);
	}

	private static boolean highlighted(PageActivity page, int row) {
		// Adapter positions are zero-based while rows start at 1, so row 4 is position 3. A row
		// counts as highlighted when its background is that one color.
		View view = page.getListAdapter().getView(row - 1, null, page.getListView());
		return view.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) view.getBackground()).getColor() == Color.parseColor("#dcd3bf");
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int time(int doa, int row) {
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT t_time1 FROM text WHERE d_id=" + doa + " AND t_row=" + row, null);
		cur.moveToFirst();
		// A NULL time gives -1, so tests can tell an unset row from a time of 0.
		int result = cur.isNull(0) ? -1 : cur.getInt(0);
		cur.close();
		return result;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reciterPickerShowsTheEntrysRecitersAndPlaysTheChoice() throws Exception {
		storeAudio("d132_a101");
		// Row 2 of entry 132 starts at 3000 ms, which is where playback is expected to begin.
		PageActivity page = open(132, 2);
		page.findViewById(R.id.imgMadah).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.panSelectMadah).getVisibility());
		// The second table row is visible and the third hidden, so entry 132 offers exactly two
		// reciters. The first, whose file was stored, gets the green icon and the selected
		// background.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tblRow2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tblRow3).getVisibility());
		assertEquals("Reciter One (1 دقیقه)", ((TextView) page.findViewById(R.id.txtMadah1)).getText().toString());
		assertEquals(Color.parseColor("#2e7d32"), pixel(page.findViewById(R.id.imgMadah1)));
		assertEquals(Color.parseColor("#bdbdbd"), pixel(page.findViewById(R.id.imgMadah2)));
		assertEquals(Color.LTGRAY, ((ColorDrawable) page.findViewById(R.id.tblRow1).getBackground()).getColor());

		// Choosing the stored reciter closes the picker and plays at once from the row's start.
		page.findViewById(R.id.tblRow1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.findViewById(R.id.panSelectMadah).getVisibility());
		assertTrue(page.mp.isPlaying());
		assertStartsAt(3000, page.mp.getCurrentPosition());
		assertEquals("0:40", ((TextView) page.findViewById(R.id.txtTotalTime)).getText().toString());

		page.findViewById(R.id.imgMadah).performClick();
		page.findViewById(R.id.tblRow2).performClick();
		// Choosing the second reciter saves index 1 under R132_Sel, and the same choice is visible
		// through Doa.getFehrestList(1).
		assertEquals(1, G.preferences.getInt("R132_Sel", 0));
		assertEquals(1, Doa.getFehrestList(1).get(1).selectedMadah);
		assertEquals(4, Matn.Load(2, 132).currentTimePos);
		// The second reciter's file is not served, so the download ends in the connection error
		// panel; waitFor polls until the panel appears.
		TestData.waitFor(() -> page.findViewById(R.id.pConnectionError).getVisibility() == View.VISIBLE);
		assertEquals("The download failed.", ((TextView) page.findViewById(R.id.txtConnectionError)).getText().toString());
	}

	@Test
	public void playAndStopFromTheRowsSecond() throws Exception {
		storeAudio("d132_a101");
		PageActivity page = open(132, 4);
		ImageView play = (ImageView) page.findViewById(R.id.btnPlay);
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.mp.isPlaying());
		// Row 4 starts at 14000 ms.
		assertStartsAt(14000, page.mp.getCurrentPosition());
		assertEquals(R.drawable.mafatih_pause1, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, page.findViewById(R.id.pPlayerLayout).getVisibility());

		// A second click stops playback and hides the player bar again.
		play.performClick();
		assertFalse(page.mp.isPlaying());
		assertEquals(R.drawable.mafatih_play1, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, page.findViewById(R.id.pPlayerLayout).getVisibility());
	}

	@Test
	public void leavingTheReaderBySearchEndsPlayback() throws Exception {
		storeAudio("d132_a101");
		ActivityController<PageActivity> reader = reader(132, 4);
		reader.get().findViewById(R.id.btnPlay).performClick();
		reader.get().findViewById(R.id.imgSearch).performClick();
		// Taking the reader through the full lifecycle must release the player, which the shadow
		// reports as END.
		reader.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reader.get().mp).getState());
	}

	@Test
	public void audioThatCannotBePreparedShowsTheStoppedState() throws Exception {
		storeAudio("d132_a101");
		// Registering an exception for the file's data source makes preparing it fail, so the
		// button must stay on the play icon.
		ShadowMediaPlayer.addException(DataSource.toDataSource(TestData.audioFile("d132_a101").getPath()), new IOException("corrupt"));
		PageActivity page = open(132, 4);
		ImageView play = (ImageView) page.findViewById(R.id.btnPlay);
		play.performClick();
		assertEquals(R.drawable.mafatih_play1, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void highlightFollowsPlaybackOntoTheNextPageAndTheSeekBarSnaps() throws Exception {
		storeAudio("d132_a101");
		PageActivity page = open(132, 4);
		page.findViewById(R.id.btnPlay).performClick();
		// The starting row is highlighted at once, before any time passes.
		assertTrue(highlighted(page, 4));

		// 7000 ms after the 14000 ms start, playback reaches row 5, which lies on page 2, so
		// G.CurrentRow and the highlight follow onto the next page.
		idle(7000);
		assertEquals(5, G.CurrentRow);
		assertEquals(2, Matn.getPageByRow(5, 132));
		assertTrue(highlighted(page, 5));
		assertFalse(highlighted(page, 4));

		SeekBar seekBar = (SeekBar) page.findViewById(R.id.barDownloader);
		// SeekBar has no getter for its listener, so reflection fetches it to simulate a user drag
		// with fromUser true.
		Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
		listener.setAccessible(true);
		((SeekBar.OnSeekBarChangeListener) listener.get(seekBar)).onProgressChanged(seekBar, 9500, true);
		shadowOf(Looper.getMainLooper()).idle();
		// A drag to 9500 ms lands on 8000, a row start before that point, not on the dragged
		// position.
		assertStartsAt(8000, page.mp.getCurrentPosition());
	}

	/** Playback goes on while the looper runs, so the position may be a little past the start. */
	private static void assertStartsAt(int start, int position) {
		// For example a start of 3000 accepts 3000 to 3999.
		assertTrue(position + " from " + start, position >= start && position < start + 1000);
	}


	@Test
	public void missingAudioDownloadsWithProgressThenPlays() throws Exception {
		// No file is stored, so the click must download it under a progress dialog and then play.
		PageActivity page = open(132, 2);
		page.findViewById(R.id.btnPlay).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestData.waitFor(() -> page.mp.isPlaying());
		assertTrue(page.mp.isPlaying());
		// The whole download, 3000 bytes, must be written, and the dialog closed, by the time
		// playback runs.
		assertEquals(3000, TestData.audioFile("d132_a101").length());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelledDownloadLeavesNoFileAndNoMessage() throws Exception {
		// A server delay keeps the download running long enough for cancel to be pressed.
		TestData.serverDelay = 500;
		PageActivity page = open(132, 2);
		page.findViewById(R.id.btnPlay).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		progress.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// Waits for both download flags to clear, then gives any late background work time and
		// runs the looper before checking that no file, dialog, error or playback remains.
		TestData.waitFor(() -> !page.downloadStarted && !page.downloadCanceled);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TestData.audioFile("d132_a101").exists());
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, page.findViewById(R.id.pConnectionError).getVisibility());
		assertFalse(page.mp.isPlaying());
	}

	@Test
	public void noConnectionAndUnwritableStorageShowTheirMessages() throws Exception {
		PageActivity page = open(132, 2);
		ConnectivityManager connectivity = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network a connectivity check such as ConnectionDetector's returns false,
		// and the no-connection message is expected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page.findViewById(R.id.btnPlay).performClick();
		assertEquals("No internet connection.", ((TextView) page.findViewById(R.id.txtConnectionError)).getText().toString());

		File blocked = new File(G.sdcardPath, "blocked");
		blocked.createNewFile();
		// A plain file as the storage root means no folder can be made under it, so makeFolder and
		// checkWriteAbility would fail there. The storage message is expected even though the
		// network is still cleared.
		G.sdcardPath = blocked.getPath();
		page.findViewById(R.id.btnPlay).performClick();
		assertEquals("The storage cannot be written to.", ((TextView) page.findViewById(R.id.txtConnectionError)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.pConnectionError).getVisibility());
	}

	@Test
	public void premiumGateShowsItsDialogAndDemoOpensTheOpenEntry() {
		// Turns smart action on before the reader opens. Entry 133 is not in G.openDoaIds and the
		// user is not premium, so playing is gated.
		G.preferences.edit().putInt("SmartActionID", 1).commit();
		PageActivity page = open(133, 1);
		page.findViewById(R.id.btnPlay).performClick();
		Dialog premium = ShadowDialog.getLatestDialog();
		assertTrue(premium.isShowing());
		assertTrue(premium.findViewById(R.id.btnDemo) != null);
		assertEquals(null, page.mp);

		premium.findViewById(R.id.btnDemo).performClick();
		// The demo button opens entry 132, the one listed in G.openDoaIds, and finishes the gated
		// reader.
		Intent demo = shadowOf(page).getNextStartedActivity();
		assertEquals(132, demo.getIntExtra("Doa", 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void disablingSmartActionFromTheGate() {
		G.preferences.edit().putInt("SmartActionID", 1).commit();
		PageActivity page = open(133, 1);
		page.findViewById(R.id.btnPlay).performClick();
		Dialog premium = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, premium.findViewById(R.id.btnDisableSmartAction).getVisibility());
		premium.findViewById(R.id.btnDisableSmartAction).performClick();
		// Disabling writes SmartActionID 0, and, as G.loadPrefrences derives it, PlaySound becomes
		// false with it.
		assertEquals(0, G.preferences.getInt("SmartActionID", 1));
		assertTrue(G.ShowTarjome);
		assertFalse(G.PlaySound);
		assertEquals("Smart action is off.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void premiumUsersPassTheGate() throws Exception {
		// Premium skips the gate, and d133_a101 is served, so the audio downloads and plays.
		G.mIsPremium = true;
		PageActivity page = open(133, 1);
		page.findViewById(R.id.btnPlay).performClick();
		TestData.waitFor(() -> page.mp.isPlaying());
		assertTrue(page.mp.isPlaying());
	}

	@Test
	public void editModeCutSkipAndClearWriteTheReciterColumn() throws Exception {
		// Edit mode shows the timing panel, whose buttons write times into t_time1 for the chosen
		// reciter.
		G.isEditMode = true;
		storeAudio("d132_a101");
		PageActivity page = open(132, 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.panTiming).getVisibility());
		page.findViewById(R.id.btnPlay).performClick();
		// Playback starts at row 2's 3000 ms, so after 2000 ms the position is about 5000 ms. Cut
		// stores it as 5 on the next row and advances to that row.
		idle(2000);
		page.findViewById(R.id.btnCut).performClick();
		assertEquals(3, G.CurrentRow);
		assertEquals(5, time(132, 3));

		// Skip advances one row without setting a time, leaving row 4 NULL.
		page.findViewById(R.id.btnSkip).performClick();
		assertEquals(4, G.CurrentRow);
		assertEquals(-1, time(132, 4));

		// Clear all sets row 1 to 0 and every later row to NULL.
		page.findViewById(R.id.btnClearAll).performClick();
		assertEquals(0, time(132, 1));
		assertEquals(-1, time(132, 2));
		assertEquals(-1, time(132, 7));
	}
}
