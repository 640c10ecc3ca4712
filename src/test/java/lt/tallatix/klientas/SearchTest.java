/*
 * Detailed-search tests for both screens. DetaliPaieska builds a query string and hands it to a
 * results list paged 20 at a time. Search shows its matches in a grid and appends the next page as
 * the last item is drawn. Members are registered with a per-run random word in their names, so
 * searching by that word finds only them. OnlineTest supplies the Spinners shadow and the shown,
 * row and layout helpers.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static lt.tallatix.klientas.ProfilesTest.id;
import static lt.tallatix.klientas.OnlineTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detailed search, old (DetaliPaieska → DetaliosPaieskosRezultatai, paged by cid) and new (Search). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnlineTest.Spinners.class)
public class SearchTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** n men and a woman whose names hold the returned word; the woman's id last. */
	private static List<String> members(String word, int n) throws Exception {
		// The loop runs n + 1 times. Names are word + "x" + i, the first n members get sex 2 and
		// the last gets sex 1.
		List<String> ids = new ArrayList<>();
		for (int i = 0; i <= n; i++) {
			Site.register(word + "x" + i, i < n ? 2 : 1, "1980-1-1");
			ids.add(id(word + "x" + i));
		}
		return ids;
	}

	/** Picks a spinner's item as a user does (the listener hears it). */
	static void pick(Spinner s, int position) {
		s.setSelection(position);
	}

	@Test
	public void searchByNameAndSexPagesThroughTheMatchesAndOpensOne() throws Exception {
		// The nanoTime remainder gives a six-digit suffix, so earlier runs' members rarely match
		// the word.
		String word = "pz" + System.nanoTime() % 1000000;
		// 21 men and one woman: 21 matches for sex 2, one more than a page of 20.
		List<String> ids = members(word, 21);
		DetaliPaieska form = (DetaliPaieska) Site.tile(Site.menu(), 6);
		// Waits for the country spinner's adapter to be filled before searching.
		Site.until(() -> ((Spinner) form.findViewById(R.id.dp_country)).getAdapter() != null);
		((EditText) form.findViewById(R.id.dp_name)).setText(word);
		pick((Spinner) form.findViewById(R.id.dp_sex_spinner), 2);
		form.findViewById(R.id.dp_ieskoti).performClick();
		Activity results = Site.open(shadowOf(form).getNextStartedActivity());
		ListView list = (ListView) results.findViewById(R.id.prisijunge_list_view);
		Site.until(() -> shown(list).size() == 20);
		OnlineTest.layout();
		List<String> seen = new ArrayList<>(shown(list));

		// The list's last row holds the paging controls. Forward loads page 2, which holds the
		// 21st match.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.change_pages_nav_forward).performClick();
		Site.until(() -> shown(list).size() == 1);
		OnlineTest.layout();
		seen.addAll(shown(list));
		// Together the two pages hold all 21 men, and the woman is never among the results.
		assertTrue(seen.containsAll(ids.subList(0, 21)));
		assertFalse(seen.contains(ids.get(21)));

		// Tapping a result starts AccActivity with the member's id as a string extra.
		OnlineTest.row(list, shown(list).get(0)).performClick();
		Intent profile = shadowOf(results).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(shown(list).get(0), profile.getStringExtra("id"));
	}

	@Test
	public void searchSendsTheHeightsTheSpinnersShow() throws Exception {
		DetaliPaieska form = (DetaliPaieska) Site.tile(Site.menu(), 6);
		Spinner min = (Spinner) form.findViewById(R.id.dp_ugis_min), max = (Spinner) form.findViewById(R.id.dp_ugis_max);
		// Minimum-height position 11 shows "150 cm". The maximum is left at its default of "240
		// cm".
		pick(min, 11);
		assertEquals("150 cm", min.getSelectedItem());
		assertEquals("240 cm", max.getSelectedItem());
		form.findViewById(R.id.dp_ieskoti).performClick();
		// The search sends the shown values, so the query carries in_u1=150 and in_u2=240.
		assertTrue(shadowOf(form).getNextStartedActivity().getStringExtra("rezultatas").contains("&in_u1=150&in_u2=240&"));
	}

	@Test
	public void searchFormShowsTheMatchesInItsGridAndAppendsTheNextPage() throws Exception {
		String word = "pq" + System.nanoTime() % 1000000;
		List<String> ids = members(word, 21);
		Site.menu();
		// Built directly from an empty intent, after Site.menu has opened the menu.
		Search screen = Robolectric.buildActivity(Search.class, new Intent()).setup().get();
		((EditText) screen.findViewById(R.id.dp_name)).setText(word);
		pick((Spinner) screen.findViewById(R.id.dp_sex_spinner), 2);
		screen.findViewById(R.id.paieskos_mygtukas).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.member_grid);
		Site.until(() -> shown(grid).size() == 20);
		// Drawing the last item of page 1 (index 19) makes the grid fetch page 2 and append it,
		// giving 21 items.
		grid.getAdapter().getView(19, null, grid);
		Site.until(() -> shown(grid).size() == 21);
		assertTrue(shown(grid).containsAll(ids.subList(0, 21)));
		// Clicking item 20 opens that member's profile with the id as an int extra.
		grid.performItemClick(null, 20, 0);
		assertEquals(Integer.parseInt(shown(grid).get(20)), shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void searchFormSendsTheAgeRange() throws Exception {
		// Women born in 1996 and in 1960, plus a man born in 1996. Sex position 1 keeps the women,
		// and ages 25 to 40 keep only the younger woman.
		String word = "pa" + System.nanoTime() % 1000000;
		Site.register(word + "w30", 1, "1996-1-1");
		Site.register(word + "w66", 1, "1960-1-1");
		Site.register(word + "m30", 2, "1996-1-1");
		Site.menu();
		Search screen = Robolectric.buildActivity(Search.class, new Intent()).setup().get();
		((EditText) screen.findViewById(R.id.dp_name)).setText(word);
		pick((Spinner) screen.findViewById(R.id.dp_sex_spinner), 1);
		// Age spinner positions are the age minus 13: 25 becomes position 12 and 40 becomes
		// position 27.
		pick((Spinner) screen.findViewById(R.id.dp_age_min), 25 - 13);
		pick((Spinner) screen.findViewById(R.id.dp_age_max), 40 - 13);
		screen.findViewById(R.id.paieskos_mygtukas).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.member_grid);
		Site.until(() -> !shown(grid).isEmpty());
		assertEquals(Collections.singletonList(id(word + "w30")), shown(grid));
	}
}
