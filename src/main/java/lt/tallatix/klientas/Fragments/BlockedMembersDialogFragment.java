/*
 * Shows the current user's blocked members in a dialog and lets each one be unblocked or opened as
 * a profile. Every onStart sends a request through getSendData, and OnResult passes the "blocked"
 * array to parseBlocks, which refills blokuotieji for the Adapter to draw. The unblock button
 * sends the same request with an unblock parameter, and the reply carries the refreshed list plus
 * an "unblocked" flag. The dialog closes itself when the reply is null or when the list ends up
 * empty.
 */
package lt.tallatix.klientas.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.AccActivity;
import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.Statics;

import org.json.JSONArray;

public class BlockedMembersDialogFragment extends DialogFragment implements InterfaceOnResult{
	
	private CustomDialogs pd;
	private Adapter adapter;
	private View mainView;
	
	public static BlockedMembersDialogFragment newInstance(){
		BlockedMembersDialogFragment frag = new BlockedMembersDialogFragment();
		
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One progress dialog serves every request: getSendData shows it and OnResult dismisses
		// it.
		pd = new CustomDialogs(getActivity());
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
		
		adapter = new Adapter();
		
		// DialogFragment reads its style when the dialog is built, so the style has to be set here
		// in onCreate rather than after the view exists.
		setStyle(R.style.UserClassDialog, R.style.UserClassDialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.karstosios_linijos_dialogo_fragmentas, container);
		
		mainView.findViewById(R.id.close_dialog_fragment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		((ListView)mainView.findViewById(R.id.listView1)).setAdapter(adapter);
		
		return mainView;
	}
	
	/**
	 * The params are appended to the query unchanged: "" only fetches the list, while
	 * "&unblock=<id>" asks for an unblock and gets back the remaining list in the same reply.
	 */
	private void getSendData(String params){
		String linkas = "https://api.datingsite.example/settings.php?w=blocked"+params;
		QuickRequest qr = new QuickRequest(this, linkas, 1);
		qr.start(getActivity());
		pd.show();
	}
	
	@Override
	public void onStart() {
		// Runs on every onStart, so the list is fetched again each time the dialog becomes
		// visible.
		getSendData("");
		super.onStart();
	}
	
	/**
	 * Written only by parseBlocks and read by the Adapter by position, so row positions index
	 * straight into this list.
	 */
	private List<BlockedMember> blokuotieji = new ArrayList<BlockedMember>();
	
	private void parseBlocks(JSONArray array){
		// Cleared first so each reply replaces the list rather than adding to it; a missing
		// "blocked" array leaves it empty, which OnResult treats as having no blocked members.
		blokuotieji.clear();
		
		if(array != null){
			
			for(int i = 0; i < array.length(); i++){
				BlockedMember tmp = new BlockedMember();
				// optInt yields 0 when "kas" is absent, so such a row carries the id "0" in its
				// tags.
				tmp.setId(array.optJSONObject(i).optInt("kas"));
				tmp.setTime(array.optJSONObject(i).optString("laikas"));
				tmp.setName(
						Statics.makeUserInfo(	array.optJSONObject(i).optString("vardas"), 
												array.optJSONObject(i).optString("amzius"), 
												array.optJSONObject(i).optString("vieta"), getActivity()));
				
				blokuotieji.add(tmp);
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Example: an unblock reply with "unblocked" = 1 and two entries shows the OK toast and keeps
	 * two rows; with zero entries it shows the toast and closes. A plain fetch with zero entries
	 * shows the info toast and closes.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		pd.dismiss();
		
		if(req.getAts() != null){
			parseBlocks(req.getAts().optJSONArray("blocked"));
			
			if(req.getAts().optInt("unblocked") == 1){
				((ApplicationClass)getActivity().getApplication()).showAppOKToast(getString(R.string.user_unblocked));
				
				if(blokuotieji.size() == 0){
					dismiss();
				}
			}else{
				if(blokuotieji.size() == 0){
					((ApplicationClass)getActivity().getApplication()).showAppInfoToast(getString(R.string.no_blocked_members));
					dismiss();
				}
			}
		}else{
			dismiss();
		}
	}
	
	/**
	 * The row tag holds the member id string set in getView and is passed to AccActivity as the
	 * "id" extra; the dialog is dismissed first.
	 */
	private View.OnClickListener profileClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			dismiss();
			
			Intent ank = new Intent(getActivity(), AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
			
		}
	};
	
	private View.OnClickListener unblockClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getSendData("&unblock="+(String) v.getTag());
		}
	};
	
	/**
	 * getItem returns the position rather than a BlockedMember; rows read blokuotieji directly.
	 */
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return blokuotieji.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			// Recycled rows get their texts, tags and listeners set again on every bind, so no row
			// keeps the id of the member it showed before.
			if(convertView != null){
				view = convertView;
			}else{
				view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blocked_member_item, null);
			}
			
			((TextView)view.findViewById(R.id.blocked_name)).setText(blokuotieji.get(position).getName());
			((TextView)view.findViewById(R.id.blocked_time)).setText(blokuotieji.get(position).getTime());
			view.setTag(blokuotieji.get(position).getIdString());
			view.setOnClickListener(profileClick);
			
			view.findViewById(R.id.blocked_unblock).setTag(blokuotieji.get(position).getIdString());
			((Button)view.findViewById(R.id.blocked_unblock)).setOnClickListener(unblockClick);
			
			return view;
		}
		
	}
	
	/**
	 * Unset fields stay at id 0 and empty strings; getIdString supplies the tag value used by both
	 * click listeners.
	 */
	public class BlockedMember{
		
		private int id = 0;
		private String name = "";
		private String time = "";
		
		public int getId() {
			return id;
		}
		
		public String getIdString() {
			return String.valueOf(id);
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public String getTime() {
			return time;
		}
		
		public void setTime(String time) {
			this.time = time;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
	}
	
}
