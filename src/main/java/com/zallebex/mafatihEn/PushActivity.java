/*
 * Displays a tapped push. The push data string from the launching intent is parsed as JSON, and
 * its title and alert fields fill the two text views.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the title and the text of the push that was tapped.
 */
public class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		try {
			// Missing keys give empty text through optString; malformed JSON leaves both views as
			// the layout has them.
			JSONObject data = new JSONObject(getIntent().getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA));
			((TextView) findViewById(R.id.txtMessageTitle)).setText(data.optString("title"));
			((TextView) findViewById(R.id.txtMessageBody)).setText(data.optString("alert"));
		} catch (JSONException e) {
		}
	}
}
