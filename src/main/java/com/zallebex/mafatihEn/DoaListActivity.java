/*
 * Shows the supplication list for one menu, with section headers that stay pinned at the top while
 * scrolling. onCreate reads the menu id and title from the launching intent and loads the entries
 * through Doa.getFehrestList. It hands them to the nested adapter, which draws each row as either
 * a header or a tappable entry that opens PageActivity. A few display flags survive recreation
 * through the saved-instance bundle and are read back before the list is built.
 */
package com.zallebex.mafatihEn;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.zallebex.mafatihEn.cls.Doa;
import com.zallebex.mafatihEn.cls.Matn;

import java.util.ArrayList;

public class DoaListActivity extends ListActivity implements View.OnClickListener {

	/**
	 * The view type comes straight from each Doa's isSection value, so the list must hold only 0
	 * or 1 there; type 1 rows are the headers that PinnedSectionListView pins.
	 */
	public class SimpleAdapter extends ArrayAdapter<Doa> implements
			PinnedSectionListView.PinnedSectionListAdapter {

		LayoutInflater inflater;
		public Context con;
		private final ArrayList<Doa> lst;

		protected void prepareSections(int sectionsNumber) {
		}

		protected void onSectionAdded(ClipData.Item section, int sectionPosition) {
		}

		public SimpleAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<Doa> list) {
			super(context, resource, textViewResourceId, list);
			inflater = LayoutInflater.from(context);
			this.con = context;
			this.lst = list;
		}

		public ArrayList<Doa> getItems() {
			return lst;
		}

		@Override
		public Doa getItem(int position) {
			return lst.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View rowView;
			final TextView textView;
			// A fresh row is inflated on every call and convertView is never reused, so each entry
			// row gets its own click listener and tint.
			if (getItemViewType(position) == 1) {
				rowView = inflater.inflate(R.layout.doa_row_section, parent, false);
				textView = (TextView) rowView.findViewById(R.id.listTextView);
			} else {
				rowView = inflater.inflate(R.layout.doa_row_simple, parent, false);
				textView = (TextView) rowView.findViewById(R.id.example_text_view);

				// The tint follows list position, and headers count toward it, e.g. an entry at
				// position 3 gets the second colour.
				if (position % 2 == 0)
					rowView.setBackgroundColor(Color
							.parseColor("#77d8ccbe"));
				else
					rowView.setBackgroundColor(Color
							.parseColor("#77e4e1d9"));
				// The position is copied into a final local because the anonymous listener can
				// only capture final variables.
				final int pos=position;
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Opens the reader at page 1 of this entry; Row is looked up from Matn for
						// page 1 and the entry id, and Select is passed as 0.
						Intent pg2 = new Intent(getContext(),
								PageActivity.class);
						pg2.putExtra("Row", Matn.getFirstRowByPage(1,
								getItems().get(pos).id));
						pg2.putExtra("Page", 1);
						pg2.putExtra("Select", 0);
						pg2.putExtra("Doa", getItems()
								.get(pos).id);

						pg2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(pg2);
					}
				});
			}
			
			textView.setTag("" + position);
			textView.setText(getItem(position).name);
			textView.setTypeface(G.fontTrans);
			return rowView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A value other than 0 or 1 here would fall outside the two view types declared by
			// getViewTypeCount.
			return lst.get(position).isSection;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

	}

	private final String TAG = "PinnedSectionListActivity";

	private boolean hasHeaderAndFooter = false;

	@Override
	public void onClick(View v) {
		Toast.makeText(this, "Item: " + v.getTag(), Toast.LENGTH_SHORT).show();
	}

	private boolean isFastScroll = false;
	private boolean addPadding = false;
	private boolean isShadowVisible = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doa_list_activity);

		// The restored flags are read before initializeAdapter and initializePadding run, because
		// both of them use these flags.
		if (savedInstanceState != null) {
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
			addPadding = savedInstanceState.getBoolean("addPadding");
			isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
			hasHeaderAndFooter = savedInstanceState
					.getBoolean("hasHeaderAndFooter");
		}
		// The launching intent must carry extras; menuID picks which entries Doa.getFehrestList
		// returns and topText becomes the heading.
		Bundle extras = getIntent().getExtras();
		TextView tx_Title = (TextView) findViewById(R.id.textView1);
		Integer menuID = extras.getInt("menuID");
		String topText = extras.getString("topText");
		tx_Title.setText(topText);
		initializeAdapter(menuID);
		initializePadding();

	}

	@SuppressLint("NewApi")
	private void initializeAdapter(int menuID) {
		getListView().setFastScrollEnabled(isFastScroll);
		ArrayList<Doa> doaha = Doa.getFehrestList(menuID);
		setListAdapter(new SimpleAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, doaha));
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFastScroll", isFastScroll);
		outState.putBoolean("addPadding", addPadding);
		outState.putBoolean("isShadowVisible", isShadowVisible);
		outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
	}

	private void initializePadding() {
		float d = getResources().getDisplayMetrics().density;
		// When enabled, the padding is 16 density-independent pixels, e.g. 32 px at density 2.0;
		// otherwise it is zero.
		int p = addPadding ? (int) (16 * d) : 0;
		getListView().setPadding(p, p, p, p);
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
