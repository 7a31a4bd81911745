/*
 * Runs a text search over the text table joined with doa and lists the matching rows. The search
 * button and the keyboard's search action both call StartSearch and then hide the keyboard.
 * StartSearch normalizes the query, picks the column to match from the checked radio button,
 * copies every matching row into a Matn, and hands the list to SearchActivityAdapter. The list
 * grows in steps as the user scrolls, because the scroll listener raises the adapter's count field
 * directly. Editing the query hides the previous result count until the next search.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallebex.mafatihEn.cls.Matn;
import com.zallebex.mafatihEn.libs.DatabaseHelper;

import java.util.ArrayList;

public class SearchActivity extends Activity {

	LinearLayout pBottom, pUp, pLeft, pRight;
	EditText edtSearchText;
	ListView resultListView;
	TextView txtSearchResult, rowSearchNumber, rowSearchName, rowSearchResult;
	RadioButton radioSearchList, radioSearchTranslate, radioSearchText;
	
	ImageView btnSearch;

	String filter;


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		pRight = (LinearLayout) findViewById(R.id.panRight);
		pLeft = (LinearLayout) findViewById(R.id.panLeft);
		pUp = (LinearLayout) findViewById(R.id.panUp);
		pBottom = (LinearLayout) findViewById(R.id.panBottom);

		edtSearchText = (EditText) findViewById(R.id.edtSearchText);
		//Typeface
		Typeface tpfont = Typeface.createFromAsset(
				getAssets(),
				"fonts/"
						+ getResources().getStringArray(R.array.FontNames)[G.FontNameID]);
		edtSearchText.setTypeface(G.fontDefault);
		resultListView = (ListView) findViewById(R.id.search_lv);
		txtSearchResult = (TextView) findViewById(R.id.txtSearchResult);
		txtSearchResult.setTypeface(G.fontDefault);
		radioSearchList = (RadioButton) findViewById(R.id.radioSearchList);
		radioSearchText= (RadioButton) findViewById(R.id.radioSearchText);
		radioSearchTranslate= (RadioButton) findViewById(R.id.radioSearchTranslate);
		
		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartSearch(edtSearchText.getText());
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
			}
		});
		
		edtSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				// Hides the previous result summary as soon as the query is edited, so the count
				// from the last search disappears while typing.
				txtSearchResult.setVisibility(View.GONE);
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // The listener returns true for every action, so all editor actions are consumed,
	            // but only the search action runs a query.
	            if(actionId == EditorInfo.IME_ACTION_SEARCH)
	            {
	            	
	            	StartSearch(edtSearchText.getText());
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearchText.getWindowToken(), 0);
	            }
	            return true;
	        }
	    });
	}

	protected void StartSearch(Editable s) {

		// Replaces two characters in the query with fixed substitutes before matching, so either
		// form of those characters that the user types is searched as the substitute.
		filter = s.toString().replace('\u06cc', '\u064a').replaceAll("\u06a9", "\u0643");

		String whr = "";
		String[] whrArgs = null;
		
		// The query is bound as a parameter wrapped in % wildcards, so matching is a substring
		// LIKE. For the list option, the clause 1=2 matches no rows and the not-found message
		// shows. If no option is checked, whr stays empty and every joined row is returned.
		if(radioSearchText.isChecked()){
			whr = " where t_searchText like ?";
			whrArgs = new String[] { "%" + filter + "%" };
		}else if(radioSearchTranslate.isChecked()){
			whr = " where t_translate like ?";
			whrArgs = new String[] { "%" + filter + "%" };
		}else if(radioSearchList.isChecked()){
			whr = " where 1=2";
		}
		
		
		// SELECT * over the join supplies both the t_ columns and the doa columns d_id and
		// d_title, all of which are read by name below.
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT * FROM [text] t INNER JOIN  doa d ON t.d_id = d.d_id  "+whr, whrArgs);

		final ArrayList<Matn> resList = new ArrayList<Matn>();
		
		if (cur.getCount() > 0) {

			txtSearchResult.setText(cur.getCount() + getString(R.string.مورد_یافت_شد));
			txtSearchResult.setVisibility(View.VISIBLE);
			while (cur.moveToNext()) {
				
				// Fifteen time positions are read per row; the first one becomes the current
				// position because the selected index is fixed at 0.
				int[] mTimePos = new int[] {
						
						cur.getInt(cur.getColumnIndex("t_time1"))
						, cur.getInt(cur.getColumnIndex("t_time2"))
						, cur.getInt(cur.getColumnIndex("t_time3"))
						, cur.getInt(cur.getColumnIndex("t_time4"))
						, cur.getInt(cur.getColumnIndex("t_time5"))
						, cur.getInt(cur.getColumnIndex("t_time6"))
						, cur.getInt(cur.getColumnIndex("t_time7"))
						, cur.getInt(cur.getColumnIndex("t_time8"))
						, cur.getInt(cur.getColumnIndex("t_time9"))
						, cur.getInt(cur.getColumnIndex("t_time10"))
						, cur.getInt(cur.getColumnIndex("t_time11"))
						, cur.getInt(cur.getColumnIndex("t_time12"))
						, cur.getInt(cur.getColumnIndex("t_time13"))
						, cur.getInt(cur.getColumnIndex("t_time14"))
						, cur.getInt(cur.getColumnIndex("t_time15"))
						
				};
				
				int mSelectedReciter = 0;
				int mCurrentTimePos = mTimePos[mSelectedReciter];
				
				resList.add(new Matn(cur.getInt(cur.getColumnIndex("t_row")),
						cur.getString(cur.getColumnIndex("t_title")),
						cur.getString(cur.getColumnIndex("t_text")),
						cur.getString(cur.getColumnIndex("t_searchText"))
						,cur.getString(cur.getColumnIndex("t_translate"))
						,cur.getString(cur.getColumnIndex("t_transliteration"))
						,cur.getString(cur.getColumnIndex("t_description"))
						
						, cur.getInt(cur.getColumnIndex("t_mainText")),
						cur.getInt(cur.getColumnIndex("t_hasSound")),
						cur.getInt(cur.getColumnIndex("t_page")),mTimePos,mCurrentTimePos
						

						, cur.getInt(cur.getColumnIndex("d_id"))
						, cur.getString(cur.getColumnIndex("d_title"))

				));

			}
			// Closed only after every row has been copied into resList, which the adapter and the
			// scroll listener go on using.
			cur.close();

			resultListView.setVisibility(View.VISIBLE);
			final SearchActivityAdapter saa = new SearchActivityAdapter(this,
					resList, filter);
			// Paging: the adapter starts by showing at most 10 rows, and each time the last row
			// comes into view it reveals five more, or whatever remains. With 23 results the shown
			// count goes 10, 15, 20, then 23, after which loadedCount equals resCount and nothing
			// more changes.
			resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					boolean thresholdReached = (firstVisibleItem
							+ visibleItemCount >= totalItemCount);
					if (thresholdReached) {

						int loadedCount = saa.count;
						int resCount = resList.size();
						if ((loadedCount + 5) <= resCount) {
							saa.count += 5;
							saa.notifyDataSetChanged();
						} else {
							if (loadedCount != resCount) {
								saa.count = resCount;
								saa.notifyDataSetChanged();
							}
						}

					}
				}
			});
			// Each search installs a new adapter and a new scroll listener, replacing the previous
			// results.
			resultListView.setAdapter(saa);
			return;
		} else {
			cur.close();
			resultListView.setVisibility(View.GONE);
			txtSearchResult.setText(getString(R.string.یافت_نشد));
			txtSearchResult.setVisibility(View.VISIBLE);
		}

	}

}
