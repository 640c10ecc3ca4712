/*
 * Shows the blocked-members dialog under the tag "dialog", removing any fragment already holding
 * that tag in the same transaction; the back-stack entry lets Back undo the show.
 */
package lt.tallatix.klientas.addittionals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import lt.tallatix.klientas.Fragments.BlockedMembersDialogFragment;

public class FragmentDialogCaller {

	public static void blockedMembers(FragmentManager manager) {
		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		BlockedMembersDialogFragment.newInstance().show(ft, "dialog");
	}
}
