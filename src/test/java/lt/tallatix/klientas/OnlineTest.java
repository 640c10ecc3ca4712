package lt.tallatix.klientas;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J14: online members with saved filters, old (PrisijungeVartotojai, VartotojoFiltruRedagavimas) and new. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** The member's id, as the site gives it at log-in. */
	static String id(String name) throws Exception {
		return Site.post("http://api.site.example/login.php", null, "login", name, "pass", "slaptas1")
				.getAsJsonObject("user_data").get("user_id").getAsString();
	}

	/** The member ids a list shows: a grid's item ids, a list's row tags; none while a load replaces its data. */
	static List<String> shown(AdapterView<?> v) {
		List<String> l = new ArrayList<>();
		Adapter a = v.getAdapter();
		try {
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object tag = v instanceof GridView ? "" + a.getItemId(i) : a.getView(i, null, v).getTag();
				if (tag instanceof String) l.add((String) tag);
			}
		} catch (RuntimeException loading) {
			l.clear();
		}
		return l;
	}

	/** The list row that shows the member. */
	static View row(AdapterView<?> v, String id) {
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			View r = v.getAdapter().getView(i, null, v);
			if (id.equals(r.getTag())) return r;
		}
		throw new AssertionError("no row of " + id);
	}
}
