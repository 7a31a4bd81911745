/*
 * Builds the index screen. The first item always opens the favourites list, and each following
 * item is bound, in f_order, to one row of the fasl table. Every bound item starts DoaListActivity
 * with the row's id and title as extras. Items left over when the rows run out are hidden.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallebex.mafatihEn.libs.DatabaseHelper;
import com.zallebex.mafatihEn.libs.Utills;

/**
 * The index: m0 opens the favourites, m1 to m12 open the fasl menus in f_order. Items with no
 * menu are hidden.
 */
public class FehrestActivity extends Activity {

	static final int[] MENU_ITEMS = { R.id.m0, R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6,
			R.id.m7, R.id.m8, R.id.m9, R.id.m10, R.id.m11, R.id.m12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fehrest_activity);
		Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

		// -100 is the menu id DoaListActivity receives for the favourites, and the tests read the
		// favourites back through Doa.getFehrestList(-100).
		bindMenu((TextView) findViewById(MENU_ITEMS[0]), -100, getString(R.string.Favorites_List));
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT f_id, f_title FROM fasl ORDER BY f_order", null);
		int item = 1;
		// Stops at whichever runs out first: with three fasl rows, m1 to m3 are bound and item is
		// 4 on exit.
		while (cur.moveToNext() && item < MENU_ITEMS.length)
			bindMenu((TextView) findViewById(MENU_ITEMS[item++]), cur.getInt(0), cur.getString(1));
		cur.close();
		// Continues from where binding stopped, so with three rows m4 to m12 are set to GONE and
		// leave no gap.
		for (; item < MENU_ITEMS.length; item++)
			findViewById(MENU_ITEMS[item]).setVisibility(View.GONE);
	}

	private void bindMenu(TextView menu, final int menuID, final String topText) {
		menu.setText(topText);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FehrestActivity.this, DoaListActivity.class);
				intent.putExtra("menuID", menuID);
				intent.putExtra("topText", topText);
				startActivity(intent);
			}
		});
	}
}
