/*
 * Adapter that shows search results with the query highlighted. SearchActivity builds it with the
 * full result list and the normalized query, then enlarges count as the user scrolls, so getCount
 * reports only that many leading rows. getView fills a row with its index, the doa name, the full
 * text and its translation, and maps each match found in the plain searchText onto the full text
 * to place a highlight span. Tapping a row opens PageActivity at that result.
 */
package com.zallebex.mafatihEn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.mafatihEn.cls.Matn;

import java.util.ArrayList;
import java.util.Locale;

public class SearchActivityAdapter extends BaseAdapter {

	final ArrayList<Matn> resList;
	Context _cntx;
	String filter;
	/**
	 * Number of rows exposed; it starts at min(size, 10), and SearchActivity raises it only up to
	 * resList.size().
	 */
	int count;

	public SearchActivityAdapter(Context cntx, ArrayList<Matn> _lstRes,
			String _filter) {
		resList = _lstRes;
		_cntx = cntx;
		filter = _filter;
		count = _lstRes.size() < 10 ? _lstRes.size() : 10;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return resList == null ? null : resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View myview = LayoutInflater.from(_cntx).inflate(
				R.layout.search_list_row, parent, false);
		TextView txtRowSearchSureName = (TextView) myview
				.findViewById(R.id.txtRowSearchSureName);
		TextView txtRowSearchResult = (TextView) myview
				.findViewById(R.id.txtRowSearchResult);
		TextView txtRowSearchResultTranslate = (TextView) myview
				.findViewById(R.id.txtRowSearchResultTranslate);
		TextView txtRowSearchIndex = (TextView) myview
				.findViewById(R.id.txtRowSearchIndex);

		final Matn currentPosRes = this.resList.get(position);
		String res = currentPosRes.searchText;

		if(G.FontNameID==5 || G.FontNameID==2 || G.FontNameID==3 || G.FontNameID==4){
			res = res.replace("\ufd3f", "(").replace("\ufd3e", ")");
		}
		
		// Rows alternate between two translucent backgrounds by the parity of their position.
		if (position % 2 == 0)
			myview.setBackgroundColor(Color.parseColor("#77d8ccbe"));
		else
			myview.setBackgroundColor(Color.parseColor("#77e4e1d9"));
		
		txtRowSearchIndex.setText((position + 1) + "");
		txtRowSearchIndex.setTextSize(15);
		txtRowSearchIndex.setTypeface(G.fontDefault);
		txtRowSearchSureName.setText(currentPosRes.doaName);
		txtRowSearchSureName.setTextSize(15);
		Typeface tpfont = Typeface.createFromAsset(
				_cntx.getAssets(),
				"fonts/"
						+ _cntx.getResources().getStringArray(R.array.FontNames)[G.FontNameID]);
		txtRowSearchResult.setTypeface(tpfont);
		txtRowSearchResult.setTextSize(G.fontSize + G.FontOffset);
		txtRowSearchResultTranslate.setText(currentPosRes.translate);
		// simpleText is lowercased and matched against the lowercased filter, while match
		// positions are later mapped onto fullText, which keeps its original case.
		String simpleText = currentPosRes.searchText.toLowerCase(Locale.US);
		String fullText = currentPosRes.text;
		String searchText = filter.toLowerCase(Locale.US);
		txtRowSearchResult.setText(fullText);
		try {
			String erab = "\u0640\u06db\u06d9\u06e6\u06d8\u06e5\u0654\u0653\u06e2\u064b\u06ec\u06dc\u06e3\u0655\u06e7\u06e8\u06ed\u06eb\u06ea\u06e9\u06df\u06e0\u064c\u064d\u064e\u064f\u0650\u0652\u0651\u0670\u06de\u06d6\u06d7\u06da";
			String vaghf = "\u06d9\u0640\u06db\u06d6\u06d7\u06d8\u06da";
			int startPosSimple = simpleText.indexOf(searchText);
			int endPosSimple = startPosSimple + filter.length();
			int myPointer = 0;
			Spannable spannable = new SpannableString(fullText);
			Log.d("search", fullText + " len:" + fullText.length() + "\n"
					+ simpleText + "len:" + simpleText.length());
			// map each match in the plain search text onto the vocalized full text
			loopline1: for (int i = 0; i < simpleText.length(); i = startPosSimple + 1) {
				// The loop update sets i to one past the last match start, so each pass finds the
				// next occurrence; a -1 start left by the previous pass ends the loop.
				if (startPosSimple == -1)
					break;
				myPointer = 0;
				startPosSimple = simpleText.indexOf(searchText, i);
				endPosSimple = startPosSimple + filter.length();
				int startPosFull = 0;
				int endPosFull = 0;
				if (startPosSimple == -1)
					break;
				// Walks fullText while myPointer counts characters of simpleText. Characters
				// listed in erab do not advance the pointer, characters listed in vaghf move it
				// back one, and the one character tested explicitly shifts both match bounds
				// forward by one. The span starts where the pointer first equals startPosSimple
				// and ends where it reaches endPosSimple.
				for (int j = 0; j < fullText.length() - 1; j++) {
					if (myPointer == endPosSimple) {
						endPosFull = j;
						break;
					}
					String srch = simpleText
							.substring(myPointer, myPointer + 1);
					String kmt = fullText.substring(j, j + 1);
					if (kmt.equals("\u06de"))
					{
						startPosSimple++;
						endPosSimple++;
					}
					
					int posKmt = erab.indexOf(kmt);

					// check haraka
					if (myPointer == startPosSimple) {
						// Example: simpleText "xabyz", fullText "xaMbyz" with M listed in erab,
						// and filter "ab" give bounds 1 and 3. j=0 advances the pointer to 1; j=1
						// sets startPosFull to 1 and advances to 2; M at j=2 leaves it at 2; j=3
						// advances to 3; at j=4 the end check sets endPosFull to 4, so "aMb" is
						// highlighted.
						startPosFull = j;
					} else if (myPointer == endPosSimple) {
						endPosFull = j;
						break;
					}
					if (posKmt == -1) {
						myPointer++;
					}
					if (vaghf.indexOf(kmt) >= 0) {
						myPointer--;
					}
				}
				// If no end was found before the loop stopped, the match runs to the end of the
				// text, so the span ends at its length.
				if(endPosFull == 0)
					endPosFull = fullText.length();
				// Unset or empty spans are skipped, and the loop moves on to the next occurrence.
				if(startPosFull == -1 || startPosFull >= endPosFull)
					continue loopline1;

				spannable.setSpan(new BackgroundColorSpan(0x77FFFF00),
						startPosFull, endPosFull, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The text is set again after each span, so highlights build up on the same
				// spannable.
				txtRowSearchResult.setText(spannable, TextView.BufferType.SPANNABLE);
				

			}
		} catch (Exception e) {
			// Any exception during the mapping falls back to the text without highlights.
			txtRowSearchResult.setText(fullText);
		}
		myview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens PageActivity at the tapped result's row and doa, with Page 1 and Select 0.
				Intent pg2 = new Intent(_cntx, PageActivity.class);
				pg2.putExtra("Row", currentPosRes.row);
				pg2.putExtra("Page", 1);
				pg2.putExtra("Select", 0);
				pg2.putExtra("Doa", currentPosRes.doaId);
				pg2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				_cntx.startActivity(pg2);

			}
		});

		return myview;
	}

}
