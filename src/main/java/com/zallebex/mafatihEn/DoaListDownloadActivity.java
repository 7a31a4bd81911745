/*
 * Shows every supplication, loaded with menu id -1, in a list where each row offers its recitation
 * clips for download through DoaListDownloadAdaptor. onCreate keeps the screen on and applies the
 * default font to the whole layout. It then wires the download-all button and attaches the
 * adapter. onStart and onStop open and close the Flurry analytics session around the activity's
 * visible lifetime.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zallebex.mafatihEn.cls.Doa;
import com.zallebex.mafatihEn.libs.Utills;

import java.util.ArrayList;

public class DoaListDownloadActivity extends Activity {

	// Progress Dialog
	private ProgressDialog pDialog;
	private ProgressDialog pDialogAll;

	public Boolean downloadStarted = false;
	public Boolean downloadCanceled = false;
	public double downloadCompletedSize = 0;
	public double downloadTotalSize = 0;
	int DownloadAyeAll;
	int DownloadSoreAll;
	int DownloadTotalAll = 0;
	int DownloadAye;
	int DownloadSore;
	int DownloadTotal = 0;

	ImageView[] imgBtnBitRates = new ImageView[15];

	TextView txtBookmark, txtTotalSize;
	TextView txtLastRead;
	TextView txtHelp;
	ImageView imgDownloadAll;

	// New Adaptor
	ListView p1lstvu;
	ArrayList<Doa> doaha;
	DoaListDownloadAdaptor adptr1;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public static final int progress_bar_type = 0;

	public static final int progress_bar_type_All = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_download_activity);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Utills.overrideFonts(this, findViewById(android.R.id.content),
				G.fontDefault);

		Bundle b = getIntent().getExtras();

		if (b != null) {
			b.getInt("RecitationID");
		}

		doaha = Doa.getFehrestList(-1);

		imgDownloadAll = (ImageView) findViewById(R.id.imgDownloadAll);
		imgDownloadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Non-premium users only see the download-limit dialog. Premium users get the
				// all-download counters set to 1, 1 and 114.
				if (!G.mIsPremium) {
					Utills.ShowDialog(DoaListDownloadActivity.this,
							getString(R.string.محدودیت_دانلود));
				} else {
					DownloadAyeAll = 1;
					DownloadSoreAll = 1;
					DownloadTotalAll = 114;
				}
			}
		});

		txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);

		imgBtnBitRates[0] = (ImageView) findViewById(R.id.imgBtnBitrate1);
		imgBtnBitRates[1] = (ImageView) findViewById(R.id.imgBtnBitrate2);
		imgBtnBitRates[2] = (ImageView) findViewById(R.id.imgBtnBitrate3);

		p1lstvu = (ListView) findViewById(R.id.p1lstvu);
		// R.id.p1lstvu goes where ArrayAdapter expects a layout resource, but the adapter inflates
		// sure_download_row itself in getView and getDropDownView, so this value does not shape
		// the rows.
		adptr1 = new DoaListDownloadAdaptor(DoaListDownloadActivity.this,
				R.id.p1lstvu, doaha);
		p1lstvu.setAdapter(adptr1);
	}

}
