/*
 * Tests the search screen as reached from the reader. search() opens PageActivity on doa 132, page
 * 1, row 2, taps its search icon and starts the SearchActivity that tap asked for. It then picks a
 * radio option, types the query and presses search. Results are read from the summary TextView and
 * from rows built by the adapter. scroll() reaches the list's private scroll listener through
 * reflection to simulate scrolling.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity search(int option, String query) {
		// The search screen is started from the reader's search icon, so the reader must be open
		// on a valid doa, page and row first.
		Intent reader = new Intent(G.context, PageActivity.class).putExtra("Doa", 132).putExtra("Page", 1).putExtra("Row", 2);
		PageActivity page = Robolectric.buildActivity(PageActivity.class, reader).setup().get();
		page.findViewById(R.id.imgSearch).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		((RadioButton) search.findViewById(option)).setChecked(true);
		((EditText) search.findViewById(R.id.edtSearchText)).setText(query);
		search.findViewById(R.id.btnSearch).performClick();
		return search;
	}

	private static String result(SearchActivity search) {
		return ((TextView) search.findViewById(R.id.txtSearchResult)).getText().toString();
	}

	private static void scroll(ListView list, int visible) throws Exception {
		// AbsListView keeps the listener the activity set in this private field; calling onScroll
		// directly reports first position 0, the given visible count and the adapter's current
		// total.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScroll(list, 0, visible, list.getAdapter().getCount());
	}

	@Test
	public void textSearchCountsHighlightsAndOpensTheRow() {
		SearchActivity search = search(R.id.radioSearchText, "الله");
		assertEquals("17 results found", result(search));
		ListView list = (ListView) search.findViewById(R.id.search_lv);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Morning supplication", ((TextView) row.findViewById(R.id.txtRowSearchSureName)).getText().toString());
		CharSequence text = ((TextView) row.findViewById(R.id.txtRowSearchResult)).getText();
		BackgroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class);
		// Exactly one highlight span is expected, and the text it covers is compared with the
		// fixed escaped string below rather than with the typed query.
		assertEquals(1, spans.length);
		assertEquals("\u0627\u0644\u0644\u0651\u0670\u0647", text.subSequence(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])).toString());

		row.performClick();
		Intent reader = shadowOf(search).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), reader.getComponent().getClassName());
		// Tapping the first result opens the reader on that match, doa 132 at row 2.
		assertEquals(132, reader.getIntExtra("Doa", 0));
		assertEquals(2, reader.getIntExtra("Row", 0));
	}

	@Test
	public void listGrowsByFiveUpToTheTotal() throws Exception {
		ListView list = (ListView) search(R.id.radioSearchText, "الله").findViewById(R.id.search_lv);
		// The first 10 rows all fit on the screen, so its first layout reached the end once.
		assertEquals(15, list.getAdapter().getCount());
		// With 5 rows visible the list end is not reached, so nothing is added.
		scroll(list, 5);
		assertEquals(15, list.getAdapter().getCount());
		// Seeing all 15 rows asks for the next five, but only 2 of the 17 remain, so the list
		// stops at 17, not 20.
		scroll(list, 15);
		assertEquals(17, list.getAdapter().getCount());
		// At the total, further scrolls add nothing.
		scroll(list, 17);
		assertEquals(17, list.getAdapter().getCount());
	}

	@Test
	public void translationSearchReadsTheTranslationColumn() {
		assertEquals("4 results found", result(search(R.id.radioSearchTranslate, "Muhammad")));
		// The same query under the text option finds nothing, so the translation option searches a
		// separate column.
		assertEquals("Nothing found.", result(search(R.id.radioSearchText, "Muhammad")));
	}

	@Test
	public void persianYeAndKafAreSearchedAsArabic() {
		// Both queries are spelled with the Persian ye and kaf, and still match the Arabic text.
		assertEquals("4 results found", result(search(R.id.radioSearchText, "رحیم")));
		assertEquals("4 results found", result(search(R.id.radioSearchText, "کبر")));
	}

	@Test
	public void listOptionAndNoMatchShowTheNotFoundText() {
		// The list option finds nothing for this query, and the list view is hidden rather than
		// shown empty.
		SearchActivity search = search(R.id.radioSearchList, "الله");
		assertEquals("Nothing found.", result(search));
		assertEquals(View.GONE, search.findViewById(R.id.search_lv).getVisibility());
		assertEquals("Nothing found.", result(search(R.id.radioSearchText, "zzz")));
	}
}
