/*
 * One test walks the carousel, menu tile 10, through to its statistics. It registers a man with a
 * fixed birth date and two voters; the man and one voter post vote action 1 on the app member's id
 * and the other voter posts action 2. The carousel's age bounds in the shared preferences are then
 * set to the man's exact age so that he is the one shown. After a like, the carousel is left
 * empty. The statistics button offers VIP, while KaruselesStatistika built directly lists three
 * votes and then one row for the spinner's second entry. URL is the vote endpoint that the voters
 * post to.
 */
package lt.tallatix.klientas;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carousel and its statistics. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Test
	public void tileShowsAMemberOfTheFiltersAndALikeMovesOn() throws Exception {
		String man = Site.newName();
		Site.register(man, 2, "1949-3-4");
		MainMenu menu = Site.menu();
		// The app's member id is read after Site.menu, once the app's preferences hold it; the
		// votes below target that id.
		String me = LoginTest.prefs().getString("id", "");
		String liker = Site.newName(), skipper = Site.newName();
		Site.register(liker, 2, "1980-1-1");
		Site.register(skipper, 2, "1980-1-1");
		// Each vote is posted with that voter's own cookie from Site.logIn, so the server records
		// three separate voters.
		Site.post(URL, Site.logIn(liker), "w", "action", "a", "1", "uid", me);
		Site.post(URL, Site.logIn(skipper), "w", "action", "a", "2", "uid", me);
		Site.post(URL, Site.logIn(man), "w", "action", "a", "1", "uid", me);
		// Period counts whole years, so the day before the birthday gives one year less than the
		// birthday itself; computing it from the same date keeps both bounds equal to his age.
		int age = java.time.Period.between(java.time.LocalDate.of(1949, 3, 4), java.time.LocalDate.now()).getYears();
		// commit() writes synchronously, so the carousel sees the new range when it is created
		// just below.
		LoginTest.prefs().edit().putInt("karusele_fage", age).putInt("karusele_toage", age).commit();
		Karusele k = (Karusele) Site.tile(menu, 10);
		TextView info = (TextView) k.findViewById(R.id.karusele_user_info);
		Site.until(() -> info.getText().toString().contains(man));
		k.findViewById(R.id.karusele_like_button).performClick();
		// The empty view appearing after the like shows that no further member in the range was
		// offered.
		Site.until(() -> k.findViewById(R.id.karusele_empty).getVisibility() == android.view.View.VISIBLE);

		// Statistics are for VIP members: the others are offered VIP.
		k.findViewById(R.id.karusele_statistics_button).performClick();
		Site.until(() -> k.getString(R.string.vip_acces).equals(Site.dialogText()));
		// No activity may be started for a non-VIP member; the dialog text alone is the answer.
		assertNull(shadowOf(k).getNextStartedActivity());

		// The statistics screen as a VIP member opens it: all votes on me, then the mutual likes.
		KaruselesStatistika stats = Robolectric.buildActivity(KaruselesStatistika.class).setup().get();
		ListView list = (ListView) stats.findViewById(R.id.ks_listview);
		// Three rows match the three votes cast on the app's member.
		Site.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(android.view.View.VISIBLE, stats.findViewById(R.id.chart).getVisibility());
		// The counts are also read from the server with the app's cookie: 3 votes in all, 2 of
		// them with action 1.
		JsonObject all = Site.post("http://api.service.example/karusele.php?w=patinku&stats=1&p=1", HotLineTest.own());
		assertEquals(3, all.get("all_votes").getAsInt());
		assertEquals(2, all.get("likedme").getAsInt());
		((Spinner) stats.findViewById(R.id.ks_types_spinner)).setSelection(1);
		// One row remains: the man is the only one who both voted 1 on the member and was liked
		// back through the carousel.
		Site.until(() -> list.getAdapter().getCount() == 1);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nauji_nariai_user_name);
		assertTrue(row.getText().toString().contains(man));

		// Tinder, as its code stands, only opens.
		assertTrue(Robolectric.buildActivity(Tinder.class).setup().get().findViewById(R.id.root_layout) != null);
	}

	static final String URL = "http://api.carousel-app.example/karusele_c.php";
}
