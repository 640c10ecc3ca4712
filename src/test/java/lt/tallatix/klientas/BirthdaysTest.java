/*
 * Exercises the two birthday screens against a site that Site.start launches once for the whole
 * class. Each test first calls members(), which registers three members and returns their ids: two
 * born on today's month and day and one born tomorrow. A screen is right when it shows the first
 * two ids and never the third. The first test drives the Gimtadieniai list, opened as menu tile 9,
 * through filtering to men, the gift button and a row click. The other tests build Birthdays
 * directly and check its grid, its women filter and a recreated activity.
 */
package lt.tallatix.klientas;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import lt.tallatix.klientas.addittionals.GiftStatusCheck;

import static lt.tallatix.klientas.ProfilesTest.id;
import static lt.tallatix.klientas.OnlineTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's birthdays, old (Gimtadieniai, with "give a gift") and new (Birthdays). */
@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {

	@BeforeClass
	public static void site() throws Exception {
		// As a @BeforeClass step this runs once, so every test shares one site and its growing set
		// of members; tests therefore check for their own fresh ids instead of exact counts.
		Site.start();
	}

	/** A man and a woman born today, a man born another day. */
	private static String[] members() throws Exception {
		// plusDays rolls over months and years (the last day of a year gives the first of the
		// next), so the third member's birthday is never today.
		LocalDate today = LocalDate.now(), other = today.plusDays(1);
		String[] n = {Site.newName(), Site.newName(), Site.newName()};
		// Dates are built without zero padding, so the fourth of March gives "1980-3-4", matching
		// the literal dates used in the other tests.
		Site.register(n[0], 2, "1980-" + today.getMonthValue() + "-" + today.getDayOfMonth());
		Site.register(n[1], 1, "1995-" + today.getMonthValue() + "-" + today.getDayOfMonth());
		Site.register(n[2], 2, "1980-" + other.getMonthValue() + "-" + other.getDayOfMonth());
		// Ids rather than names are returned because the screens' contents are compared against
		// ids.
		return new String[]{id(n[0]), id(n[1]), id(n[2])};
	}

	@Test
	public void birthdaysOfTodayFilteredBySexGiveAGiftAndOpenAProfile() throws Exception {
		String[] m = members();
		Gimtadieniai screen = (Gimtadieniai) Site.tile(Site.menu(), 9);
		ListView list = (ListView) screen.findViewById(R.id.gimtadieniai_list_view);
		// Waiting for the first member proves the asynchronous load has finished, so the checks
		// that follow see the full list.
		Site.until(() -> shown(list).contains(m[0]));
		OnlineTest.layout();
		assertTrue(shown(list).contains(m[1]));
		assertFalse(shown(list).contains(m[2]));

		// ShadowDialog.getLatestDialog returns the most recently shown dialog, so it has to be
		// read straight after the click that opens the filter.
		screen.findViewById(R.id.gimtadieniai_filter_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((RadioButton) filter.findViewById(R.id.list_dialog_men)).setChecked(true);
		filter.findViewById(R.id.custom_dialog_button_positive).performClick();
		// The woman dropping out is the sign that the filtered reload has arrived; only then is
		// the man's presence meaningful.
		Site.until(() -> !shown(list).contains(m[1]));
		OnlineTest.layout();
		assertTrue(shown(list).contains(m[0]));

		// The adapter position is one past the member's index in shown(list), so a member at index
		// 0 is fetched from adapter position 1.
		android.view.View row = list.getAdapter().getView(shown(list).indexOf(m[0]) + 1, null, list);
		row.findViewById(R.id.gimtadieniai_give_btn).performClick();
		// the site allows a gift now: the check's countdown ends at once and opens the giving screen for that member
		Site.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent gift = shadowOf(screen).getNextStartedActivity();
		assertEquals(GiftGiving.class.getName(), gift.getComponent().getClassName());
		assertEquals(m[0], gift.getStringExtra("id"));
		// The gift intent has already been consumed, so the next started activity can only come
		// from this row click.
		row.performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(m[0], profile.getStringExtra("id"));
	}

	@Test
	public void birthdaysGridShowsTodaysAndFiltersBySex() throws Exception {
		String[] m = members();
		Site.menu();
		// Site.menu() is called only for its side effects; the Birthdays screen is built directly
		// rather than reached from the menu.
		Birthdays screen = Robolectric.buildActivity(Birthdays.class, new Intent()).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.member_grid);
		Site.until(() -> shown(grid).contains(m[0]));
		assertTrue(shown(grid).contains(m[1]));
		assertFalse(shown(grid).contains(m[2]));

		screen.findViewById(R.id.filter).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.women).performClick();
		d.findViewById(R.id.ok).performClick();
		Site.until(() -> !shown(grid).contains(m[0]));
		assertTrue(shown(grid).contains(m[1]));
		int at = shown(grid).indexOf(m[1]);
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
		// This screen passes the id as an int extra, unlike the string extra of the old list,
		// hence parseInt; a missing extra would yield the default 0 and fail.
		assertEquals(Integer.parseInt(m[1]), shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void recreatedBirthdaysGridLoadsTheMembers() throws Exception {
		String[] m = members();
		Site.menu();
		// recreate() destroys the activity set up by setup() and builds a new instance, so the
		// grid read here belongs to the new instance and must load the members again by itself.
		Birthdays screen = Robolectric.buildActivity(Birthdays.class, new Intent()).setup().recreate().get();
		GridView grid = (GridView) screen.findViewById(R.id.member_grid);
		Site.until(() -> shown(grid).contains(m[0]));
	}
}
