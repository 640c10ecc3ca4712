package lt.tallatix.klientas;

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

	/** The member ids a list shows: a grid's item ids, a list's row tags. */
	static List<String> shown(AdapterView<?> v) {
		List<String> l = new ArrayList<>();
		Adapter a = v.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object tag = v instanceof GridView ? "" + a.getItemId(i) : a.getView(i, null, v).getTag();
			if (tag instanceof String) l.add((String) tag);
		}
		return l;
	}
}
