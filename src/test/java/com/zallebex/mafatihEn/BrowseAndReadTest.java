/*
 * Robolectric tests that walk the reading path: index, menu list, then the reader. Robolectric
 * only records started activities, so each step clicks a view, takes the recorded intent and
 * builds the next activity from it by hand. The checks depend on the test data: three fasl menus,
 * entry 132 with two pages, and entry 133. Reader settings are read back through the static fields
 * of G and its preferences.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zallebex.mafatihEn.cls.Doa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndReadTest {

	private static Intent clickAndTakeIntent(Activity activity, View view) {
		view.performClick();
		// Returns null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a fresh row each time, so the row
		// reflects the current state.
		return list.getAdapter().getView(position, null, list);
	}

	/** Index, then the Supplications menu, then a tap on its first entry. */
	private PageActivity openMorningSupplication() {
		FehrestActivity index = Robolectric.buildActivity(FehrestActivity.class).setup().get();
		Intent toList = clickAndTakeIntent(index, index.findViewById(R.id.m1));
		DoaListActivity list = Robolectric.buildActivity(DoaListActivity.class, toList).setup().get();
		// Position 0 is a section title, so position 1 is the first entry, 132.
		TextView entry = (TextView) row(list.getListView(), 1).findViewById(R.id.example_text_view);
		Intent toPage = clickAndTakeIntent(list, entry);
		return Robolectric.buildActivity(PageActivity.class, toPage).setup().get();
	}

	private static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Hidden views count as empty, so a hidden label and a blank one compare the same.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void indexShowsFavouritesAndTheMenusOfTheData() {
		FehrestActivity index = Robolectric.buildActivity(FehrestActivity.class).setup().get();
		assertEquals("Favourites", text(index, R.id.m0));
		assertEquals("Supplications", text(index, R.id.m1));
		assertEquals("Daily acts", text(index, R.id.m3));
		// The data has three fasl rows, so FehrestActivity hides m4 onward.
		assertEquals(View.GONE, index.findViewById(R.id.m4).getVisibility());

		Intent favourites = clickAndTakeIntent(index, index.findViewById(R.id.m0));
		assertEquals(DoaListActivity.class.getName(), favourites.getComponent().getClassName());
		// -100 is the favourites menu id.
		assertEquals(-100, favourites.getIntExtra("menuID", 0));
		Intent visitations = clickAndTakeIntent(index, index.findViewById(R.id.m2));
		assertEquals(2, visitations.getIntExtra("menuID", 0));
		assertEquals("Visitations", visitations.getStringExtra("topText"));
	}

	@Test
	public void menuListShowsSectionsAndEntriesAndOpensTheReaderAtPageOne() {
		FehrestActivity index = Robolectric.buildActivity(FehrestActivity.class).setup().get();
		DoaListActivity list = Robolectric.buildActivity(DoaListActivity.class,
				clickAndTakeIntent(index, index.findViewById(R.id.m1))).setup().get();
		assertEquals("Supplications", text(list, R.id.textView1));
		ListView listView = list.getListView();
		// Five rows mix section titles and entries: titles use listTextView and entries use
		// example_text_view.
		assertEquals(5, listView.getAdapter().getCount());
		assertEquals("Morning and evening", ((TextView) row(listView, 0).findViewById(R.id.listTextView)).getText());
		assertEquals("Weekly", ((TextView) row(listView, 3).findViewById(R.id.listTextView)).getText());
		assertEquals("Evening supplication", ((TextView) row(listView, 2).findViewById(R.id.example_text_view)).getText());

		Intent toPage = clickAndTakeIntent(list, row(listView, 2).findViewById(R.id.example_text_view));
		assertEquals(PageActivity.class.getName(), toPage.getComponent().getClassName());
		assertEquals(133, toPage.getIntExtra("Doa", 0));
		assertEquals(1, toPage.getIntExtra("Page", 0));
		// The reader always opens at page 1, row 1, when started from the list.
		assertEquals(1, toPage.getIntExtra("Row", 0));
	}

	@Test
	public void readerShowsTheEntryAndMovesBetweenPages() {
		PageActivity page = openMorningSupplication();
		assertEquals("Morning supplication", text(page, R.id.txtDoaName));
		assertEquals("Supplications", text(page, R.id.txtDoaFasl));
		ListView list = page.getListView();
		assertEquals(7, list.getAdapter().getCount());
		View firstText = row(list, 1);
		// Row 1 holds the description, translation and transliteration in one row view.
		assertEquals("Said at sunrise.", ((TextView) firstText.findViewById(R.id.txtDescription)).getText().toString());
		assertEquals("Glory be to God and praise be to Him", ((TextView) firstText.findViewById(R.id.txtTarjome)).getText().toString());
		assertEquals("subhanallahi wa bihamdih", ((TextView) firstText.findViewById(R.id.txtTranslitration)).getText().toString());
		assertEquals("\u06f2", text(page, R.id.textViewNextPage));
		assertEquals("", text(page, R.id.textViewPrePage));

		page.findViewById(R.id.textViewNextPage).performClick();
		assertEquals(2, G.CurrentPage);
		// Page 2 sets the current row to 5, and going back to page 1 sets it to 2, not 1.
		assertEquals(5, G.CurrentRow);
		assertEquals("", text(page, R.id.textViewNextPage));
		assertEquals("\u06f1", text(page, R.id.textViewPrePage));

		page.findViewById(R.id.textViewPrePage).performClick();
		assertEquals(1, G.CurrentPage);
		assertEquals(2, G.CurrentRow);
	}

	@Test
	public void translationToggleAndFontButtons() {
		PageActivity page = openMorningSupplication();
		ListView list = page.getListView();
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txtTarjome).getVisibility());
		page.findViewById(R.id.btnTranslate).performClick();
		// Hiding the translation also hides the transliteration.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.txtTarjome).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.txtTranslitration).getVisibility());
		page.findViewById(R.id.btnTranslate).performClick();
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txtTarjome).getVisibility());

		int size = G.fontSize;
		page.findViewById(R.id.btnFontUp).performClick();
		// Each font button changes the size by 2 and saves it at once, so up and then down twice
		// ends 2 below the start.
		assertEquals(size + 2, G.preferences.getInt("fontSize", 0));
		page.findViewById(R.id.btnFontDown).performClick();
		page.findViewById(R.id.btnFontDown).performClick();
		assertEquals(size - 2, G.preferences.getInt("fontSize", 0));
	}

	@Test
	public void bookmarkIsSavedAndClearedOnTheSamePage() {
		PageActivity page = openMorningSupplication();
		View bookmark = page.findViewById(R.id.imgBookmark);
		bookmark.performClick();
		assertEquals(132, G.preferences.getInt("BookMarkDoa", 0));
		assertEquals(1, G.preferences.getInt("BookMarkPage", 0));
		assertEquals(R.drawable.bookmark_bookmarked, shadowOf(((android.widget.ImageView) bookmark).getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.textViewNextPage).performClick();
		// On a page other than the bookmarked one, the icon changes to the handset image.
		assertEquals(R.drawable.bookmarked_handset, shadowOf(((android.widget.ImageView) bookmark).getDrawable()).getCreatedFromResId());
		bookmark.performClick();
		// Clicking on another page moves the bookmark there; clicking again on the same page
		// clears both page and entry to 0.
		assertEquals(2, G.preferences.getInt("BookMarkPage", 0));
		bookmark.performClick();
		assertEquals(0, G.preferences.getInt("BookMarkPage", -1));
		assertEquals(0, G.preferences.getInt("BookMarkDoa", -1));
	}

	@Test
	public void favouriteToggleFillsAndEmptiesTheFavouritesMenu() {
		PageActivity page = openMorningSupplication();
		ToggleButton fav = (ToggleButton) page.findViewById(R.id.tglFav);
		assertFalse(fav.isChecked());
		fav.performClick();
		// The favourites list is the same -100 menu that the index opens.
		ArrayList<Doa> favourites = Doa.getFehrestList(-100);
		assertEquals(1, favourites.size());
		assertEquals("Morning supplication", favourites.get(0).name);
		assertTrue(Doa.Load(132).favorite);

		fav.performClick();
		assertEquals(0, Doa.getFehrestList(-100).size());
	}

	@Test
	public void overlaysHideAfterTwoSecondsAndComeBackOnTouch() {
		PageActivity page = openMorningSupplication();
		View header = page.findViewById(R.id.pHeader);
		// Waiting 3 seconds passes the 2-second hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, header.getVisibility());
		// Any interaction shows the overlays again within 500 ms.
		page.onUserInteraction();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	@Test
	public void longPressOnTheBottomPanelSplitsOffTheCurrentRowsTranslation() {
		PageActivity page = openMorningSupplication();
		page.findViewById(R.id.panBottom).performLongClick();
		// The split gives the primary pane 65% of the window height in integer arithmetic, so 800
		// pixels gives 520. The same value is saved as TarjomePos, which G.loadPrefrences
		// truncates back to an int.
		assertEquals(G.WindowHeight * 65 / 100, (int) G.preferences.getFloat("TarjomePos", 0));
		assertEquals(G.WindowHeight * 65 / 100, page.findViewById(R.id.primary).getLayoutParams().height);
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_translate).getVisibility());

		// Tapping a row makes it current and shows its translation in the lower pane; changing the
		// page updates the pane to the new current row.
		row(page.getListView(), 2).performClick();
		assertEquals("O God, forgive me", text(page, R.id.TxVuTarjome));
		page.findViewById(R.id.textViewNextPage).performClick();
		assertEquals("God is the greatest", text(page, R.id.TxVuTarjome));
	}

	@Test
	public void settingsSearchAndBackLeaveTheReader() {
		PageActivity page = openMorningSupplication();
		Intent settings = clickAndTakeIntent(page, page.findViewById(R.id.btnBR));
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		// The menu key opens settings too.
		page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		G.preferences.edit().putInt("fontSize", 30).commit();
		// After RESULT_OK from settings, the reader picks up the fontSize written before it, and
		// G.fontSize shows it.
		shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals(30, G.fontSize);

		Intent search = clickAndTakeIntent(page, page.findViewById(R.id.imgSearch));
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// Opening search also finishes the reader.
		assertTrue(page.isFinishing());
	}
}
