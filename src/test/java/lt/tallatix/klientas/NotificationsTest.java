/*
 * Tests the background poll from end to end. A broadcast reaches the app's receiver, which starts
 * MyIntentService. The service asks the site for news, posts notifications and arms the next
 * UPDATE alarm. The tests act as other members through a second-device logIn, fire that alarm and
 * run the services by hand. They then check the notifications, open each content intent through
 * Main and check the screen it leads to. Other tests cover the notification table, per-member
 * switches for each kind of notification, registration and unregistration, and the helper classes
 * that post their own notifications. Every test first needs a logged-in menu so that prefs hold
 * the member's id.
 */
package lt.tallatix.klientas;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import lt.tallatix.klientas.addittionals.NotifHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background poll, the notifications it posts, opening them, and the list of notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@BeforeClass
	public static void site() throws Exception {
		// Runs once for the class, before any test.
		Site.start();
	}

	static Application app() {
		// The application is the target for broadcasts and system services and holds the queue of
		// started services.
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the services that the receiver started (as the system would), each on its intent. */
	static void runServices() {
		// Idling first lets queued broadcasts reach the receiver, so their service starts are in
		// the queue before it is drained.
		ShadowLooper.idleMainLooper();
		// The queue is read again after every run, so services started while handling are also
		// run. Starts for other classes are taken off and dropped.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(MyIntentService.class.getName()))
				Robolectric.buildIntentService(MyIntentService.class, i).create().handleIntent();
		}
	}

	/** Fires the update alarm that the last poll armed, and runs the poll it starts. */
	static void fireUpdateAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
		// getNextScheduledAlarm removes the alarm from the shadow's list, so each call consumes
		// the alarm the latest poll armed.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull("the poll arms its next run", alarm);
		assertEquals("lt.tallatix.klientas.intent.UPDATE", shadowOf(alarm.operation).getSavedIntent().getAction());
		// Sending the pending intent delivers UPDATE to the receiver as the system would.
		// runServices then performs the poll it triggers.
		alarm.operation.send();
		runServices();
	}

	/** Site.logIn as another device, reading the header as the server sends it ("Set-cookie"); returns its Cookie header. */
	static String logIn(String name) throws Exception {
		// A separate connection gets its own session, so the other member acts without touching
		// the app's stored cookies.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.site.example/login.php?login=" + name + "&pass=slaptas1")
				.openConnection();
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
			if ("set-cookie".equalsIgnoreCase(h.getKey())) for (String v : h.getValue()) cookie.append(v.split(";")[0]).append("; ");
		return cookie.toString();
	}

	static List<Notification> posted() {
		// This is the list of all notifications currently posted to the shadow manager.
		return shadowOf((NotificationManager) app().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void aFriendInvitationIsPolledPostedAndOpensTheInvitations() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		runServices(); // the log-in's REGISTER and UPDATE broadcasts
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		// The other member invites me through the site, and error 0 confirms that the invitation
		// was recorded.
		JsonObject r = Site.post("https://api.socialsite.example/anketa_c.php", logIn(other), "w", "draugai", "f", "invite",
				"id", me, "msg", "");
		assertEquals(0, r.get("error").getAsInt());

		fireUpdateAlarm();
		// The poll stores the number of pending invitations in prefs as well as posting one
		// notification.
		assertEquals(1, LoginTest.prefs().getInt("finvite", 0));
		List<Notification> shown = posted();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("Gavote naują kvietimą į draugus",
				shadowOf(n).getContentText().toString());

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The content intent is started as Main would be. Main then forwards to Draugai with the
		// "&invites" option and my id.
		Main main = (Main) Site.open(open);
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(Draugai.class.getName(), target.getComponent().getClassName());
		assertEquals("&invites", target.getStringExtra("option"));
		assertEquals(me, target.getStringExtra("id"));
	}

	@Test
	public void anAcceptedInvitationIsListedAndOpensTheFriends() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-3-2");
		MainMenu menu = Site.menu(me);
		runServices();
		// The login answer is JSON, and the other member's id is read from user_data.user_id
		// without a cookie.
		String otherId = Site.post("http://api.site.example/login.php", null, "login", other, "pass", "slaptas1")
				.getAsJsonObject("user_data").get("user_id").getAsString();
		String url = "https://api.socialsite.example/anketa_c.php";
		Site.post(url, logIn(me), "w", "draugai", "f", "invite", "id", otherId, "msg", "");
		// The acceptance is what creates a notification for me, and its text is the other member's
		// name followed by confirmFinvite.
		Site.post(url, logIn(other), "w", "draugai", "f", "accept", "id", LoginTest.prefs().getString("id", ""));
		fireUpdateAlarm();
		assertEquals(other + menu.getString(R.string.confirmFinvite), shadowOf(posted().get(0)).getContentText().toString());
		// Posting them marked them read on the site (w=notifi ra=true): the next poll brings none.
		assertEquals(0, Site.post("https://api.notifyapp.example/notifications.php", logIn(me)).getAsJsonObject("data")
				.getAsJsonArray("notifications").size());

		NotificationTable table = Robolectric.buildActivity(NotificationTable.class).setup().get();
		// Rows load in the background. Children 0 and 1 come before the first notification row at
		// index 2.
		Site.until(() -> ((TableLayout) table.findViewById(R.id.notif_table)).getChildCount() > 2);
		View row = ((TableLayout) table.findViewById(R.id.notif_table)).getChildAt(2);
		assertEquals(other + menu.getString(R.string.confirmFinvite),
				((TextView) row.findViewById(R.id.notif_event_text)).getText().toString());
		row.findViewById(R.id.notification_wraper).performClick();
		Site.until(() -> shadowOf(table).peekNextStartedActivity() != null);
		assertEquals(Draugai.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
		// Opening the row deletes the stored notification, so the local table is empty afterwards.
		assertEquals(0, new DBClass(table).GetNotifications().getCount());
	}

	@Test
	public void aLetterRefreshesTheMenuBadgeAndItsNotificationOpensTheMailbox() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		runServices();
		GridView grid = (GridView) menu.findViewById(R.id.mm_grid_view);
		// The old adapter is kept so the test can tell that the menu built a new one after the
		// poll.
		ListAdapter before = grid.getAdapter();
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		Site.post("https://api.mailsite.example/pastas_c.php", logIn(other), "w", "siusti", "u2", me, "msg", "Labas");
		fireUpdateAlarm();
		ShadowLooper.idleMainLooper();
		assertNotSame("UPDATED_RELOAD rebuilt the menu", before, grid.getAdapter());
		// Tile 2 is the inbox, and one letter gives "+1".
		TextView badge = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.grid_item_indicator_tv);
		assertEquals("+1", badge.getText().toString());
		Notification n = posted().get(0);
		assertEquals(menu.getString(R.string.newMails), shadowOf(n).getContentText().toString());

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Main main = (Main) Site.open(open);
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(Pastas.class.getName(), target.getComponent().getClassName());
		// Pastas receives the id under "ID", while Draugai used "id".
		assertEquals(me, target.getStringExtra("ID"));
		// The same notification opened again shows the log-in screen instead, which logs in with the saved cookies.
		Main again = (Main) Site.open(open);
		// The second open goes through log-in, which works in the background, so the test waits
		// for its start.
		Site.until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertNotNull(again.findViewById(R.id.login_button));
		assertEquals(MainMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theReceiverHandsItsActionsToTheServiceAndUnregisterEndsThePolling() throws Exception {
		Site.menu();
		runServices();
		// Each broadcast must reach MyIntentService with the same action. Entries 7 (REGISTRATION)
		// and 8 (UNREGISTER) are run further down.
		String[] actions = {"lt.tallatix.klientas.intent.REGISTER", "lt.tallatix.klientas.intent.UPDATE",
				"lt.tallatix.klientas.intent.SINGLE_LOC_UPDATE", "lt.tallatix.klientas.intent.OPEN_A_FILE",
				"android.net.conn.CONNECTIVITY_CHANGE", "android.location.PROVIDERS_CHANGED",
				"com.google.android.c2dm.intent.RECEIVE", "com.google.android.c2dm.intent.REGISTRATION",
				"lt.tallatix.klientas.intent.UNREGISTER"};
		Intent[] handed = new Intent[actions.length];
		for (int i = 0; i < actions.length; i++) {
			// Every broadcast carries registration_id so that REGISTRATION has a key to send to
			// the site.
			app().sendBroadcast(new Intent(actions[i]).putExtra("registration_id", "raktas1"));
			ShadowLooper.idleMainLooper();
			handed[i] = shadowOf(app()).getNextStartedService();
			assertEquals(MyIntentService.class.getName(), handed[i].getComponent().getClassName());
			assertEquals(actions[i], handed[i].getAction());
		}
		// A registration id from GCM goes to gcm.php and is kept once the server takes it.
		Robolectric.buildIntentService(MyIntentService.class, handed[7]).create().handleIntent();
		assertEquals("raktas1", LoginTest.prefs().getString("gcmraktas", ""));
		// Unregistering (log-out) forgets everything and cancels the update alarm.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
		// peek leaves the alarm in place, so the check after unregistering sees whether the
		// service cancelled it.
		assertNotNull(alarms.peekNextScheduledAlarm());
		Robolectric.buildIntentService(MyIntentService.class, handed[8]).create().handleIntent();
		// An empty cvalue shows that the stored session cookie was cleared.
		assertEquals("", LoginTest.prefs().getString("cvalue", ""));
		assertEquals(null, alarms.peekNextScheduledAlarm());
	}

	@Test
	public void aTypeSwitchedOffPostsNothingWhileOthersStillShow() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		// Switches for each kind of notification live in prefs named TALLATIX_ plus the member id.
		// Only invitations are turned off here.
		app().getSharedPreferences("TALLATIX_" + me, 0).edit().putBoolean("n_friend_invite", false).commit();
		runServices();
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		String cookie = logIn(other);
		Site.post("https://api.socialsite.example/anketa_c.php", cookie, "w", "draugai", "f", "invite", "id", me, "msg", "");
		Site.post("https://api.mailsite.example/pastas_c.php", cookie, "w", "siusti", "u2", me, "msg", "Labas");
		fireUpdateAlarm();
		// The invitation count is still saved even though its notification is suppressed. Only the
		// letter is posted.
		assertEquals(1, LoginTest.prefs().getInt("finvite", 0));
		assertEquals(1, posted().size());
		assertEquals(menu.getString(R.string.newMails), shadowOf(posted().get(0)).getContentText().toString());
	}

	@Test
	public void aBatchEndingInATypeSwitchedOffIsStillMarkedRead() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-3-2");
		MainMenu menu = Site.menu(me);
		String myId = LoginTest.prefs().getString("id", "");
		// New mail is switched off, and the letter is sent last. The batch ends with a kind that
		// posts nothing, yet the earlier acceptance still shows.
		app().getSharedPreferences("TALLATIX_" + myId, 0).edit().putBoolean("n_new_mail", false).commit();
		runServices();
		String cookie = logIn(other), url = "https://api.socialsite.example/anketa_c.php";
		Site.post(url, logIn(me), "w", "draugai", "f", "invite", "id", ProfilesTest.id(other), "msg", "");
		Site.post(url, cookie, "w", "draugai", "f", "accept", "id", myId);
		Site.post("https://api.mailsite.example/pastas_c.php", cookie, "w", "siusti", "u2", myId, "msg", "Labas");
		fireUpdateAlarm();
		assertEquals(1, posted().size());
		assertEquals(other + menu.getString(R.string.confirmFinvite), shadowOf(posted().get(0)).getContentText().toString());
		// An empty answer on the next request proves the whole batch was marked read, including
		// the suppressed last item.
		assertEquals(0, Site.post("https://api.notifyapp.example/notifications.php", logIn(me)).getAsJsonObject("data")
				.getAsJsonArray("notifications").size());
	}

	@Test
	public void notifHelperAndNotifManPostTheirs() {
		NotifHelper helper = new NotifHelper(app());
		// Both calls leave a single notification, so the failure replaces the upload one. Code 24
		// gives the banned-upload text.
		helper.ShowStartUploading();
		helper.ShowUploadFailed(24);
		assertEquals(1, posted().size());
		assertEquals(app().getString(R.string.ferr_banned_upload), shadowOf(posted().get(0)).getContentText().toString());
		// Building a NotifMan alone posts notification 0.
		new NotifMan(app());
		Notification man = shadowOf((NotificationManager) app().getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("tekstas", shadowOf(man).getContentText().toString());
	}

	@Test
	public void aCommentAndALikeAreNotifiedAndOpenTheirScreens() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		runServices();
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		String cookie = logIn(other), url = "https://api.dating-site.example/anketa_c.php";
		assertEquals(0, Site.post(url, cookie, "w", "komentarai", "f", "add", "cmsg", "Labas", "id", me).get("error").getAsInt());
		assertEquals(0, Site.post(url, cookie, "w", "ivertinimas", "f", "like", "id", me, "msg", "").get("error").getAsInt());
		fireUpdateAlarm();
		List<Notification> shown = posted();
		assertEquals(2, shown.size());
		String[] texts = {"Gavote naują įvertinimą",
				menu.getString(R.string.you_have) + menu.getString(R.string.newPrCommentSingle)};
		Class<?>[] targets = {Ivertinimai.class, Komentarai.class};
		for (int k = 0; k < 2; k++) {
			// The two notifications may arrive in either order, so each expected text picks
			// whichever one matches it.
			Notification n = shadowOf(shown.get(0)).getContentText().toString().equals(texts[k]) ? shown.get(0) : shown.get(1);
			assertEquals(texts[k], shadowOf(n).getContentText().toString());
			Intent target = shadowOf(Site.open(shadowOf(n.contentIntent).getSavedIntent())).getNextStartedActivity();
			assertEquals(targets[k].getName(), target.getComponent().getClassName());
			// Ivertinimai takes the id under "id", while Komentarai uses "ID".
			assertEquals(me, target.getStringExtra(k == 0 ? "id" : "ID"));
		}
	}
	@Test
	public void aGiftAndAProfileViewReachTheMenuAndTheGiftOpensTheGifts() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		runServices();
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		String cookie = logIn(other), api = "https://api.dating.example/";
		assertEquals(0, Site.post(api + "gifts_c.php", cookie, "w", "send", "uid", me, "gi", "1", "text", "Sveikinu")
				.get("error").getAsInt());
		// Requesting my profile as the other member counts as a view. Together with the gift, this
		// makes the "+1" on tile 1.
		assertEquals(0, Site.post(api + "anketa_new.php?w=apie-mane&id=" + me, cookie).get("error").getAsInt());
		fireUpdateAlarm();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) menu.findViewById(R.id.mm_grid_view);
		TextView badge = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_indicator_tv);
		assertEquals("+1", badge.getText().toString());
		Notification n = posted().get(0);
		assertEquals("Gavote naują dovanėlę",
				shadowOf(n).getContentText().toString());

		Main main = (Main) Site.open(shadowOf(n.contentIntent).getSavedIntent());
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(Dovaneles.class.getName(), target.getComponent().getClassName());
		assertEquals(me, target.getStringExtra("ID"));
		assertTrue(target.getBooleanExtra("priminimas", false));
		// Main starts Dovaneles first and MainMenu second, in that order in the queue.
		assertEquals("the back stack under it", MainMenu.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAlbumPhotosCommentIsNotifiedAndOpensThatPhotoWithItsComments() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-3-2");
		String cookie = Site.logIn(me), myId = ProfilesTest.id(me);
		AlbumsTest.upload(cookie, 1);
		// The photo id is taken from the first entry of album 1, which holds the one photo just
		// uploaded.
		String photo = AlbumsTest.album(cookie, myId, 1).getAsJsonArray("fotos").get(0).getAsJsonObject().get("id").getAsString();
		Site.menu(me);
		runServices();
		assertEquals(0, Site.post("https://api.photoalbum.example/albumas_c.php", logIn(other), "f", "add_comment", "pid", photo,
				"cmsg", "Graži nuotrauka").get("error").getAsInt());
		fireUpdateAlarm();
		Intent target = shadowOf(Site.open(shadowOf(posted().get(0).contentIntent).getSavedIntent())).getNextStartedActivity();
		assertEquals(AlbumoNuotraukosKomentarai.class.getName(), target.getComponent().getClassName());
		assertEquals(photo, target.getStringExtra("fotoid"));
		TableLayout comments = (TableLayout) Site.open(target).findViewById(R.id.comment_table);
		Site.until(() -> comments.getChildCount() == 1);
	}

	@Test
	public void aProfilePhotosCommentIsHeldNotifiedAndOpensThatPhotoWithItsComments() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-3-2");
		String cookie = Site.logIn(me), myId = ProfilesTest.id(me);
		PhotosTest.upload(cookie, 1, PhotosTest.png(0xff0000));
		// The profile photo is found in album 2 by its md value, which the comments screen expects
		// under "foto".
		String md = AlbumsTest.album(cookie, myId, 2).getAsJsonArray("fotos").get(0).getAsJsonObject().get("md").getAsString();
		// The commenting is done in the app as the other member, so the comment takes the path a
		// real comment would.
		Site.menu(other);
		// as Albumas's dir 2 opens a profile photo's comments
		android.app.Activity c = Site.open(SocialTest.to(AlbumoNuotraukosKomentarai.class, "id", myId, "foto", md, "fotoid", "1")
				.putExtra("profilis", true));
		((TextView) c.findViewById(R.id.new_comment_text)).setText("Graži nuotrauka");
		c.findViewById(R.id.send_comment_button).performClick();
		// The comment is sent in the background, so the test polls the site until it lists one
		// comment for photo 1.
		Site.until(() -> Site.post("http://api.portal.example/albumas_comments.php?aid=" + myId + "&pid=1", cookie)
				.getAsJsonArray("l").size() == 1);
		Site.menu(me);
		// Logging in again as me runs a poll straight away. The held notification is posted
		// without firing an alarm.
		runServices();
		Intent target = shadowOf(Site.open(shadowOf(posted().get(0).contentIntent).getSavedIntent())).getNextStartedActivity();
		assertEquals(AlbumoNuotraukosKomentarai.class.getName(), target.getComponent().getClassName());
		assertEquals("1", target.getStringExtra("fotoid"));
		assertTrue(target.getBooleanExtra("profilis", false));
		TableLayout comments = (TableLayout) Site.open(target).findViewById(R.id.comment_table);
		Site.until(() -> comments.getChildCount() == 1);
	}

	@Test
	public void aProfilePhotosCommentListedOpensThePhotoAndItsComments() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-3-2");
		String myId = ProfilesTest.id(me);
		PhotosTest.upload(Site.logIn(me), 1, PhotosTest.png(0xff0000));
		Site.menu(me);
		runServices();
		assertEquals(0, Site.post("https://api.photoalbum.example/albumas_c.php", logIn(other), "f", "add_comment", "pid", "1",
				"aid", myId, "cmsg", "Graži nuotrauka").get("error").getAsInt());
		fireUpdateAlarm();
		NotificationTable table = Robolectric.buildActivity(NotificationTable.class).setup().get();
		TableLayout rows = (TableLayout) table.findViewById(R.id.notif_table);
		Site.until(() -> rows.getChildCount() > 2);
		rows.getChildAt(2).findViewById(R.id.notification_wraper).performClick();
		Site.until(() -> shadowOf(table).peekNextStartedActivity() != null);
		android.app.Activity viewer = Site.open(shadowOf(table).getNextStartedActivity());
		// A listed comment on a profile photo opens the photo viewer first, and the comments are
		// opened from there.
		assertTrue(viewer instanceof AlbumoNuotraukuPerziura);
		Site.until(() -> viewer.findViewById(R.id.albumo_foto_komentarai) != null
				&& viewer.findViewById(R.id.albumo_foto_komentarai).getVisibility() == View.VISIBLE);
		viewer.findViewById(R.id.albumo_foto_komentarai).performClick();
		Intent comments = shadowOf(viewer).getNextStartedActivity();
		assertEquals("1", comments.getStringExtra("fotoid"));
		TableLayout list = (TableLayout) Site.open(comments).findViewById(R.id.comment_table);
		Site.until(() -> list.getChildCount() == 1);
	}

	@Test
	public void aMemberComingNearIsNotifiedAndOpensNearby() throws Exception {
		MainMenu menu = Site.menu();
		runServices();
		double[] at = NearbyTest.place();
		NearbyTest.locate(at[0], at[1]);
		String other = Site.newName();
		Site.register(other, 2, "1988-3-2");
		// The other member is placed 0.05 degrees of latitude north of my fix, about 5.6 km away.
		Site.post("https://api.notifyapp.example/notifications.php", logIn(other), "la", "" + (at[0] + 0.05), "lo", "" + at[1]);
		fireUpdateAlarm();
		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		assertEquals(menu.getString(R.string.new_people_nearby), shadowOf(n).getContentText().toString());
		Intent target = shadowOf(Site.open(shadowOf(n.contentIntent).getSavedIntent())).getNextStartedActivity();
		assertEquals(GeoFragmentControler.class.getName(), target.getComponent().getClassName());
		// View 0 selects the nearby list inside GeoFragmentControler.
		assertEquals(0, target.getIntExtra("view", -1));
	}
}
