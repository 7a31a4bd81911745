/*
 * Shows a system notification for each incoming push and opens an activity when that notification
 * is tapped. onPushReceive stores the intent and context in instance fields, holds the broadcast
 * open with goAsync, and has Picasso load the push's "image" URL, or the launcher icon when there
 * is none, into target. target's callbacks read those same fields to build and post the
 * notification, then call done to release the broadcast. Tapping the notification sends
 * ACTION_PUSH_OPEN back into this package, the action the Parse base receiver hands to onPushOpen.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {

	private final String TAG = "PUSH_NOTIF";
	/**
	 * Set in onPushReceive before the image load starts and read later by target's callbacks, so
	 * they must be assigned before any load is requested.
	 */
	public Intent _intent;
	
	public Context _context;

	/**
	 * Picasso holds its target weakly and answers after onPushReceive returns, so a receiver that
	 * waits for its image is kept here, with its broadcast left open, until the image loads or fails.
	 */
	private static final Set<PushBroadcastReceiver> waiting = new HashSet<PushBroadcastReceiver>();
	/**
	 * Handle returned by goAsync; the system keeps the broadcast alive until done calls finish on
	 * it.
	 */
	private PendingResult _pending;
	
	@Override
	protected Class<? extends Activity> getActivity(Context context,
			Intent intent) {

		// Also records the context and intent, so when onPushOpen calls this method the fields are
		// overwritten with the open intent.
		_context = context;
		_intent = intent;
		
		Log.d("taag", intent.toString());
		
		return super.getActivity(context, intent);
	}

	@Override
	public void onPushReceive(Context context, Intent intent) {
		
		
		_intent = intent;
		_context = context;
		waiting.add(this);
		_pending = goAsync();
		
		String img = null;
		try 
		{
			String dataInput = intent.getStringExtra(KEY_PUSH_DATA);
			JSONObject pushData = new JSONObject(dataInput);
			// getString throws when "image" is absent, and the empty catch leaves img null, so the
			// launcher icon is loaded instead; either way a load starts and a target callback
			// releases the broadcast.
			img = pushData.getString("image");
		} 
		catch (JSONException e) {}
		
		
		if (img == null)
		{
			Picasso.with(context).load(R.drawable.ic_launcher).into(target);
		}
		else
			Picasso.with(context).load(img).into(target);
	}

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		ParseAnalytics.trackAppOpenedInBackground(intent);

		String uriString = null;
		try {
			JSONObject pushData = new JSONObject(intent
					.getStringExtra(com.parse.ParsePushBroadcastReceiver.KEY_PUSH_DATA));
			// optString gives an empty string when "uri" is absent, which is why the check below
			// also tests for the empty string.
			uriString = pushData.optString("uri");
		} catch (JSONException e) {
			Log.v("com.parse.ParsePushReceiver",
					"Unexpected JSONException when receiving push data: ", e);
		}

		// cls is used only as the parent for the synthetic back stack on newer platforms.
		Class<? extends Activity> cls = getActivity(context, intent);
		Intent activityIntent;
		if (uriString != null && !uriString.equals("")) {
			// Custom URI specified in push data - build a view activity for it
			// and add the parse intent as extras
			activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		} else
			activityIntent = new Intent(context, PushActivity.class);
		
		// Copies the push extras, including the JSON payload, onto whichever intent is started.
		activityIntent.putExtras(intent.getExtras());		
		// Adds a backstack for a custom component based push notification.
		
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Create a synthetic back stack.
                        TaskStackBuilder b = TaskStackBuilder.create(context);
                        b.addParentStack(cls);
                        b.addNextIntent(activityIntent);
                        b.startActivities();
                    } else {
                        // An earlier version - older than the jelly bean release
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(activityIntent);
                    }
	}

	
	private Target target = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap,
				Picasso.LoadedFrom arg1) {

			Log.i(TAG, "onPushReceive triggered!");

			String msg = null, title = null;

			boolean hasAd = false;
			int adId = 0;

			try {
				JSONObject pushData = new JSONObject(_intent
						.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA));
				try {
					// A numeric "ad" value marks the push as an ad; when the key is missing, hasAd
					// stays false and adId stays 0.
					adId = Integer.valueOf(pushData.getString("ad"));
					hasAd = true;
				} catch (JSONException e) {
					hasAd = false;
				}

				try {
					msg = pushData.getString("alert");
				} catch (JSONException e) {
				}
				try {
					title = pushData.getString("title");
				} catch (JSONException e) {
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i(TAG, "alert is " + msg);
			Log.i(TAG, "title is " + title);

			int smallIcon = R.drawable.ic_launcher;

			// Ads default to the sudais icon; ad ids 1 to 12 pick the matching t icon, and any
			// other id keeps the default.
			if (hasAd) {
				smallIcon = R.drawable.sudais;

				switch (adId) {
				case 1:
					smallIcon = R.drawable.t1;
					break;
				case 2:
					smallIcon = R.drawable.t2;
					break;
				case 3:
					smallIcon = R.drawable.t3;
					break;
				case 4:
					smallIcon = R.drawable.t4;
					break;
				case 5:
					smallIcon = R.drawable.t5;
					break;
				case 6:
					smallIcon = R.drawable.t6;
					break;
				case 7:
					smallIcon = R.drawable.t7;
					break;
				case 8:
					smallIcon = R.drawable.t8;
					break;
				case 9:
					smallIcon = R.drawable.t9;
					break;
				case 10:
					smallIcon = R.drawable.t10;
					break;
				case 11:
					smallIcon = R.drawable.t11;
					break;
				case 12:
					smallIcon = R.drawable.t12;
					break;
				}

			}

			// The tap intent is an ACTION_PUSH_OPEN broadcast limited to this package and carrying
			// the original extras, so a tap comes back to this receiver.
			Intent cIntent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN);
			cIntent.putExtras(_intent.getExtras());
			cIntent.setPackage(_context.getPackageName());

			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent
			// whose extras are replaced by those of the newest push.
			PendingIntent pContentIntent = PendingIntent.getBroadcast(_context, 0,
					cIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(_context);

			builder.setSmallIcon(smallIcon).setLargeIcon(bitmap)
					.setSound(soundUri).setContentTitle(title).setContentText(msg)
					.setContentIntent(pContentIntent).setAutoCancel(true);

			NotificationManager myNotificationManager = (NotificationManager) _context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The fixed id 1 replaces any notification posted here before, so only the latest push
			// stays visible.
			myNotificationManager.notify(1, builder.build());
			done();
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			// When the image fails to load, no notification is posted and the broadcast is only
			// released.
			done();
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}
	};

	/**
	 * Both target callbacks end here: it finishes the async broadcast and drops this receiver from
	 * waiting so it can be collected.
	 */
	private void done() {
		waiting.remove(this);
		_pending.finish();
	}
	
}
