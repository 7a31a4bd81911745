/*
 * Checks how the app turns a Parse push broadcast into a notification, and what tapping that
 * notification opens. setUp serves the app's own splash.png from a local HttpServer, so a payload
 * can name an image URL that really loads. push() clears all notifications, sends the broadcast
 * with a JSON payload and waits for notification id 1, returning null if none is posted within the
 * wait. open() fires the notification's content intent and returns the activity intent it started.
 * The last test checks TransActivity's layout on its own.
 */
package com.zallebex.mafatihEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParsePushBroadcastReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

	private HttpServer server;
	private String imageUrl;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png"));
		// Port 0 lets the system choose a free port, which is read back below to build imageUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push.png", exchange -> {
			// Sending the exact length lets the client read the whole PNG.
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/push.png";
		notifications = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Sends a push broadcast the way Parse delivers it and waits for its notification. */
	private Notification push(String data) throws Exception {
		// Clearing first means the wait only ends on a notification from this broadcast, not one
		// left by an earlier push in the same test.
		notifications.cancelAll();
		G.context.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
				.setPackage(G.context.getPackageName()).putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, data));
		// Waits on id 1, the id every expected notification is posted under; if nothing is posted
		// within about ten seconds, null is returned.
		TestData.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
		return shadowOf(notifications).getNotification(1);
	}

	private static Intent open(Notification notification) throws Exception {
		notification.contentIntent.send();
		// peek leaves the intent queued, so the get below still returns it.
		TestData.waitFor(() -> shadowOf((Application) G.context).peekNextStartedActivity() != null);
		return shadowOf((Application) G.context).getNextStartedActivity();
	}

	@Test
	public void pushPostsItsNotificationAndItsTapOpensPushActivity() throws Exception {
		Notification notification = push("{\"title\":\"New entry\",\"alert\":\"Read it today\",\"image\":\"" + imageUrl + "\"}");
		assertEquals("New entry", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Read it today", notification.extras.getString(Notification.EXTRA_TEXT));
		// With no ad field, the launcher icon is used as the small icon.
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		// The large icon comes from the image the local server served.
		assertNotNull(notification.getLargeIcon());

		Intent opened = open(notification);
		assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
		PushActivity activity = Robolectric.buildActivity(PushActivity.class, opened).setup().get();
		assertEquals("New entry", ((TextView) activity.findViewById(R.id.txtMessageTitle)).getText().toString());
		assertEquals("Read it today", ((TextView) activity.findViewById(R.id.txtMessageBody)).getText().toString());
	}

	@Test
	public void tapOnAPushWithAUriViewsIt() throws Exception {
		Intent opened = open(push("{\"title\":\"Site\",\"alert\":\"Visit\",\"uri\":\"http://localhost/news\"}"));
		// A uri field makes the tap an ACTION_VIEW of that address instead of opening
		// PushActivity.
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/news", opened.getDataString());
	}

	@Test
	public void adChoosesTheSmallIcon() throws Exception {
		// ad 3 and 12 select t3 and t12, while 13 gives sudais instead.
		assertEquals(R.drawable.t3, push("{\"title\":\"a\",\"alert\":\"b\",\"ad\":\"3\"}").getSmallIcon().getResId());
		assertEquals(R.drawable.t12, push("{\"title\":\"a\",\"alert\":\"b\",\"ad\":\"12\"}").getSmallIcon().getResId());
		assertEquals(R.drawable.sudais, push("{\"title\":\"a\",\"alert\":\"b\",\"ad\":\"13\"}").getSmallIcon().getResId());
	}

	@Test
	public void imageThatFailsToLoadPostsNothing() throws Exception {
		// Replacing push with missing in the path makes the server answer 404, and no notification
		// is posted, so push returns null after its wait.
		assertNull(push("{\"title\":\"a\",\"alert\":\"b\",\"image\":\"" + imageUrl.replace("push", "missing") + "\"}"));
	}

	@Test
	public void transActivityShowsTheTransLayout() {
		TransActivity trans = Robolectric.buildActivity(TransActivity.class).setup().get();
		android.view.ViewGroup content = (android.view.ViewGroup) trans.findViewById(android.R.id.content);
		// The content frame's first child is the root of the inflated layout, and that root's
		// first child is the text checked.
		TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("Translation", text.getText().toString());
	}
}
