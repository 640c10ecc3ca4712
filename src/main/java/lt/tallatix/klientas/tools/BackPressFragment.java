package lt.tallatix.klientas.tools;

import android.app.Fragment;

/**
 * Base class for fragments that may consume the back press. Subclasses return true when they
 * handled it.
 */
public class BackPressFragment extends Fragment {
	public boolean onBackPressed(){
		return false; // false means that nothing was handled
	}
}
