/*
 * Splash screen that shows the version name, applies the default font to all views, and after a
 * fixed delay opens FehrestActivity and closes itself. In debuggable builds it also shows a fixed
 * message dialog. If the music stream is muted, it raises that stream's volume to 1. The back
 * button is ignored while the splash is showing.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallebex.mafatihEn.libs.Utills;

public class SplashActivity extends Activity {

	private static int SPLASH_TIME_OUT = 500;

	LinearLayout pBottom, pUp, pLeft, pRight, pMain;


	
	SharedPreferences preferences = null;

	private String PACKAGENAME = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Tests the FLAG_DEBUGGABLE bit in the running app's info.
		boolean isDebuggable =  ( 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) );
		if(isDebuggable)
			Utills.ShowDialog(this, "\u062d\u0627\u0644\u062a Debug \u0641\u0639\u0627\u0644 \u0627\u0633\u062a");
		

		pRight = (LinearLayout) findViewById(R.id.panRight);
		pLeft = (LinearLayout) findViewById(R.id.panLeft);
		pUp = (LinearLayout) findViewById(R.id.panUp);
		pBottom = (LinearLayout) findViewById(R.id.panBottom);
		pMain = (LinearLayout) findViewById(R.id.pan_main);


		preferences = getSharedPreferences(PACKAGENAME, 0);

		PACKAGENAME = getClass().getName();

		TextView txtVersionName =  (TextView) findViewById(R.id.txtVersionName);
		txtVersionName.setText(getString(R.string.نسخه)+" "+G.versionName);
		
		Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);
		  AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // Only a fully muted music stream is changed, and any nonzero volume is left alone;
	        // flags 0 means no volume UI is shown.
	        if (currentVolume == 0) {
	            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
	        }

		// The delay passed to postDelayed below is this 2000 ms value, not the static field's
		// initial 500 ms.
		SPLASH_TIME_OUT = 2000;
		

		Animation rotate = AnimationUtils.loadAnimation(G.context, R.anim.zoomin);
		findViewById(R.id.imgMafatih).startAnimation(rotate);
		new LongOperation().execute("");
		// After the delay, starts FehrestActivity with fade animations and finishes the splash, so
		// going back does not return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity

				Intent intent = new Intent(SplashActivity.this, FehrestActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.overridePendingTransition(R.anim.fade_out,
						R.anim.fade_in);
				// close this activity
				finish();

			}
		}, SPLASH_TIME_OUT);

	}
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Empty, so pressing back does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
	}
}
