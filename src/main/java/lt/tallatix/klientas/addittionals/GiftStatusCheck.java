/*
 * Dialog fragment that asks the server whether a gift may be sent to the user whose id arrives in
 * the arguments. It then either opens GiftGiving for that user or shows how long to wait. onCreate
 * fires a QuickRequest with this fragment as its listener and shows a progress dialog; OnResult
 * closes that dialog and picks the outcome from the JSON reply. A nonzero timeout shows a
 * countdown whose finish opens GiftGiving, and onDismiss cancels the countdown so it cannot fire
 * after the dialog closes.
 */
package lt.tallatix.klientas.addittionals;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.GiftGiving;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.VipNaryste;

public class GiftStatusCheck extends DialogFragment implements InterfaceOnResult
{
	
	private String receiver = "";
	private View v;
	private CountDownTimer timer;
	private CustomDialogs dialog;
	
	/**
	 * Use this factory rather than the constructor, because onCreate reads the receiver id from
	 * the arguments Bundle it sets.
	 */
	public static GiftStatusCheck newInstance(String id)
	{
		GiftStatusCheck frag = new GiftStatusCheck();
		Bundle args = new Bundle();
		args.putString("id", id);
		frag.setArguments(args);
		return(frag);
	}
	
	public GiftStatusCheck()
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		receiver = getArguments().getString("id");
		setStyle(R.style.UserClassDialog, R.style.UserClassDialog);
		
		String link = "http://api.service.example/is_gift_allowed.php?id=" + receiver;
		
		QuickRequest qr = new QuickRequest(this, link, 1);
		qr.start(getActivity());
		
		dialog = new CustomDialogs(getActivity());
		dialog.SetProgresDialogText(getString(R.string.pleaseWait));
		dialog.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Tapping the backdrop view closes the fragment.
		v = inflater.inflate(R.layout.gift_check_dialog, container, false);
		
		v.findViewById(R.id.dialog_background).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				dismiss();
			}
			
		});
		return(v);
	}
	
	
	
	/**
	 * Needs v from onCreateView. time is in seconds, taken from the reply's timeout field, and is
	 * converted to milliseconds for a timer that ticks once per second. VIP and diamond users get
	 * a different message and no membership offer.
	 */
	private void showInfoDialog(long time, boolean isVip, boolean isDiamond)
	{
		v.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
		String message = (isVip || isDiamond) ? getString(R.string.next_gift_in_elite) : getString(R.string.next_gift_in);
		((TextView)v.findViewById(R.id.gift_status_message)).setText(message);
		
		timer = new CountDownTimer(time * 1000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Builds the remaining time, adding the hour and minute parts only when they are
				// nonzero. For example, 3725000 ms is 3725 s, which gives 1 hour, then a 125 s
				// remainder gives 2 minutes, leaving 5 seconds. 45000 ms shows only 45 seconds.
				String _t = "<b>";
				if(millisUntilFinished / 1000 /3600 > 0)
				{
					_t += (millisUntilFinished / 1000 / 3600);
					_t += getString(R.string.hours);
					_t += " ";
				}
				if(millisUntilFinished / 1000 % 3600 / 60 > 0)
				{
					_t += (millisUntilFinished / 1000 % 3600 / 60);
					_t += getResources().getString(R.string.minutes);
					_t += " ";
				}
				_t += ((millisUntilFinished / 1000) % 60);
				_t += getResources().getString(R.string.seconds);
				_t += "</b>";
				((TextView)v.findViewById(R.id.gift_status_timer)).setText(Html.fromHtml(_t));
			}

			@Override
			public void onFinish()
			{
				// When the wait elapses, the user goes straight to GiftGiving with the same
				// receiver id.
				dismiss();
				
				Intent intent = new Intent(getActivity(), GiftGiving.class);
				intent.putExtra("id", receiver);
				startActivity(intent);
			}
			
		};
		
		timer.start();
		
		
		// INVISIBLE keeps the button's space in the layout, while GONE also removes the space of
		// the info text.
		v.findViewById(R.id.gift_status_vip_membership).setVisibility( (isVip || isDiamond) ? View.INVISIBLE : View.VISIBLE);
		v.findViewById(R.id.gift_status_vip_info).setVisibility((isVip || isDiamond) ? View.GONE : View.VISIBLE);
		
		((Button)v.findViewById(R.id.gift_status_close)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
			
		});
		
		if(!isVip && !isDiamond)
		{
			((Button)v.findViewById(R.id.gift_status_vip_membership)).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dismiss();
					startActivity(new Intent(getActivity(), VipNaryste.class));
				}
				
			});
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Cancelling stops onFinish from opening GiftGiving after the user has closed the dialog.
		if(timer != null) timer.cancel();
	}

	@Override
	public void OnResult(QuickRequest req)
	{
		// The progress dialog is closed first on every outcome.
		dialog.dismiss();
		if(req.getAts() != null && req.getAts().optInt("error") == 0)
		{
			// A timeout of zero, or a missing field, which optLong also reads as 0, means the gift
			// is allowed now.
			if(req.getAts().optLong("timeout") == 0)
			{
				dismiss();
				
				Intent intent = new Intent(getActivity(), GiftGiving.class);
				intent.putExtra("id", receiver);
				startActivity(intent);
			}
			else
			{
				showInfoDialog(req.getAts().optLong("timeout"), req.getAts().optBoolean("is_vip"), req.getAts().optBoolean("is_diamond"));
			}
		}
		else if(req.getAts() == null)
		{
			// A null reply is treated as a connection failure.
			dismiss();
			((ApplicationClass)getActivity().getApplication()).showAppErrorToast(getString(R.string.failed_connection_dont_try));
		}
		else if(req.getAts().optInt("error") == 1 || req.getAts().optInt("error") == 2)
		{
			// Error 1 shows the not-logged-in message and error 2 the no-such-user message; any
			// other nonzero code matches no branch and leaves this fragment open.
			dismiss();
			((ApplicationClass)getActivity().getApplication()).showAppErrorToast(
					(req.getAts().optInt("error") == 1 ? getString(R.string.not_logged_in) : getString(R.string.no_such_user)));
		}
	}
	
	
}
