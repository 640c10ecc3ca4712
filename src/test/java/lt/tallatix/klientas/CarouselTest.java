package lt.tallatix.klientas;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20: the carousel and its statistics. */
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
		int age = java.time.Period.between(java.time.LocalDate.of(1949, 3, 4), java.time.LocalDate.now()).getYears();
		LoginTest.prefs().edit().putInt("karusele_fage", age).putInt("karusele_toage", age).commit();
		Karusele k = (Karusele) Site.tile(menu, 10);
		TextView info = (TextView) k.findViewById(R.id.karusele_user_info);
		Site.until(() -> info.getText().toString().contains(man));
		k.findViewById(R.id.karusele_like_button).performClick();
		Site.until(() -> k.findViewById(R.id.karusele_empty).getVisibility() == android.view.View.VISIBLE);
	}
}
