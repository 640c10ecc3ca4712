/*
 * Tests for the two new-member screens: the NaujiNariai list, opened from menu tile 5, and the
 * MemberList grid. Each test registers members, waits until their ids appear through
 * OnlineTest.shown, applies a filter dialog, then opens a member and checks the profile intent.
 * The old list passes the id as a string extra, while the grid passes it as an int.
 */
package lt.tallatix.klientas;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lt.tallatix.klientas.seeker.RangeSeekBar;

import static lt.tallatix.klientas.ProfilesTest.id;
import static lt.tallatix.klientas.OnlineTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New members, old (NaujiNariai) and new (MemberList). */
@RunWith(RobolectricTestRunner.class)
public class NewMembersTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Test
	public void newMembersOfTheChosenSexAndAgeOpenTheirProfiles() throws Exception {
		// Both are registered with sex 2 but differ in birth year, so the age filter later keeps
		// man and drops old.
		String man = Site.newName(), old = Site.newName();
		Site.register(man, 2, "1985-3-3");
		Site.register(old, 2, "1950-3-3");
		MainMenu menu = Site.menu();
		// This is the logged-in member's own id, which is expected among the new members until the
		// men filter removes it.
		String me = LoginTest.prefs().getString("id", "?");
		NaujiNariai screen = (NaujiNariai) Site.tile(menu, 5);
		ListView list = (ListView) screen.findViewById(R.id.nauji_nariai_listview);
		// Loading is asynchronous, so the test polls until the last-registered member appears
		// before checking the rest.
		Site.until(() -> shown(list).contains(id(old)));
		OnlineTest.layout();
		assertTrue(shown(list).containsAll(java.util.Arrays.asList(id(man), me)));

		screen.findViewById(R.id.nauji_nariai_filter_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((RadioButton) filter.findViewById(R.id.list_dialog_men)).setChecked(true);
		@SuppressWarnings("unchecked") RangeSeekBar<Integer> ages = (RangeSeekBar<Integer>)
				((ViewGroup) filter.findViewById(R.id.filtru_dialogas_range_seeker_parent)).getChildAt(0);
		// With men chosen and ages 30 to 50, someone born in 1950 is over 50 and drops out, while
		// the 1985 member stays.
		ages.setSelectedMinValue(30);
		ages.setSelectedMaxValue(50);
		filter.findViewById(R.id.custom_dialog_button_positive).performClick();
		// The list reloads after the filter is confirmed, so the test waits for old to vanish
		// rather than reading at once.
		Site.until(() -> !shown(list).contains(id(old)));
		OnlineTest.layout();
		assertTrue(shown(list).contains(id(man)));
		assertFalse(shown(list).contains(me));

		// Adapter positions run one ahead of the ids from shown(list), so there is one row in
		// front of the members.
		int row = shown(list).indexOf(id(man)) + 1;
		list.getAdapter().getView(row, null, list).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(id(man), profile.getStringExtra("id"));
	}

	@Test
	public void memberListShowsNewMembersAndFiltersBySex() throws Exception {
		String man = Site.newName();
		Site.register(man, 2, "1985-3-3");
		Site.menu();
		String me = LoginTest.prefs().getString("id", "?");
		// An empty intent means the screen opens with no extras and its default filter.
		MemberList screen = Robolectric.buildActivity(MemberList.class, new Intent()).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.member_grid);
		Site.until(() -> shown(grid).contains(id(man)));
		assertTrue(shown(grid).contains(me));

		screen.findViewById(R.id.filter).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.men).performClick();
		d.findViewById(R.id.ok).performClick();
		Site.until(() -> !shown(grid).contains(me));
		assertTrue(shown(grid).contains(id(man)));
		int at = shown(grid).indexOf(id(man));
		// Here the index from shown equals the adapter position, unlike in the list above. The
		// real view is passed so the grid's click listener gets it.
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(Integer.parseInt(id(man)), profile.getIntExtra("id", 0));
	}
}
