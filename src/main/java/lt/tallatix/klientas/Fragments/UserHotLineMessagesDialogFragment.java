/*
 * Lists the hot line messages of the profile whose id is passed in, and lets the viewer vote on
 * them, or delete them when the profile is their own. onCreate starts the list request, and
 * OnResult dispatches on the request's action tag. A list reply replaces fullData and parseResults
 * rebuilds messages for HotLineAdapter, while an ignite, report or delete reply logs an analytics
 * event and fetches the list again. Each row compares the "id" stored in shared preferences with
 * this profile id to choose between the voting menu and the delete menu. Message text is rendered
 * by HtmlTextLoader, with tasks keyed by message id.
 */
package lt.tallatix.klientas.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.HtmlTextLoader;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserHotLineMessagesDialogFragment extends DialogFragment implements InterfaceOnResult{
	
    /**
     * This tag marks the list fetch, so OnResult can tell it apart from the IGNITE, REPORT and
     * DELETE posts.
     */
    private static final String ACTION_GET_HOTLINE = "get_hotline_messages";
	private CustomDialogs prog;
	private String id = "";
	/**
	 * Starts as an empty object, so parseResults finds no "hotline" array before the first reply
	 * arrives.
	 */
	private JSONObject fullData = new JSONObject();
	private HotLineAdapter adapter;
	private SharedPreferences shared;
	private List<HotMessage> messages = new ArrayList<HotMessage>();
	private HtmlTextLoader htmlTextLoader = null;
	
	/**
	 * Action tags for the mutating posts; OnResult answers any of the three by refetching the
	 * list.
	 */
	private final String IGNITE = "action_ignite";
	private final String REPORT = "action_report";
	private final String DELETE = "action_delete";
	
	public static UserHotLineMessagesDialogFragment newInstance(String id){
    	UserHotLineMessagesDialogFragment frag = new UserHotLineMessagesDialogFragment();
    	Bundle args = new Bundle();
    	args.putString("id", id);
    	frag.setArguments(args);
    	return frag;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	id = getArguments().getString("id");
    	// The "id" read from these preferences is compared with the profile id, both in the row
    	// background and in the row click.
    	shared = getActivity().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
    	htmlTextLoader = new HtmlTextLoader(getActivity());
    	htmlTextLoader.setActivityActive(true);
    	
		prog = new CustomDialogs(getActivity());
		prog.SetProgresDialogText(getString(R.string.pleaseWait));
		setStyle(R.style.HotLineDialog, R.style.HotLineDialog);
		
		// The list is requested once per fragment creation, not on every onStart.
		getMessages();
    }
	
	private void getMessages(){
	    String linkas = "https://api.datingsite.example/anketa.php?w=hotline&id="+id;
	    QuickRequest qr = new QuickRequest(this, linkas, 1);
	    qr.setAction(ACTION_GET_HOTLINE);
	    qr.start(getActivity());
	    prog.show();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.karstosios_linijos_dialogo_fragmentas, container, false);
        
        ListView listView = ((ListView)v.findViewById(R.id.listView1));
        // parseResults calls notifyDataSetChanged on this adapter, and the adapter reads the
        // messages list directly.
        adapter = new HotLineAdapter();
        listView.setAdapter(adapter);
        
        v.findViewById(R.id.close_dialog_fragment).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			dismiss();
    		}
    	});
        
        return v;
    }
    
    /**
     * The loop condition checks for the "hotline" array on every pass, so a reply without the
     * array gives an empty list. Missing fields fall back to "" for msg and time, 0 for msg_id and
     * rating, and true for can_ignite.
     */
    private void parseResults(){
    	messages.clear();
    	
    	for(int i = 0; fullData.optJSONArray("hotline") != null && i < fullData.optJSONArray("hotline").length(); i++){
    		HotMessage tmp = new HotMessage();
    		tmp.setMsgId(fullData.optJSONArray("hotline").optJSONObject(i).optInt("msg_id"));
    		tmp.setMsg(fullData.optJSONArray("hotline").optJSONObject(i).optString("msg", ""));
    		tmp.setTime(fullData.optJSONArray("hotline").optJSONObject(i).optString("time", ""));
    		tmp.setRating(fullData.optJSONArray("hotline").optJSONObject(i).optInt("rating"));
    		tmp.setCanIgnite(fullData.optJSONArray("hotline").optJSONObject(i).optBoolean("can_ignite", true));
    		messages.add(tmp);
    	}
    	
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Example: with canIgnite true the menu is [hot, inappropriate]; choice 0 sends w=ignite at
     * once and choice 1 goes through a report confirmation. With canIgnite false the menu is only
     * [inappropriate], so choice 0 maps to report.
     */
    private void showVotingDialog(final boolean canIgnite, final int msgId){
    	String [] ss = canIgnite ? new String[]{getString(R.string.hot), getString(R.string.inappropriate)} : new String[]{getString(R.string.inappropriate)};
    	AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
    	ab.setItems(ss, new DialogInterface.OnClickListener() {
			
    		@Override
			public void onClick(DialogInterface dialog, int which) {
				String linkas = "https://api.datingsite.example/karstoji_linija_c.php";
				
				boolean needConfirmation = false;
				
				// Every action carries msg_id; the switch below adds the "w" value chosen from the
				// tapped item.
				List<NameValuePair> msgActionData = new ArrayList<NameValuePair>();
				msgActionData.add(new BasicNameValuePair("msg_id", String.valueOf(msgId)));
				
				if(canIgnite){
					
					switch (which) {
					case 0:
						msgActionData.add(new BasicNameValuePair("w", "ignite"));
						break;
					case 1:
						msgActionData.add(new BasicNameValuePair("w", "report"));
						needConfirmation = true;
						break;
	
					default:
						break;
					}
					
				}else if(!canIgnite){
					
					switch (which) {
					case 0:
					{
						msgActionData.add(new BasicNameValuePair("w", "report"));
					}
					needConfirmation = true;
						break;
	
					default:
						break;
					}
					
				}
				
				// Only ignite is posted straight away; a report waits for the yes button in
				// confirmMessageReport, which already receives the full pair list.
				if(needConfirmation){
					confirmMessageReport(msgActionData);
				}else{	
					QuickRequest qr = new QuickRequest(UserHotLineMessagesDialogFragment.this, linkas, 2, msgActionData);
					qr.setAction(IGNITE);
					qr.start(getActivity());
					prog.show();
				}
				
			}
		});
    	
    	ab.create().show();	
    }
    
    /**
     * Delete takes two steps: a one-item menu, then a yes/no dialog. Only "yes" posts w=delete
     * with the message id.
     */
    private void deleteOwnMessage(final int msgid){
    	String [] options = new String[]{getString(R.string.delete)};
    	
    	AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
    	ab.setItems(options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					final CustomDialogs confirm = new CustomDialogs(getActivity());
					confirm.SetContentText(getString(R.string.delete_own_hotline_message));
					confirm.SetupNegativeButton(getString(R.string.no), null);
					confirm.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
						
						public void onClick(View arg0) {
							confirm.dismiss();
							
							List<NameValuePair> msgActionData = new ArrayList<NameValuePair>();
							msgActionData.add(new BasicNameValuePair("msg_id", String.valueOf(msgid)));
							msgActionData.add(new BasicNameValuePair("w", "delete"));
							String linkas = "https://api.datingsite.example/karstoji_linija_c.php";
							
							QuickRequest qr = new QuickRequest(UserHotLineMessagesDialogFragment.this, linkas, 2, msgActionData);
							qr.setAction(DELETE);
							qr.start(getActivity());
							prog.show();
						}
					});
					confirm.show();
				}
			}
		});
    	
    	ab.create().show();
    }
    
    /**
     * The pairs already hold msg_id and w=report. "No" has no listener, so nothing is sent unless
     * "yes" is pressed.
     */
    private void confirmMessageReport(final List<NameValuePair> msgActionData){
    	final CustomDialogs confirm = new CustomDialogs(getActivity());
    	confirm.SetContentText(getString(R.string.report_hot_line_title));
    	confirm.SetupNegativeButton(getString(R.string.no), null);
    	confirm.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
			
			public void onClick(View arg0) {
				confirm.dismiss();
				
				String linkas = "https://api.datingsite.example/karstoji_linija_c.php";
				QuickRequest qr = new QuickRequest(UserHotLineMessagesDialogFragment.this, linkas, 2, msgActionData);
				qr.setAction(REPORT);
				qr.start(getActivity());
				prog.show();
			}
		});
    	confirm.show();
    }
    
    @Override
	public void OnResult(QuickRequest req) {
		
		// A list refetch started from OnResult shows the dialog again, so the dismiss here only
		// runs when the dialog is actually up.
		if(prog.isShowing())
			prog.dismiss();
		
		// A null reply changes nothing, and the current rows stay on screen.
		if(req.getAts() != null){
			if(req.getAction().equals(IGNITE) || req.getAction().equals(REPORT) || req.getAction().equals(DELETE)){
				
				((ApplicationClass)getActivity().getApplication()).sendGAEvent("KLinija", req.getAction());
				
				// Error 4 on a delete shows the VIP-only toast, and the list is still refetched
				// below.
				if(req.getAction().equals(DELETE) && req.getAts().optInt("error", 0) == 4){
				    ((ApplicationClass)getActivity().getApplication()).showAppErrorToast(getString(R.string.vip_only_delete_hotline));
				}
				
				getMessages();
			}else if(req.getAction().equals(ACTION_GET_HOTLINE)){
				// The whole reply replaces fullData, and parseResults reads only its "hotline"
				// array.
				fullData = req.getAts();
				parseResults();
			}
		}
	}
    
    private class HotLineAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return messages.size();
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
			View v;
			
			if(convertView != null){
				v = convertView;
			}else{
				v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.anketa_hotline_item, parent , false);
			}
			
			final HotMessage message = messages.get(position);
			
			((TextView)v.findViewById(R.id.hot_line_time)).setText(message.getTime());
			TextView testTv = ((TextView)v.findViewById(R.id.hot_line_msg_text));
			// The placeholder shows until the loader fills in the rendered text for this message.
			testTv.setText("...");
			
			// A recycled row may still have a pending text task for another message
			if(v.getTag() != null){
				// Rebinding the same message id leaves its pending task running; only a task for a
				// different message is cancelled.
				if(!((String) v.getTag()).equals(String.valueOf(messages.get(position).getMsgId()))){
					htmlTextLoader.cancelTextTask((String) v.getTag());
				}
			}
			
			// The key is the same message id string that is stored in the row tag and passed to
			// cancelTextTask.
			htmlTextLoader.addHtmlTextView(String.valueOf(messages.get(position).getMsgId()), testTv ,messages.get(position).getMsg());
			
			((TextView)v.findViewById(R.id.hot_line_rating)).setText(message.getRating() > 0 ? String.valueOf(message.getRating()) : getString(R.string.hot_q));
			
			// On the viewer's own profile no row has a border; otherwise a border is drawn only
			// when canIgnite is false.
			if(shared.getString("id", "").equals(id)){
				v.findViewById(R.id.hot_line_rating_wrap).setBackgroundDrawable(null);
			}else{
				v.findViewById(R.id.hot_line_rating_wrap).setBackgroundDrawable( message.canIgnite ? null :  getResources().getDrawable(R.drawable.hot_line_rating_border));
			}
			
			// Set after the cancel check, so the next rebind of this row compares against the
			// message shown now.
			v.setTag(String.valueOf(messages.get(position).getMsgId()));
			
			// The listener is replaced on every bind and captures this position's final message,
			// so a tap acts on the message currently shown.
			v.findViewById(R.id.klinija_message_wrapper).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!shared.getString("id", "").equals(id)){
						showVotingDialog(message.isCanIgnite(), message.getMsgId());
					}else{
						deleteOwnMessage(message.getMsgId());
					}
				}
			});
			
			return v;
		}
	}
    
    /**
     * Plain holder filled by parseResults; toString lists every field on its own line.
     */
    public static class HotMessage{
		
		private int msgId = 0;
		private String msg = "";
		private String time = "";
		private int rating = 0;
		private boolean canIgnite = false;
		
		@Override
		public String toString() {
			return "msgID: "+getMsgId()+"\ntime: "+getTime()+"\nmsg: "+getMsg()+"\nrating: "+getRating()+"\ncanIgnite: "+isCanIgnite();
		}
		
		public int getMsgId() {
			return msgId;
		}
		
		public void setMsgId(int msgId) {
			this.msgId = msgId;
		}
		
		public String getMsg() {
			return msg;
		}
		
		// Hidden spans are removed from the message text
		public void setMsg(String msg) {
			// Only spans whose style attribute matches this text exactly, with no nested tags, are
			// removed; for example "a<span style=\"display:none\">x</span>b" becomes "ab".
			this.msg = msg.replaceAll("<span style=\"display:none\">([^<]*)</span>", "");
		}
		
		
		public int getRating() {
			return rating;
		}
		
		public void setRating(int rating) {
			this.rating = rating;
		}
		
		public boolean isCanIgnite() {
			return canIgnite;
		}
		
		public void setCanIgnite(boolean canIgnite) {
			this.canIgnite = canIgnite;
		}
		
		public String getTime() {
			return time;
		}
		
		public void setTime(String time) {
			this.time = time;
		}
		
	}
    
}
