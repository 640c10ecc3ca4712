/*
 * Robolectric tests that drive the member profile screen and the who-saw-me list against the test
 * site that Site.start brings up once per class. Site registers members, logs them in, opens menu
 * tiles and polls with Site.until while the looper is idled. Each test acts through the UI, then
 * checks the result twice: in the views, and by querying the server directly with another member's
 * session cookie. The helpers id, loaded, text, grid, name and rows hide the lookups the tests
 * repeat.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import lt.tallatix.klientas.Fragments.UserClassInfoDialogFragment;
import lt.tallatix.klientas.Fragments.UserHotLineMessagesDialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's profile (AccActivity) and who saw me (KasMate). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Logs the member in with the password the tests register with and reads user_data.user_id
	 * from the JSON reply. It is called again for each lookup rather than cached.
	 */
	static String id(String name) throws Exception {
		return Site.post("http://api.site.example/login.php", null, "login", name, "pass", "slaptas1")
				.getAsJsonObject("user_data").get("user_id").getAsString();
	}

	/** Lets AccActivity's delayed loads (2 s profile, 3 s chat check, 5 s tabs) run and waits for the profile. */
	static void loaded(Activity acc) throws Exception {
		// The first 6 s of virtual time covers the longest delay (5 s) with a second to spare.
		// After that, each poll advances one more second until the id field holds only digits.
		// Empty or placeholder text fails the match, so polling goes on until the profile really
		// has arrived.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Site.until(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return ((TextView) acc.findViewById(R.id.id)).getText().toString().matches("\\d+");
		});
	}

	/**
	 * Throws if the id is not a TextView in the activity's layout.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A new member registered with birth date 1980-3-4, whose own profile is opened from menu tile
	 * 0.
	 */
	@Test
	public void ownProfileFromTheMenuShowsTheServersData() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1980-3-4");
		MainMenu menu = Site.menu(name);
		Activity acc = Site.tile(menu, 0);
		loaded(acc);
		assertEquals(id(name), text(acc, R.id.id));
		// The server's date comes back zero-padded, so "1980-3-4" is shown as "1980-03-04".
		assertEquals("1980-03-04", text(acc, R.id.birth));
		// 4 March falls in Pisces (19 February to 20 March).
		assertEquals(acc.getString(R.string.Pisces), text(acc, R.id.zodi));
		assertEquals("0", text(acc, R.id.like_count));
		// A ninth "looking for" (a flag the app has no text for) alone reads as none.
		assertEquals("-", lt.tallatix.klientas.tools.Constants.getStringFromBite(lt.tallatix.klientas.tools.Constants.iesko, acc, 1 << 8));

		// The class info dialog loads the member's points. The test waits until the
		// remaining-points line is visible and then expects 50 points formatted into
		// points_available.
		UserClassInfoDialogFragment info = UserClassInfoDialogFragment.newInstance(true);
		info.show(((android.support.v4.app.FragmentActivity) acc).getSupportFragmentManager(), "class");
		Site.until(() -> info.getView() != null && info.getView().findViewById(R.id.user_class_info_remaining_points).getVisibility() == View.VISIBLE);
		assertEquals(String.format(acc.getString(R.string.points_available), 50),
				((TextView) info.getView().findViewById(R.id.user_class_info_remaining_points)).getText().toString());
	}

	/**
	 * The viewer fetches my profile twice, which should count as two views. My who-saw-me list
	 * then shows the viewer, and the viewer's profile opened from it sends a like and an
	 * invitation.
	 */
	@Test
	public void whoSawMeListsTheViewerAndOpensTheirProfileWhereLikeReachesTheServer() throws Exception {
		String viewer = Site.newName(), me = Site.newName();
		Site.register(viewer, 2, "1985-1-1");
		Site.register(me, 1, "1990-5-7");
		String cookie = Site.logIn(viewer);
		// Each profile fetch made with the viewer's cookie is recorded as one view. Two fetches
		// give the "2" checked below.
		Site.post("https://api.datingportal.example/anketa_new.php?w=apie-mane&id=" + id(me), cookie);
		Site.post("https://api.datingportal.example/anketa_new.php?w=apie-mane&id=" + id(me), cookie);

		// Menu tile 1 opens the who-saw-me screen.
		Activity kasMate = Site.tile(Site.menu(me), 1);
		ListView list = (ListView) kasMate.findViewById(R.id.kas_mane_mate_listView);
		// Row 0 is the summary header and viewers start at row 1, so the count must exceed one
		// before row 1 can be read.
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.saw_me_user_name)).getText().toString().startsWith(viewer));
		assertTrue(((TextView) row.findViewById(R.id.saw_me_times_viewed)).getText().toString().endsWith("2"));
		// The header row holds the total views and the VIP upsell. Tapping the upsell must start
		// VipNaryste.
		View info = list.getAdapter().getView(0, null, list), upsell = info.findViewById(R.id.kas_mate_vip_desc);
		assertEquals(kasMate.getString(R.string.all_views) + "2", ((TextView) info.findViewById(R.id.saw_me_all_views)).getText().toString());
		assertEquals(View.VISIBLE, upsell.getVisibility());
		upsell.performClick();
		assertEquals(VipNaryste.class.getName(), shadowOf(kasMate).getNextStartedActivity().getComponent().getClassName());
		// Tapping the viewer's row starts the profile with the viewer's id as a string extra.
		row.performClick();
		Intent open = shadowOf(kasMate).getNextStartedActivity();
		assertEquals(id(viewer), open.getStringExtra("id"));

		Activity acc = Site.open(open);
		loaded(acc);
		assertEquals(id(viewer), text(acc, R.id.id));
		// Like asks for confirmation first, so the dialog's yes button must be pressed before
		// anything is sent.
		acc.findViewById(R.id.like).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Site.until(() -> "1".equals(text(acc, R.id.like_count)));
		// The toast expected after the like is the first entry of likeerrors.
		assertEquals(acc.getResources().getStringArray(R.array.likeerrors)[0], ShadowToast.getTextOfLatestToast());
		// Reads the viewer's profile back from the server: stats.patinka must now be 1.
		JsonObject profile = Site.post("https://api.datingportal.example/anketa_new.php?w=apie-mane&id=" + id(viewer), cookie);
		assertEquals("1", profile.getAsJsonObject("data").getAsJsonObject("stats").get("patinka").getAsString());

		// Invite opens a dialog. The message is typed into it before send is pressed.
		acc.findViewById(R.id.invite).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message)).setText("Susipažinkim");
		ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
		// Polls the viewer's invites list on the server until exactly one invitation shows up.
		Site.until(() -> Site.post("https://api.dating.example/anketa.php?w=draugai&p=1&invites&id=" + id(viewer), cookie)
				.getAsJsonObject("data").getAsJsonArray("invites").size() == 1);
		Site.until(() -> acc.getString(R.string.invitation_sent).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theTabsShowTheMembersFriendsGiftsAndCommentsAndACommentIsAdded() throws Exception {
		String me = Site.newName(), other = Site.newName(), friend = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1987-6-6");
		Site.register(friend, 1, "1992-8-8");
		// fc is the friend's session cookie and api the base for the friends, gifts and comments
		// endpoints.
		String otherId = id(other), fc = Site.logIn(friend), api = "https://api.dating.example/";
		Site.post(api + "anketa_c.php", fc, "w", "draugai", "f", "invite", "id", otherId, "msg", "");
		Site.post(api + "anketa_c.php", Site.logIn(other), "w", "draugai", "f", "accept", "id", id(friend));
		Site.post(api + "gifts_c.php", fc, "w", "send", "uid", otherId, "gi", "1", "text", "Sveikinu");

		// Opens the menu as me before the profile is started directly by intent.
		Site.menu(me);
		// Here the id is passed as an int extra, whereas the who-saw-me row passes it as a string.
		Activity acc = Site.open(new Intent(RuntimeEnvironment.getApplication(), AccActivity.class)
				.putExtra("id", Integer.parseInt(otherId)));
		loaded(acc);
		ViewPager pager = (ViewPager) acc.findViewById(R.id.pager);
		// Four tabs. Pages 1, 2 and 3 hold friends, gifts and comments.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// The grid is absent until its page is built, so grid may return null. The test polls
		// until the adapter holds the one friend.
		Site.until(() -> grid(acc, R.id.friend_grid) != null && grid(acc, R.id.friend_grid).getCount() == 1);
		pager.setCurrentItem(2);
		Site.until(() -> grid(acc, R.id.gift_grid) != null && grid(acc, R.id.gift_grid).getCount() == 1);
		pager.setCurrentItem(3);
		// Gives the comments page a second of virtual time before its newMessage button is tapped.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		acc.findViewById(R.id.newMessage).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("Sveika, graži anketa");
		ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
		// Polls the comments on the server, as the other member, until the new comment is there.
		Site.until(() -> Site.post(api + "anketa.php?w=komentarai&id=" + otherId, Site.logIn(other)).getAsJsonObject("data")
				.getAsJsonArray("comments").size() == 1);
	}

	/**
	 * Returns null when the grid is not yet in the view hierarchy, so callers can poll on it
	 * safely.
	 */
	static android.widget.ListAdapter grid(Activity a, int id) {
		android.widget.GridView g = (android.widget.GridView) a.findViewById(id);
		return g == null ? null : g.getAdapter();
	}

	/**
	 * often views my profile three times and late views it once, more than a second afterwards.
	 * Date order must put late first and view order must put often first.
	 */
	@Test
	public void whoSawMeOrdersByDateOrByViewsAndKeepsTheChoice() throws Exception {
		String me = Site.newName(), often = Site.newName(), late = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(often, 2, "1985-1-1");
		Site.register(late, 2, "1986-1-1");
		String profile = "https://api.datingportal.example/anketa_new.php?w=apie-mane&id=" + id(me), oc = Site.logIn(often);
		for (int i = 0; i < 3; i++) Site.post(profile, oc);
		// Sleeps past one second so late's view is stamped later than often's, which makes the
		// date order certain.
		Thread.sleep(1100);
		Site.post(profile, Site.logIn(late));

		Activity kasMate = Site.tile(Site.menu(me), 1);
		ListView list = (ListView) kasMate.findViewById(R.id.kas_mane_mate_listView);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 0 is the header, so row 1 is the first viewer. By date, the latest viewer (late)
		// comes first.
		assertTrue(name(list, 1).startsWith(late));
		((android.widget.Spinner) kasMate.findViewById(R.id.saw_me_ordering)).setSelection(1);
		// Selection 1 orders by view count: often, with 3 views, moves to row 1.
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && name(list, 1).startsWith(often));
		// The chosen order is stored under saw_me_order in the app's preferences.
		assertEquals(1, LoginTest.prefs().getInt("saw_me_order", 0));
	}

	static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.saw_me_user_name)).getText().toString();
	}

	/**
	 * Eleven viewers make two pages of ten. The 12 rows of page 1 are the header, ten viewers and
	 * the paging row at index 11. Page 2 has 3 rows: the header, one viewer and the paging row.
	 */
	@Test
	public void whoSawMeShowsTenViewersAPage() throws Exception {
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String profile = "https://api.datingportal.example/anketa_new.php?w=apie-mane&id=" + id(me);
		for (int i = 0; i < 11; i++) {
			String viewer = Site.newName();
			Site.register(viewer, 2, "1985-1-1");
			Site.post(profile, Site.logIn(viewer));
		}
		Activity kasMate = Site.tile(Site.menu(me), 1);
		ListView list = (ListView) kasMate.findViewById(R.id.kas_mane_mate_listView);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		View paging = list.getAdapter().getView(11, null, list);
		// Expects the paging text for page 1 of 2.
		assertEquals(kasMate.getString(R.string.page) + 1 + kasMate.getString(R.string.from) + 2,
				((TextView) paging.findViewById(R.id.change_pages_paging)).getText().toString());
		paging.findViewById(R.id.change_pages_nav_forward).performClick();
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void writeSendsFromTheProfileThenOpensTheChatAndBlockStopsTheirLetters() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1987-6-6");
		String otherId = id(other), myId = id(me), oc = Site.logIn(other), mail = "https://api.dating-site.example/";
		Site.menu(me);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AccActivity.class).putExtra("id", Integer.parseInt(otherId));
		Activity acc = Site.open(open);
		loaded(acc);
		acc.findViewById(R.id.write).performClick();
		((EditText) acc.findViewById(R.id.message)).setText("Labas, kaip sekasi?");
		ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
		acc.findViewById(R.id.send).performClick();
		Site.until(() -> acc.getString(R.string.msg_sent).equals(ShadowToast.getTextOfLatestToast()));
		// The other member's side of the conversation with me now holds exactly one message.
		assertEquals(1, Site.post(mail + "pastas.php?w=conversation&user2=" + myId, oc)
				.getAsJsonObject("mlist").getAsJsonArray("msgs").size());

		Activity again = Site.open(open);
		loaded(again);
		Site.until(() -> { // the conversation check answers in its own time; until then "write" opens the composer
			again.findViewById(R.id.write).performClick();
			// peek does not consume the intent, so getNextStartedActivity below still returns it.
			return shadowOf(again).peekNextStartedActivity() != null;
		});
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Integer.parseInt(otherId), chat.getIntExtra("id", 0));

		ShadowLooper.idleMainLooper();
		// Block asks for confirmation. After yes, the profile activity finishes.
		again.findViewById(R.id.block).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Site.until(again::isFinishing);
		// The blocked member's letter is now answered with a non-zero error code, 4.
		assertEquals(4, Site.post(mail + "pastas_c.php", oc, "w", "siusti", "u2", myId, "msg", "Kodėl neatsakai?")
				.get("error").getAsInt());
	}

	/**
	 * The other member posts one hot-line message. Their hot-line dialog, opened on their profile,
	 * lists it, and picking the first action on it raises its rating to 1.
	 */
	@Test
	public void aMembersHotLineMessagesShowOnTheirProfileAndOneIsIgnited() throws Exception {
		String other = Site.newName(), hot = "http://api.hotline-service.example/karstoji_linija_c.php";
		Site.register(other, 2, "1987-6-6");
		String otherId = id(other);
		Site.post(hot, Site.logIn(other), "w", "send_message", "msg", "Karšta žinutė");
		Site.menu();
		Activity acc = Site.open(new Intent(RuntimeEnvironment.getApplication(), AccActivity.class)
				.putExtra("id", Integer.parseInt(otherId)));
		loaded(acc);
		UserHotLineMessagesDialogFragment lines = UserHotLineMessagesDialogFragment.newInstance(otherId);
		lines.show(((android.support.v4.app.FragmentActivity) acc).getSupportFragmentManager(), "hotline");
		Site.until(() -> lines.getView() != null && rows(lines).getCount() == 1);
		ListView list = (ListView) lines.getView().findViewById(R.id.listView1);
		// Tapping the message opens an alert with a list of actions. Item 0 is chosen, and the
		// row's rating is then polled until it reads 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.klinija_message_wrapper).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Site.until(() -> rows(lines).getCount() == 1 && "1".equals(((TextView) rows(lines).getView(0, null, list)
				.findViewById(R.id.hot_line_rating)).getText().toString()));
	}

	/**
	 * Expects the fragment's view to exist already. Callers check getView first.
	 */
	static android.widget.ListAdapter rows(UserHotLineMessagesDialogFragment f) {
		return ((ListView) f.getView().findViewById(R.id.listView1)).getAdapter();
	}
}
