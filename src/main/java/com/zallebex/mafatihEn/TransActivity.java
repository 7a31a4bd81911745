package com.zallebex.mafatihEn;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only shows the trans layout. Nothing else is set up here.
 */
public class TransActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans);
	}
}
