package lt.tallatix.klientas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments, ratings and friends; gifts. Komentarai, Ivertinimai, Draugai and Dovaneles are started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * Base for the profile endpoints; tests append anketa.php or anketa_c.php with their query.
	 */
	static final String API = "https://api.dating.example/";

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Extras come in key, value pairs and are all put as Strings; an odd count would index past
	 * the end for the last key.
	 */
	static Intent to(Class<?> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/** Clicks the view that holds the text (or the nearest clickable parent of it). */
	static void click(View root, String text) {
		// The assertion uses the text as its message, so a missing label names itself. The loop
		// then climbs to the first ancestor with a click listener, since row labels are often not
		// clickable themselves.
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose whole text equals
	 * the given one; a partial match is not enough.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The "data" object of the answer, or null when the answer has none.
	 */
	static JsonObject data(String url, String cookie) throws Exception {
		return Site.post(url, cookie).getAsJsonObject("data");
	}

	@Test
	public void aCommentWrittenOnAProfileWaitsUntilItsOwnerShowsIt() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		// The comments of my own profile, read with my cookie, the owner's.
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me), comments = API + "anketa.php?w=komentarai&id=" + myId;
		// The other member is the one logged into the app, so the comment is sent as theirs.
		Site.menu(other);
		Activity k = Site.open(to(Komentarai.class, "ID", myId));
		((EditText) k.findViewById(R.id.new_comment_text)).setText("Labas, graži anketa");
		k.findViewById(R.id.send_comment_button).performClick();
		Site.until(() -> data(comments, cookie).getAsJsonArray("comments").size() == 1);
		JsonObject c = data(comments, cookie).getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("Labas, graži anketa", c.get("comment_text").getAsString());
		// A new comment starts hidden (show 0) until the profile's owner shows it.
		assertEquals(0, c.get("show").getAsInt());

		Site.menu(me);
		Activity mine = Site.open(to(Komentarai.class, "ID", myId));
		ListView list = (ListView) mine.findViewById(R.id.komentarai_listView);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.komentarai_zinutes_wrap).performClick();
		// Tapping the row opens a dialog of actions; the test waits until the Show label exists in
		// it before clicking.
		Site.until(() -> find(dialog().getWindow().getDecorView(), mine.getString(R.string.show)) != null);
		click(dialog().getWindow().getDecorView(), mine.getString(R.string.show));
		Site.until(() -> data(comments, cookie).getAsJsonArray("comments").get(0).getAsJsonObject().get("show").getAsInt() == 1);
	}

	@Test
	public void anInvitationIsAcceptedInTheFriendsScreen() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		String myId = ProfilesTest.id(me), otherId = ProfilesTest.id(other), cookie = Site.logIn(me);
		// Posted as the other member: an invitation to me with a message.
		Site.post(API + "anketa_c.php", Site.logIn(other), "w", "draugai", "f", "invite", "id", myId, "msg", "Draugaukim");

		Site.menu(me);
		// The option extra "&invites" opens the list of invitations rather than of friends.
		Activity d = Site.open(to(Draugai.class, "id", myId, "option", "&invites"));
		ListView list = (ListView) d.findViewById(R.id.friends_listView);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.draugai_reject_btn).performClick();
		dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// After confirming, my friends list holds exactly one member, checked next to be the
		// inviter.
		Site.until(() -> data(API + "anketa.php?w=draugai&p=1&id=" + myId, cookie).getAsJsonArray("friends").size() == 1);
		assertEquals(otherId, data(API + "anketa.php?w=draugai&p=1&id=" + myId, cookie).getAsJsonArray("friends").get(0)
				.getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void ratingsShowThisMonthsVotersAndEarlierMonthsLocked() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		String myId = ProfilesTest.id(me);
		Site.post(API + "anketa_c.php", Site.logIn(other), "w", "ivertinimas", "f", "like", "id", myId, "msg", "");

		Site.menu(me);
		Activity r = Site.open(to(Ivertinimai.class));
		GridView grid = (GridView) r.findViewById(R.id.eval_gridView);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View voter = grid.getAdapter().getView(0, null, grid);
		assertTrue(((TextView) voter.findViewById(R.id.eval_userinfo)).getText().toString().contains(other));
		// The existing comment covers the grid; what follows checks the layout.
		SearchTest.pick((android.widget.Spinner) r.findViewById(R.id.eval_spinner), 1); // a locked month: no grid
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		View bar = r.findViewById(R.id.main_menu_bottom_line);
		// The bar's bottom equals its parent's height, meaning nothing pushed it up once the grid
		// went away.
		assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom()); // the bar stays at the bottom
		JsonObject months = Site.post("http://api.service.example/anketa.php?id=self&w=balsai", Site.logIn(me))
				.getAsJsonObject("balsavimas").getAsJsonObject("results");
		assertEquals(12, months.size());
		int locked = 0;
		for (String m : months.keySet()) if (!months.getAsJsonObject(m).get("available").getAsBoolean()) locked++;
		// Twelve months are returned and 11 are not available, so exactly one (12 - 11) is open.
		assertEquals(11, locked);
	}

	@Test
	public void aGiftIsGivenFromAProfileAndOnlyOnceADay() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		String otherId = ProfilesTest.id(other);
		Site.menu(me);
		// This screen takes id as an int extra, while the giving screen it starts carries the id
		// as a String.
		Activity acc = Site.open(new Intent(RuntimeEnvironment.getApplication(), AccActivity.class)
				.putExtra("id", Integer.parseInt(otherId)));
		ProfilesTest.loaded(acc);
		acc.findViewById(R.id.gift).performClick();
		Site.until(() -> shadowOf(acc).peekNextStartedActivity() != null);
		Intent giving = shadowOf(acc).getNextStartedActivity();
		assertEquals(otherId, giving.getStringExtra("id"));
		Activity g = Site.open(giving);
		GridView grid = (GridView) g.findViewById(R.id.main_gift_grid);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // category 1 first
		SearchTest.pick((android.widget.Spinner) g.findViewById(R.id.gift_cat_spinner), 0);
		assertEquals(3, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		// The item listener is called directly for position 0, the first gift of the picked
		// category.
		grid.getOnItemClickListener().onItemClick(grid, first, 0, 0);
		((EditText) dialog().findViewById(R.id.gdialog_message)).setText("Su gimtadieniu");
		// The anonymous option is hidden for this member.
		assertEquals(View.GONE, dialog().findViewById(R.id.gdialog_anon).getVisibility());
		dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// A successful gift closes the giving screen.
		Site.until(g::isFinishing);

		JsonObject got = data(API + "anketa.php?w=dovaneles&p=1&id=" + otherId, Site.logIn(other));
		assertEquals(1, got.getAsJsonArray("gifts").size());
		assertEquals("Su gimtadieniu", got.getAsJsonArray("gifts").get(0).getAsJsonObject().get("msg").getAsString());
		assertEquals(me, got.getAsJsonArray("gifts").get(0).getAsJsonObject().get("from_name").getAsString());
		// The other member sees one gift with my message, my name as sender and the first gift's
		// file.
		assertEquals("gift1.png", got.getAsJsonArray("gifts").get(0).getAsJsonObject().get("filename").getAsString());

		Activity again = Site.open(to(Dovaneles.class, "ID", otherId));
		ListView l2 = (ListView) again.findViewById(R.id.dovaneles_listView);
		Site.until(() -> l2.getAdapter() != null);
		// The same member tries again on the same day: the give row shows a status dialog instead
		// of starting the giving screen.
		l2.getAdapter().getView(0, null, l2).findViewById(R.id.give_gift_wrap).performClick();
		Site.until(() -> dialogContent(again) != null);
		assertEquals(again.getString(R.string.next_gift_in),
				((TextView) dialogContent(again).findViewById(R.id.gift_status_message)).getText().toString());
		// No giving screen was started.
		assertEquals(null, shadowOf(again).peekNextStartedActivity());

		Site.menu(other);
		Activity mine = Site.open(to(Dovaneles.class, "ID", otherId));
		ListView received = (ListView) mine.findViewById(R.id.dovaneles_listView);
		// With one gift received, the list has two rows, and the gift's message is found in row 1.
		Site.until(() -> received.getAdapter() != null && received.getAdapter().getCount() == 2);
		assertNotNull(find(received.getAdapter().getView(1, null, received), "Su gimtadieniu"));
	}

	@Test
	public void hiddenCommentsAreTheOwnersAndAuthorsOnlyAndFriendsCanBeRemoved() throws Exception {
		String me = Site.newName(), other = Site.newName(), third = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		Site.register(third, 2, "1989-3-3");
		String myId = ProfilesTest.id(me), otherId = ProfilesTest.id(other), oc = Site.logIn(other);
		String comments = API + "anketa.php?w=komentarai&id=" + myId, cookie = Site.logIn(me);
		// The other member may comment on my profile (error 0).
		assertEquals(0, Site.post(API + "anketa_c.php", oc, "w", "komentarai", "f", "add", "cmsg", "Sveika", "id", myId)
				.get("error").getAsInt());
		// The owner commenting on their own profile is refused with error 7.
		assertEquals(7, Site.post(API + "anketa_c.php", cookie, "w", "komentarai", "f", "add", "cmsg", "Aš", "id", myId)
				.get("error").getAsInt());
		assertEquals(1, data(comments, oc).getAsJsonArray("comments").size());
		// The hidden comment is visible to its author but not to a third member.
		assertEquals(0, data(comments, Site.logIn(third)).getAsJsonArray("comments").size());
		Site.post(API + "anketa_c.php", oc, "w", "draugai", "f", "invite", "id", myId, "msg", "");
		// Invitation and acceptance are done by posts, so the friend list below has an entry to
		// remove.
		Site.post(API + "anketa_c.php", cookie, "w", "draugai", "f", "accept", "id", otherId);

		Site.menu(me);
		Activity k = Site.open(to(Komentarai.class, "ID", myId));
		ListView list = (ListView) k.findViewById(R.id.komentarai_listView);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.komentarai_zinutes_wrap).performClick();
		click(dialog().getWindow().getDecorView(), k.getString(R.string.delete));
		// Deleting from the comment's dialog removes it on the server.
		Site.until(() -> data(comments, cookie).getAsJsonArray("comments").size() == 0);

		Activity d = Site.open(to(Draugai.class, "id", myId));
		ListView friends = (ListView) d.findViewById(R.id.friends_listView);
		Site.until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.draugai_action_btn).performClick();
		dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// Removal is checked from the other member's side: their friends list becomes empty.
		Site.until(() -> data(API + "anketa.php?w=draugai&p=1&id=" + otherId, oc).getAsJsonArray("friends").size() == 0);
	}

	/**
	 * Returns the root view of the fragment tagged "dialog" only when its content_wrap is visible;
	 * otherwise null, including when the fragment or its view is not there yet, so Site.until can
	 * poll until it loads.
	 */
	static View dialogContent(Activity a) {
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
		return f == null || f.getView() == null || f.getView().findViewById(R.id.content_wrap).getVisibility() != View.VISIBLE
				? null : f.getView();
	}
}
