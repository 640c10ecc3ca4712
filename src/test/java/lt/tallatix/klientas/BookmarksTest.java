/*
 * Checks bookmarking and both bookmark screens against the site started once per class. bookmark()
 * sends the bookmark request with the cookie from the app's Session, so it acts as the member the
 * app is logged in as and is called only after Site.menu. The first test bookmarks one member
 * through the profile screen's button and another through bookmark(). It then uses the
 * PazymetosAnketos list, opened as menu tile 4, to save a note, remove a bookmark and open a
 * profile. The second test checks that the Bookmarks grid shows only the bookmarked member and
 * opens that member's profile.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static lt.tallatix.klientas.ProfilesTest.id;
import static lt.tallatix.klientas.OnlineTest.row;
import static lt.tallatix.klientas.OnlineTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarked profiles, old (PazymetosAnketos) and new (Bookmarks); added from a profile. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Bookmarks the member as the profile screen does (its bookmark button's request), with the app's session. */
	static void bookmark(String id) throws Exception {
		// The cookie comes from a Session built on the Robolectric application, so the request
		// runs under the app's own login rather than a cookie obtained from Site.logIn.
		String cookie = new lt.tallatix.klientas.tools.Session(org.robolectric.RuntimeEnvironment.getApplication()).getCookie();
		// Success is an "error" field of 0; any other answer fails the test here instead of
		// surfacing later as a missing row.
		assertEquals(0, Site.post("https://api.datingportal.example/anketa_c.php", cookie,
				"w", "pazymetos-anketos", "f", "add", "id", id, "msg", "").get("error").getAsInt());
	}

	@Test
	public void bookmarksAddedFromProfilesShowWithNotesAndGoWhenRemoved() throws Exception {
		// All three members are registered with sex code 2; c is never bookmarked and serves as
		// the negative check.
		String a = Site.newName(), b = Site.newName(), c = Site.newName();
		Site.register(a, 2, "1980-1-1");
		Site.register(b, 2, "1981-1-1");
		Site.register(c, 2, "1982-1-1");
		MainMenu menu = Site.menu();
		// The profile here receives the id as an int extra, while the list later starts it with a
		// string extra.
		AccActivity profile = Robolectric.buildActivity(AccActivity.class,
				new Intent().putExtra("id", Integer.parseInt(id(a)))).setup().get();
		profile.findViewById(R.id.bookmark).performClick();
		// Any toast at all is taken as the sign that the bookmark button's request has answered;
		// its text is not checked.
		Site.until(() -> ShadowToast.getTextOfLatestToast() != null);
		bookmark(id(b));

		PazymetosAnketos screen = (PazymetosAnketos) Site.tile(menu, 4);
		ListView list = (ListView) screen.findViewById(R.id.bookmarks_listView);
		// The wait needs both ids because the two bookmarks were added by different routes and
		// either could be missing.
		Site.until(() -> shown(list).contains(id(a)) && shown(list).contains(id(b)));
		OnlineTest.layout();
		assertFalse(shown(list).contains(id(c)));

		View rowA = row(list, id(a));
		((EditText) rowA.findViewById(R.id.pazymetos_anketos_uzrasai)).setText("skambinti");
		rowA.findViewById(R.id.pazymetos_anketos_saugoti).performClick();
		// The null check on getView lets the wait skip toasts that have no custom view instead of
		// throwing; only a toast_text equal to note_saved ends it.
		Site.until(() -> ShadowToast.getLatestToast().getView() != null && screen.getString(R.string.note_saved).equals(
				((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
		row(list, id(b)).findViewById(R.id.pazymetos_anketos_istrinti).performClick();
		Site.until(() -> !shown(list).contains(id(b)));
		OnlineTest.layout();
		// The note is read from a row fetched after the deletion's reload, which shows the saved
		// text survived that reload.
		assertEquals("skambinti", ((EditText) row(list, id(a)).findViewById(R.id.pazymetos_anketos_uzrasai)).getText().toString());

		row(list, id(a)).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id(a), open.getStringExtra("id"));
	}

	@Test
	public void bookmarksGridShowsTheBookmarkedAndOpensThem() throws Exception {
		// c, with sex code 1, is never bookmarked, so the grid must leave that member out.
		String a = Site.newName(), c = Site.newName();
		Site.register(a, 2, "1980-1-1");
		Site.register(c, 1, "1982-1-1");
		Site.menu();
		// This comes after Site.menu because bookmark() relies on the session the app holds once
		// it is logged in.
		bookmark(id(a));
		Bookmarks screen = Robolectric.buildActivity(Bookmarks.class, new Intent()).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.bookmark_grid);
		Site.until(() -> shown(grid).contains(id(a)));
		assertFalse(shown(grid).contains(id(c)));
		// Clicking position 0 relies on a being the grid's first item.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(Integer.parseInt(id(a)), shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
	}
}
