/*
 * Shows a dialog of user class information, with the remaining point balance filled in only when
 * the "owner" argument is true. For an owner, onCreate starts a request, and OnResult writes
 * either the points still available or a not-available message into the dialog's view.
 */
package lt.tallatix.klientas.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

public class UserClassInfoDialogFragment extends DialogFragment implements InterfaceOnResult{
	
	private boolean owner = false;
	private View v; 
	
	/**
	 * The flag is stored in the arguments Bundle so it survives fragment recreation; onCreate
	 * reads it back from there.
	 */
	public static UserClassInfoDialogFragment newInstance(boolean owner){
		UserClassInfoDialogFragment frag = new UserClassInfoDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("owner", owner);
		frag.setArguments(args);
		return frag;
	}
	
	private CustomDialogs pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This read expects the fragment to come from newInstance, which always sets the Bundle.
		owner = getArguments().getBoolean("owner");
		
		setStyle(R.style.UserClassDialog, R.style.UserClassDialog);
		
		pd = new CustomDialogs(getActivity());
		
		// When owner is false, no request is sent and the progress dialog is never shown, so the
		// points text stays in whatever state the layout gives it.
		if(owner){
			getPoints();
		}
	}
	
	private void getPoints(){
        String linkas = "http://api.datingsite.example/notifications.php";
        QuickRequest qr = new QuickRequest(this, linkas, 1);
        qr.start(getActivity());
        pd.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.user_class_info_layout, container, false);
		
		v.findViewById(R.id.close_dialog_fragment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return v;
	}
	
	@Override
	public void OnResult(QuickRequest req) {
		pd.dismiss();
		
		if(req.getAts() != null){
			// A missing "taskai" reads as 0, which displays the full 50 points.
			int taskai = req.getAts().optInt("taskai");
			
			// Example: "taskai" of 35 gives 15, formatted through points_available; "taskai" of 50
			// or more gives 0 or less and shows points_not_available instead. Both branches make
			// the text visible.
			if((50 - taskai) > 0){
				((TextView)v.findViewById(R.id.user_class_info_remaining_points)).setText(String.format(getString(R.string.points_available),(50 - taskai)));
				((TextView) v.findViewById(R.id.user_class_info_remaining_points)).setVisibility(View.VISIBLE);
			}else{
				((TextView)v.findViewById(R.id.user_class_info_remaining_points)).setText(getString(R.string.points_not_available));
				((TextView) v.findViewById(R.id.user_class_info_remaining_points)).setVisibility(View.VISIBLE);
			}
		}
	}
	
}
