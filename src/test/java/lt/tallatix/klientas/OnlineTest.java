/*
 * Drives the online-members screens in Robolectric against a running site: the older list screen
 * with its filter editor, and the newer grid activity with its own editor. Each test registers
 * members and makes saved filters, either through the UI or by posting straight to the filter
 * endpoint. It then applies a filter and checks which member ids the list or grid shows, read
 * through shown(). filters() reads back what the site stored, so each save is checked at its
 * source. layout() runs after a list shows and before the next load, and the tests whose spinners
 * drive each other run with the Spinners shadow.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.seeker.RangeSeekBar;
import lt.tallatix.klientas.tools.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Online members with saved filters, old (PrisijungeVartotojai, VartotojoFiltruRedagavimas) and new. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@BeforeClass
	public static void site() throws Exception {
		// Runs once before any test in the class, so every test shares the same started site.
		Site.start();
	}


	/** The member ids a list shows: a grid's item ids, a list's row tags; none while a load replaces its data. */
	static List<String> shown(AdapterView<?> v) {
		List<String> l = new ArrayList<>();
		Adapter a = v.getAdapter();
		try {
			for (int i = 0; a != null && i < a.getCount(); i++) {
				// A GridView's long item id becomes a String by concatenation, so both kinds of
				// list yield Strings. Rows whose tag is not a String are left out, such as the
				// paging row at the end of the list.
				Object tag = v instanceof GridView ? "" + a.getItemId(i) : a.getView(i, null, v).getTag();
				if (tag instanceof String) l.add((String) tag);
			}
		} catch (RuntimeException loading) {
			// A failure while the data is being replaced counts as nothing shown, so a caller's
			// wait condition just fails this pass instead of throwing.
			l.clear();
		}
		return l;
	}

	/** The list row that shows the member. */
	static View row(AdapterView<?> v, String id) {
		// Each row is built anew with a null convertView, so the returned view is a fresh copy and
		// not one on screen. Clicking it still runs the row's own click handling.
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			View r = v.getAdapter().getView(i, null, v);
			if (id.equals(r.getTag())) return r;
		}
		// Reaching here means no row carries the id, and the test fails with that id in its
		// message.
		throw new AssertionError("no row of " + id);
	}

	/**
	 * Robolectric tells a spinner's listener of every setSelection at once, with no view; Android of a change of
	 * position only, with the item's view. Screens whose spinners set each other, or read the view, need Android's way.
	 */
	@Implements(AbsSpinner.class)
	public static class Spinners extends ShadowAbsSpinner {
		/**
		 * Robolectric injects the spinner this shadow stands for, so the method below can read and
		 * change its real selection.
		 */
		@RealObject
		private AbsSpinner real;

		@ForType(AbsSpinner.class)
		interface Real {
			@Direct
			void setSelection(int position);
		}

		@Implementation
		@Override
		protected void setSelection(int position) {
			// The old position must be read before the real call changes it; otherwise every call
			// would look like no change.
			boolean same = position == real.getSelectedItemPosition();
			reflector(Real.class, real).setSelection(position);
			AdapterView.OnItemSelectedListener l = real.getOnItemSelectedListener();
			// The listener hears only a real change to a position inside the adapter, with the
			// item's freshly built view. For example, a call with the current position, -1, or a
			// position equal to getCount() sets nothing off.
			if (!same && l != null && real.getAdapter() != null && position >= 0 && position < real.getAdapter().getCount())
				l.onItemSelected(real, real.getAdapter().getView(position, null, real), position, position);
		}
	}

	/**
	 * Lets the main looper's clock run, so new views are laid out (and their spinners tell their first item). After a
	 * list shows, before the next load: the old screens change their list's data on the loading thread.
	 */
	static void layout() {
		// 100 ms of main-looper time is enough for the steps these tests need; the call does not
		// wait on the loading threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lays the list of saved filters out until it shows its one filter, and taps it. */
	static void tapTheOneFilter(android.support.v7.widget.RecyclerView list) throws Exception {
		// The list is laid out again on every pass, because a RecyclerView only gets children once
		// a layout pass runs.
		Site.until(() -> {
			layout();
			return list.getChildCount() == 1;
		});
		list.getChildAt(0).performClick();
	}

	/** The member's saved filters, as the site holds them. */
	static JsonArray filters() throws Exception {
		// The "l" array of the reply holds one JSON object per saved filter of the logged-in
		// member, in the order the site returns them.
		return Site.post("https://api.service.example/user_filters.php?i=1",
				new Session(RuntimeEnvironment.getApplication()).getCookie()).getAsJsonArray("l");
	}

	/**
	 * Finds a row of the custom list dialog by its tag, looking only at the table's direct
	 * children. The tag is compared with equals, so an int argument boxes to Integer and only
	 * matches Integer tags.
	 */
	private static View tagged(Dialog d, Object tag) {
		ViewGroup table = (ViewGroup) d.findViewById(R.id.custom_dialog_list_table);
		for (int i = 0; i < table.getChildCount(); i++) if (tag.equals(table.getChildAt(i).getTag())) return table.getChildAt(i);
		throw new AssertionError("no item " + tag);
	}

	@Test
	public void onlineMembersByTheFilterAndBySavedFilters() throws Exception {
		// Both new members register with the same sex code and differ only in birth year, so the
		// age range below is what tells them apart.
		String man = Site.newName(), old = Site.newName();
		Site.register(man, 2, "1980-2-2");
		Site.register(old, 2, "1950-2-2");
		String m = ProfilesTest.id(man), o = ProfilesTest.id(old);
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "?");
		// Tile 3 of the main menu opens the older online list screen. The wait below needs both
		// new members and the logged-in member listed before any filter is set.
		PrisijungeVartotojai online = (PrisijungeVartotojai) Site.tile(menu, 3);
		ListView list = (ListView) online.findViewById(R.id.prisijunge_list_view);
		Site.until(() -> shown(list).containsAll(java.util.Arrays.asList(m, o, me)));
		layout();

		online.findViewById(R.id.prisijunge_nariai_filter_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((RadioButton) filter.findViewById(R.id.list_dialog_men)).setChecked(true);
		@SuppressWarnings("unchecked") RangeSeekBar<Integer> ages = (RangeSeekBar<Integer>)
				((ViewGroup) filter.findViewById(R.id.filtru_dialogas_range_seeker_parent)).getChildAt(0);
		// Setting the maximum after the minimum gives a range of 40..50. The member born in 1950
		// falls outside it and the one born in 1980 should stay.
		ages.setSelectedMinValue(40);
		ages.setSelectedMaxValue(50);
		filter.findViewById(R.id.custom_dialog_button_positive).performClick();
		// The negative check is paired with the positive one, so an empty list shown mid-load does
		// not pass as filtered.
		Site.until(() -> !shown(list).contains(o) && shown(list).contains(m));
		layout();
		// The logged-in member is not in the filtered result either.
		assertFalse(shown(list).contains(me));

		// a saved filter: made in the editor (from "my filters", "create"), women of 30..40
		online.findViewById(R.id.prisijunge_vartotojai_my_filters).performClick();
		// Tag 0 is the row that leads to the filter editor. Tapping it starts
		// VartotojoFiltruRedagavimas, which is opened next from the started intent.
		tagged(ShadowDialog.getLatestDialog(), 0).performClick();
		Activity editor = Site.open(shadowOf(online).getNextStartedActivity());
		assertTrue(editor instanceof VartotojoFiltruRedagavimas);
		// The empty-state text shows once the editor has loaded and found that the member has no
		// filters.
		Site.until(() -> editor.findViewById(R.id.vartotojo_filtrai_empty_tv).getVisibility() == View.VISIBLE);
		editor.findViewById(R.id.vartotojo_filtrai_create_new).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.filtro_pavad_text)).setText("Moterys");
		name.findViewById(R.id.custom_dialog_button_positive).performClick();
		ViewGroup content = (ViewGroup) editor.findViewById(R.id.vartotojo_filtrai_content);
		// One child in the content view means the editor form for the newly named filter is in
		// place. layout() then lets its spinners report their first items.
		Site.until(() -> content.getChildCount() == 1);
		layout();
		((Spinner) content.findViewById(R.id.filter_edit_sex)).setSelection(1);
		((Spinner) content.findViewById(R.id.filter_edit_minage)).setSelection(30 - 13);
		((Spinner) content.findViewById(R.id.filter_edit_maxage)).setSelection(40 - 13);
		// The age spinners' position is the age minus 13, so position 17 saves a minimum age of 30
		// and position 27 saves a maximum of 40. Sex position 1 saves s = 1, which the wait below
		// checks.
		content.findViewById(R.id.filter_edit_save).performClick();
		Site.until(() -> filters().size() == 1 && filters().get(0).getAsJsonObject().get("s").getAsInt() == 1);
		JsonObject saved = filters().get(0).getAsJsonObject();
		assertEquals(30, saved.get("a1").getAsInt());
		assertEquals(40, saved.get("a2").getAsInt());

		// Opening the screen again makes it load the saved filter list, which now holds the filter
		// made above.
		PrisijungeVartotojai again = (PrisijungeVartotojai) Site.tile(menu, 3);
		ListView list2 = (ListView) again.findViewById(R.id.prisijunge_list_view);
		Site.until(() -> shown(list2).contains(m));
		layout();
		Site.until(() -> { // the saved filters come with their own reply, which may follow the list's
			again.findViewById(R.id.prisijunge_vartotojai_my_filters).performClick();
			View mine = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list_table))
					.findViewWithTag(saved.get("fid").getAsInt());
			// The dialog opened before the filters arrived is closed, so the next pass opens a new
			// one with fresh rows.
			if (mine == null) ShadowDialog.getLatestDialog().dismiss();
			return mine != null;
		});
		// The row is tagged with the filter's numeric fid taken from the site's reply. Applying
		// the women-only filter drops the man and keeps the logged-in member.
		tagged(ShadowDialog.getLatestDialog(), saved.get("fid").getAsInt()).performClick();
		Site.until(() -> shown(list2).contains(me) && !shown(list2).contains(m));
		layout();
		// Tapping the logged-in member's row starts AccActivity with the member id passed as a
		// String extra.
		row(list2, me).performClick();
		Intent profile = shadowOf(again).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me, profile.getStringExtra("id"));

		// content still belongs to the editor activity opened earlier, so its form can delete the
		// filter after the list screen has been used.
		Site.until(() -> content.getChildCount() == 1);
		content.findViewById(R.id.filter_edit_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// Deleting needs the confirmation dialog's positive button, and only then does the site's
		// list become empty.
		Site.until(() -> filters().size() == 0);
	}

	@Test
	public void onlineGridBySavedFilterAndTheFilterEditorAddsAndSaves() throws Exception {
		String man = Site.newName(), old = Site.newName();
		Site.register(man, 2, "1980-2-2");
		Site.register(old, 2, "1950-2-2");
		String m = ProfilesTest.id(man), o = ProfilesTest.id(old);
		Site.menu();
		String me = LoginTest.prefs().getString("id", "?"), cookie = new Session(RuntimeEnvironment.getApplication()).getCookie();
		// Creates the filter "Vyrai" by name alone, then edits it through its fid. The edit sets
		// sex 2 and ages 40..50 and sends zero for every other field.
		Site.post("https://api.datingportal.example/user_filters_c.php", cookie, "f", "add", "n", "Vyrai");
		String fid = filters().get(0).getAsJsonObject().get("fid").getAsString();
		Site.post("https://api.service.example/user_filters_c.php", cookie, "f", "edit", "fid", fid, "n", "Vyrai", "s", "2",
				"a1", "40", "a2", "50", "l1", "0", "l2", "0", "ph", "0", "o", "0", "m", "0");

		// The newer screen is built directly as an activity instead of through a main-menu tile.
		OnlineActivity online = org.robolectric.Robolectric.buildActivity(OnlineActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) online.findViewById(R.id.member_grid);
		Site.until(() -> shown(grid).containsAll(java.util.Arrays.asList(m, o, me)));
		online.findViewById(R.id.my_filter).performClick();
		android.support.v7.widget.RecyclerView mine = (android.support.v7.widget.RecyclerView)
				ShadowDialog.getLatestDialog().findViewById(R.id.filter_list);
		tapTheOneFilter(mine);
		// The saved filter has to leave out the older member and the logged-in member while
		// keeping the man.
		Site.until(() -> !shown(grid).contains(o) && shown(grid).contains(m) && !shown(grid).contains(me));
		int at = shown(grid).indexOf(m);
		// The grid's item click starts the profile with the member id as an int extra, so the
		// String id is parsed to compare.
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
		assertEquals(Integer.parseInt(m), shadowOf(online).getNextStartedActivity().getIntExtra("id", 0));

		EditFilters editor = org.robolectric.Robolectric.buildActivity(EditFilters.class, new Intent()).setup().get();
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) editor.findViewById(R.id.filter_list);
		// The adapter may not be set yet, so the null check guards the count. One item means only
		// the filter saved above.
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
		editor.findViewById(R.id.new_filter).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.name)).setText("Moterys");
		name.findViewById(R.id.yes).performClick();
		// Two conditions must hold: the site now holds the second filter, and a new dialog (the
		// edit form) has replaced the naming dialog.
		Site.until(() -> filters().size() == 2 && ShadowDialog.getLatestDialog() != name);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("Moterys", ((EditText) edit.findViewById(R.id.dp_name)).getText().toString());
		((Spinner) edit.findViewById(R.id.dp_sex_spinner)).setSelection(1);
		edit.findViewById(R.id.save_filter).performClick();
		// The new filter is read at index 1, so this relies on the site listing filters in the
		// order they were made.
		Site.until(() -> filters().get(1).getAsJsonObject().get("s").getAsInt() == 1);
		Site.until(() -> list.getAdapter().getItemCount() == 2);
	}

	@Test
	public void theOnlineListPagesByThirty() throws Exception {
		// Born seventy years and ten days ago, every one of the 31 members is exactly 70, so the
		// 70..70 range selects them all.
		java.time.LocalDate born = java.time.LocalDate.now().minusYears(70).minusDays(10);
		for (int i = 0; i < 31; i++) Site.register(Site.newName(), 1, born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth());
		PrisijungeVartotojai online = (PrisijungeVartotojai) Site.tile(Site.menu(), 3);
		ListView list = (ListView) online.findViewById(R.id.prisijunge_list_view);
		online.findViewById(R.id.prisijunge_nariai_filter_button).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		@SuppressWarnings("unchecked") RangeSeekBar<Integer> ages = (RangeSeekBar<Integer>)
				((ViewGroup) filter.findViewById(R.id.filtru_dialogas_range_seeker_parent)).getChildAt(0);
		ages.setSelectedMinValue(70);
		ages.setSelectedMaxValue(70);
		filter.findViewById(R.id.custom_dialog_button_positive).performClick();
		// 31 matches fill the first page with 30 rows. The extra adapter position at the end is
		// the paging row, which shown() leaves out.
		Site.until(() -> shown(list).size() == 30);
		layout();
		View paging = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The back control is hidden on the first page.
		assertEquals(View.INVISIBLE, paging.findViewById(R.id.change_pages_nav_back).getVisibility());
		List<String> first = shown(list);
		paging.findViewById(R.id.change_pages_nav_forward).performClick();
		// The next page counts as loaded once its first shown id is not one of the first page's
		// ids.
		Site.until(() -> shown(list).size() > 0 && !first.contains(shown(list).get(0)));
		layout();
	}

	@Test
	public void anUnsetSavedFilterShowsRedAndLeadsToTheEditor() throws Exception {
		MainMenu menu = Site.menu();
		Site.post("https://api.service.example/user_filters_c.php", new Session(RuntimeEnvironment.getApplication()).getCookie(),
				"f", "add", "n", "Tuscias");
		PrisijungeVartotojai online = (PrisijungeVartotojai) Site.tile(menu, 3);
		online.findViewById(R.id.prisijunge_vartotojai_my_filters).performClick();
		// The button is tapped again on every pass, so a dialog opened before the saved filters
		// arrived is replaced by a filled one.
		Site.until(() -> {
			online.findViewById(R.id.prisijunge_vartotojai_my_filters).performClick();
			return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list_table)).getChildCount() == 3;
		});
		// The unset filter's row is found by this tag, and its label is drawn in red.
		View unset = tagged(ShadowDialog.getLatestDialog(), -69);
		assertEquals(android.graphics.Color.RED, ((android.widget.TextView) unset.findViewById(R.id.custom_list_item)).getCurrentTextColor());
		unset.performClick();
		// Tapping an unset filter shows a message instead of applying it, and the positive button
		// starts the old editor.
		assertEquals(online.getString(R.string.unset_filter_used), Site.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		assertEquals(VartotojoFiltruRedagavimas.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFilterSavedWithTheLastSortingReopensWithIt() throws Exception {
		Site.menu();
		Site.post("https://api.service.example/user_filters_c.php", new Session(RuntimeEnvironment.getApplication()).getCookie(),
				"f", "add", "n", "Naujausi");
		EditFilters editor = org.robolectric.Robolectric.buildActivity(EditFilters.class, new Intent()).setup().get();
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) editor.findViewById(R.id.filter_list);
		tapTheOneFilter(list);
		Dialog edit = ShadowDialog.getLatestDialog();
		Spinner sorting = (Spinner) edit.findViewById(R.id.dp_rikiavimas);
		// Chooses the last sorting option.
		sorting.setSelection(sorting.getCount() - 1);
		edit.findViewById(R.id.save_filter).performClick();
		// A closed edit dialog means the save step has finished.
		Site.until(() -> !edit.isShowing());
		Site.answered();
		// Tapping the same filter again opens a new edit dialog, and layout() lets its spinners
		// take the saved values.
		list.getChildAt(0).performClick();
		layout();
		Spinner again = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.dp_rikiavimas);
		assertEquals(again.getCount() - 1, again.getSelectedItemPosition());
	}

	@Test
	@Config(shadows = Spinners.class)
	public void theFilterDialogPassesTheBlankCityRowAndSavesACity() throws Exception {
		Site.menu();
		Site.post("https://api.service.example/user_filters_c.php", new Session(RuntimeEnvironment.getApplication()).getCookie(),
				"f", "add", "n", "Miestas");
		OnlineActivity online = org.robolectric.Robolectric.buildActivity(OnlineActivity.class, new Intent()).setup().get();
		online.findViewById(R.id.my_filter).performClick();
		android.support.v7.widget.RecyclerView mine = (android.support.v7.widget.RecyclerView)
				ShadowDialog.getLatestDialog().findViewById(R.id.filter_list);
		tapTheOneFilter(mine);
		Dialog edit = ShadowDialog.getLatestDialog();
		Spinner country = (Spinner) edit.findViewById(R.id.dp_country), city = (Spinner) edit.findViewById(R.id.dp_city);
		// The country spinner gets its adapter only after the country list loads.
		Site.until(() -> country.getAdapter() != null);
		layout();
		country.setSelection(2); // Lithuania, the first after All and Not set
		// More than ten entries means the chosen country's city list has replaced the initial one.
		Site.until(() -> city.getCount() > 10);
		layout();
		@SuppressWarnings("unchecked") ArrayAdapter<String> cities = (ArrayAdapter<String>) city.getAdapter();
		// Passing through the blank city row first checks that the dialog accepts it and still
		// saves the city chosen after it.
		city.setSelection(cities.getPosition(""));
		city.setSelection(cities.getPosition("Druskininkai"));
		edit.findViewById(R.id.save_filter).performClick();
		// The wait is on l1 and the assertion on l2, since the two are stored together by the same
		// save.
		Site.until(() -> filters().get(0).getAsJsonObject().get("l1").getAsInt() == 102);
		assertEquals(8030, filters().get(0).getAsJsonObject().get("l2").getAsInt());
	}

	@Test
	public void aSavedFilterKeepsAMinimumAgeWithoutAMaximum() throws Exception {
		Site.menu();
		Site.post("https://api.service.example/user_filters_c.php", new Session(RuntimeEnvironment.getApplication()).getCookie(),
				"f", "add", "n", "Nuo30");
		// Opens the old filter editor directly by intent for the filter created above.
		Activity editor = Site.open(new Intent(RuntimeEnvironment.getApplication(), VartotojoFiltruRedagavimas.class));
		ViewGroup content = (ViewGroup) editor.findViewById(R.id.vartotojo_filtrai_content);
		Site.until(() -> content.getChildCount() == 1);
		layout();
		((Spinner) content.findViewById(R.id.filter_edit_minage)).setSelection(30 - 13);
		content.findViewById(R.id.filter_edit_save).performClick();
		Site.until(() -> filters().get(0).getAsJsonObject().get("a1").getAsInt() == 30);
		// The maximum age stays 0, its unset value, instead of being forced to match the minimum.
		assertEquals(0, filters().get(0).getAsJsonObject().get("a2").getAsInt());
	}

	@Test
	@Config(shadows = Spinners.class)
	public void editingASavedFilterKeepsItsCountryAndCity() throws Exception {
		Site.menu();
		String cookie = new Session(RuntimeEnvironment.getApplication()).getCookie();
		Site.post("https://api.service.example/user_filters_c.php", cookie, "f", "add", "n", "Druskininkai");
		String fid = filters().get(0).getAsJsonObject().get("fid").getAsString();
		// The edit sends only the name and the two location fields, so the dialog has to load a
		// filter whose location was set outside it.
		Site.post("https://api.service.example/user_filters_c.php", cookie, "f", "edit", "fid", fid, "n", "Druskininkai",
				"l1", "102", "l2", "8030");
		EditFilters editor = org.robolectric.Robolectric.buildActivity(EditFilters.class, new Intent()).setup().get();
		tapTheOneFilter((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.filter_list));
		Dialog edit = ShadowDialog.getLatestDialog();
		Spinner city = (Spinner) edit.findViewById(R.id.dp_city);
		// The city list has to load before saving, or the dialog could save without the stored
		// location.
		Site.until(() -> city.getCount() > 10);
		layout();
		((Spinner) edit.findViewById(R.id.dp_sex_spinner)).setSelection(1);
		// Only the sex changes; the assertions check that saving wrote back the country and city
		// the filter already had.
		edit.findViewById(R.id.save_filter).performClick();
		Site.until(() -> filters().get(0).getAsJsonObject().get("s").getAsInt() == 1);
		assertEquals(102, filters().get(0).getAsJsonObject().get("l1").getAsInt());
		assertEquals(8030, filters().get(0).getAsJsonObject().get("l2").getAsInt());
	}
}
