/*
 * Shows a paged list of gifts for the profile whose id arrives in the "ID" extra. DovanelesAsync
 * fetches one page into dovanelesFull. setupViewWithValues then copies the gifts array and the
 * page count into gList and last_page and refreshes DovanelesListAdapter. The adapter draws each
 * gift row, starts a DovanelesGiftGetter for the gift picture and hands the sender photo to
 * f_getter. When the stored "id" matches the profile, rows can be deleted through a QuickRequest
 * whose reply comes back via OnResult and is rendered like a normal page load. tasksList is shared
 * by the adapter and the image tasks, and decides whether a finished image load may still set its
 * picture.
 */
package lt.tallatix.klientas;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.GiftStatusCheck;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dovaneles extends FragmentActivity implements InterfaceOnResult{
	private SharedPreferences shared;
	/**
	 * page is the 1-based page shown; last_page is the highest page the server reports, and at 1
	 * the adapter adds no paging row.
	 */
	private int page=1,last_page=1;
	private String id;
	private Requests uzklausa;
	private CustomDialogs pd;
	private ErrorHelper eHelper;
	/**
	 * Latest server reply; it is set to null when the fetch gives nothing or "loginned" is not
	 * true, and setupViewWithValues then shows the error.
	 */
	private JSONObject dovanelesFull=null;
	private JSONArray gList=new JSONArray();
	private ListView giftListView;
	private DovanelesListAdapter adapter;
	private MiniFotoGetter f_getter;
    // Ids of gift image loads that are still allowed to set their image
    private List<String> tasksList=new ArrayList<String>(); 
    private AdMobHelper helper;
    private synchronized void addTask(String taskId){
    	tasksList.add(taskId);
    }
    
    /**
     * Removing an id that is not listed does nothing, so the adapter can drop the tag of a load
     * that already finished.
     */
    private synchronized void removeTask(String taskId){
    	if (tasksList.contains(taskId)){
    		tasksList.remove(taskId);
    	}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This preferences file holds the language ("kalba"), the logged-in user's "id" and the
		// pending gift notification id.
		shared=getSharedPreferences("TALLATIX", 0);
		uzklausa=new Requests(this);
		// Runs before setContentView so the layout and strings load in the chosen language.
		SetLoc();
		eHelper=new ErrorHelper(this);
		setContentView(R.layout.gifts);	
		pd=new CustomDialogs(this);
		Bundle extras = getIntent().getExtras();
		id = extras.getString("ID");
		f_getter=new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		giftListView=(ListView) findViewById(R.id.dovaneles_listView);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The give-gift button is a list header, so it scrolls with the gifts; it is added here,
		// before setAdapter runs in setupViewWithValues.
		View v = li.inflate(R.layout.gift_giving_button_layout, null);
		v.findViewById(R.id.give_gift_wrap).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openGiftGiving(id);
			}
		});
		giftListView.addHeaderView(v);
		helper=new AdMobHelper(this,(LinearLayout) findViewById(R.id.dovaneles_admob_line));
		// An ad is requested only when Requests reports a network connection.
		if (uzklausa.NetworkState()){
			helper.LoadAd();
		}
		new DovanelesAsync().execute();
		// Only the profile's owner viewing their own gifts clears the stored gift notification.
		if (shared.getString("id", "0").equals(id)){
			clearNotifications();
		}
	}
	
	/**
	 * Removes any fragment tagged "dialog" before showing the new one, and adds the transaction to
	 * the back stack so Back closes the dialog first. id is the recipient: the viewed profile from
	 * the header, or a sender from a row's thanks button.
	 */
	private void openGiftGiving(String id){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// Create and show the dialog.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment newFragment = GiftStatusCheck.newInstance(id);
		newFragment.show(ft, "dialog");
	}
	
	@Override
	protected void onRestart() {
		// Reloads the current page when the activity comes back from being stopped, so the list
		// reflects changes made on other screens.
		new DovanelesAsync().execute();
		super.onRestart();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        ((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
        f_getter.setActivityActive(true);
    }
    
	@Override
	protected void onStop() {
		super.onStop();
        ((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	@Override
	protected void onPause() {
		helper.pauseAd();
		// f_getter is told whether the activity is in the foreground; onStart and onResume turn
		// the flag back on.
		f_getter.setActivityActive(false);
		super.onPause();
	}
	@Override
	protected void onResume() {
		helper.resumeAd();
		f_getter.setActivityActive(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	private void clearNotifications(){
    	// 0 means no gift notification is pending, so a cancel and a reset happen only for a
    	// positive stored id.
    	int _nId=shared.getInt("notif_profile_gift", 0);
    	if (_nId>0){
	    	String ns = Context.NOTIFICATION_SERVICE;
	    	NotificationManager nm = (NotificationManager) getSystemService(ns);
	    	nm.cancel(_nId);
	    	SharedPreferences.Editor editor = shared.edit();
	    	editor.putInt("notif_profile_gift", 0);
	    	editor.commit();
    	}
    }
	/**
	 * Makes the "kalba" code (default "lt") the default locale and applies it to the base
	 * resources; onConfigurationChanged calls it again so the choice survives a configuration
	 * change.
	 */
	private void SetLoc(){
		String lang=shared.getString("kalba", "lt");
	    Locale locale = new Locale(lang); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config,                        getBaseContext().getResources().getDisplayMetrics());
	}
	/**
	 * Page picker: seek-bar progress 0..last_page-1 maps to page progress+1. For example, with
	 * last_page 5 and page 3 the maximum is 4, the progress is 2 and the label reads "3".
	 */
	private void PuslapioDialogas(){
		final CustomDialogs puslapiai=new CustomDialogs(this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.paginng_seek_dialog, null);
		puslapiai.AddCustomView(view);	
		((TextView) puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
		((TextView) puslapiai.findViewById(R.id.paging_max_psl)).setText("" +last_page);
		final SeekBar bar=((SeekBar)puslapiai.findViewById(R.id.paging_seek_bar));
		bar.setMax(last_page-1);
		bar.setProgress(page-1);
		((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).setText((bar.getProgress()+1) + "");
		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				 ((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).setText((progress+1) + "");
			}
		});
		puslapiai.SetupPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				puslapiai.dismiss();
				// The page is parsed from the label, which onProgressChanged keeps at progress+1,
				// and then the chosen page is fetched.
				page=Integer.parseInt(((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).getText().toString());
				new DovanelesAsync().execute();
			}
		});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
		((Button) puslapiai.findViewById(R.id.paging_minus_page)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The minus and plus buttons step the bar by one and stop at 0 and at getMax.
				if (bar.getProgress()>0){
					bar.setProgress(bar.getProgress()-1);
				}
			}
		});
		((Button) puslapiai.findViewById(R.id.paging_plus_page)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (bar.getProgress()<bar.getMax()){
					bar.setProgress(bar.getProgress()+1);
				}
			}
		});
		puslapiai.show(); 
	}
	/**
	 * Only a reply with "loginned" true supplies gifts and gifts_max_page (default 1). Any other
	 * reply is discarded, and the error is shown while gList keeps the previous page. The adapter
	 * is created on the first good reply and only notified after that.
	 */
	private void setupViewWithValues(){
		if (dovanelesFull!=null){
			if (dovanelesFull.optBoolean("loginned")==true){
				gList=dovanelesFull.optJSONObject("data").optJSONArray("gifts");
				last_page=dovanelesFull.optJSONObject("data").optJSONObject("users_info").optInt("gifts_max_page",1);
			} else {
				dovanelesFull=null;
			}
		}
		if (dovanelesFull!=null){
			if (adapter==null){
				adapter=new DovanelesListAdapter();
		 		giftListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// An empty page shows the "no gifts" text instead of rows.
			if (gList.length()==0){
				((TextView) findViewById(R.id.empty_gifts)).setText(getString(R.string.no_gifts));
				((TextView) findViewById(R.id.empty_gifts)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.empty_gifts)).setVisibility(View.GONE);
			}
	 	} else {
	 		eHelper.ShowError();
	 	}
	}
	/**
	 * The one-item menu leads to a confirmation; nothing is sent until the user says yes.
	 */
	private void showDeleteDialog(final String giftId){
		String[] options=new String[1];
		options[0]=getString(R.string.delete);
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(options ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDeletion(giftId);
			}
		});
		ab.create().show();
	}
	
	private void confirmDeletion(final String giftId){
		final CustomDialogs confirm=new CustomDialogs(this);
		confirm.SetContentText(getString(R.string.gift_deletion_confirm));
		confirm.SetupNegativeButton(getString(R.string.no), null);
		confirm.SetupPositiveButton(getString(R.string.yes),new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				confirm.dismiss();
				// OnResult renders this reply as a gift page, so the request carries the current
				// page p along with the gift id d.
				String linkas="https://api.portal.example/anketa.php?id="+id+"&w=dovaneles&p="+page+"&d="+giftId;
				// The activity is the callback; pd, shown right after start, is dismissed in
				// OnResult.
				QuickRequest qr= new QuickRequest(Dovaneles.this,linkas,1);
				qr.start(Dovaneles.this);
				pd.show();
			}
		});
		confirm.show();
	}
	/**
	 * The sender id comes from the photo's tag, which getView sets only for known senders.
	 */
	private View.OnClickListener profile_click =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent ank=new Intent(Dovaneles.this,AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
	/**
	 * The gift id is read from the tag keyed by R.id.gift_id, which getView sets only when the
	 * viewer owns the profile.
	 */
	View.OnClickListener gift_click =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDeleteDialog((String)v.getTag(R.id.gift_id));
		}
	};
	
	private View.OnClickListener forward=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Forward is bounded by last_page and back by page 1; each step refetches.
			if (page<last_page){
				page=page+1;
				new DovanelesAsync().execute();
			}
		}
	};
	
	private View.OnClickListener back=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (page>1){
				page=page-1;
				new DovanelesAsync().execute();
			}
						
		}
	};
	
	private class DovanelesListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// When there is more than one page, one extra trailing row holds the paging controls.
			// For example, 10 gifts with last_page 3 gives 11 rows, and row 10 is the paging row.
			return last_page>1?gList.length()+1:gList.length();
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
			// The paging row is inflated anew on each call rather than reused from convertView.
			if ((last_page>1)&&(position==gList.length())){
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.page_change_line, parent, false);
				// The label is the "page" string, the current page, the "from" string, then
				// last_page.
				String _pages=new StringBuilder(getString(R.string.page)).append(page).append(getString(R.string.from)).append(last_page).toString();
				((TextView) v.findViewById(R.id.change_pages_paging)).setText(_pages);
				((View) v.findViewById(R.id.change_pages_nav_back)).setVisibility(page==1?View.INVISIBLE:View.VISIBLE);
				((View) v.findViewById(R.id.change_pages_nav_forward)).setVisibility(page==last_page?View.INVISIBLE:View.VISIBLE);
				v.findViewById(R.id.change_pages_line).setVisibility(View.VISIBLE);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_back)).setOnClickListener(back);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_forward)).setOnClickListener(forward);
				((LinearLayout) v.findViewById(R.id.change_pages_dialog)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PuslapioDialogas();
					}
				});
			} else {
				// A view without a tag, such as an anonymous sender's row, is not reused; a fresh
				// gift row is inflated instead.
				if ((convertView==null)||(convertView.getTag()==null)){
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = li.inflate(R.layout.gift_list_item, parent, false);
				} else {
					v=convertView;
				}
				String _gave;
				// from_id 0 marks an anonymous gift; the sender's name is bolded through HTML.
				if (gList.optJSONObject(position).optInt("from_id")!=0){
					_gave=new StringBuilder(getString(R.string.gave_gift)).append("<b>").append(gList.optJSONObject(position).optString("from_name")).append("</b>").toString();
				} else {
					_gave=new StringBuilder(getString(R.string.gave_gift)).append("<b>").append(getString(R.string.anonymous)).append("</b>").toString();
				}
				
				if (!gList.optJSONObject(position).optString("msg").equals("")){
					String _msg=gList.optJSONObject(position).optString("msg");
					((TextView)v.findViewById(R.id.dovaneles_zinute)).setText(_msg);
					((TextView)v.findViewById(R.id.dovaneles_zinute)).setVisibility(View.VISIBLE);
				} else {
					((TextView)v.findViewById(R.id.dovaneles_zinute)).setVisibility(View.GONE);
				}
				(	(TextView)v.findViewById(R.id.dovaneles_gave_gift)).setText(Html.fromHtml(_gave));
				ImageView gImage=(ImageView) v.findViewById(R.id.dovaneles_gift);
				// The placeholder is reset first, so a recycled row does not show the previous
				// gift while its own picture loads.
				gImage.setImageDrawable(getResources().getDrawable(R.drawable.dovanele));
				gImage.setLayoutParams(ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density));
				// Each picture load gets a fresh UUID stored as the image's tag. Dropping the old
				// tag's id from tasksList makes that older task's onPostExecute skip this view.
				String taskId = UUID.randomUUID().toString();
				// Drop the load still pending for the recycled view
				if (gImage.getTag()!=null){
	        		removeTask((String) gImage.getTag());
	        	}
				gImage.setTag(taskId);
				String giftName=gList.optJSONObject(position).optString("filename");
				DovanelesGiftGetter dGetter=new DovanelesGiftGetter(gImage,giftName,taskId);
				dGetter.execute();
				// Registering the id lets DovanelesGiftGetter apply its result to this view.
				tasksList.add(taskId);
				ImageView cimg=((ImageView) v.findViewById(R.id.frame_foto));
				// The row's tag holds the previous sender's id; if the sender changed, that photo
				// load is cancelled and the empty photo is shown.
				if (v.getTag()!=null&&!gList.optJSONObject(position).optString("from_id").equals(v.getTag())){
	        		f_getter.cancelImageTask((String) v.getTag());
	        		cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
	        	}
	        	
	        	f_getter.addValues(cimg, gList.optJSONObject(position).optInt("from_id"));
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
				final int tmpUserId = gList.optJSONObject(position).optInt("from_id",0);
				// The thanks button appears only for the owner and a known sender, and opens the
				// gift dialog addressed to that sender.
				if (tmpUserId>0 && shared.getString("id", "0").equals(id)){
					v.findViewById(R.id.gifts_say_thanks).setVisibility(View.VISIBLE);
					((Button) v.findViewById(R.id.gifts_say_thanks)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openGiftGiving(String.valueOf(tmpUserId));
						}
					});
				} else {
					v.findViewById(R.id.gifts_say_thanks).setVisibility(View.INVISIBLE);
				}
				// The online mark is hidden unless users_info.online has a key equal to the sender
				// id. A missing object throws, the exception is ignored, and the mark stays
				// hidden.
				v.findViewById(R.id.dovaneles_user_online_tag).setVisibility(View.GONE);
				try{
					if (dovanelesFull.optJSONObject("data").optJSONObject("users_info").optJSONObject("online").has(gList.optJSONObject(position).optString("from_id"))){
						v.findViewById(R.id.dovaneles_user_online_tag).setVisibility(View.VISIBLE);
					}
				} catch (Exception e){
					
				}
				// Only known senders get the row tag used by the reuse checks above.
				if (gList.optJSONObject(position).optInt("from_id")!=0){
					v.setTag(gList.optJSONObject(position).optString("from_id"));
				}
				if (shared.getString("id", "0").equals(id)){
					v.setTag(R.id.gift_id, gList.optJSONObject(position).optString("id"));
					v.setOnClickListener(gift_click);
				}
				// The sender photo opens the profile only for a known sender; anonymous photos are
				// made unclickable.
				if (gList.optJSONObject(position).optInt("from_id")!=0){
					cimg.setTag(gList.optJSONObject(position).optString("from_id"));
					cimg.setOnClickListener(profile_click);
				} else {
					cimg.setClickable(false);
				}
			}
			return v;
		}
	}
	
		/**
		 * onPreExecute hides the pages line and shows the wait dialog. doInBackground fetches page
		 * p into dovanelesFull. onPostExecute, back on the UI thread, dismisses the dialog and
		 * renders.
		 */
		private class DovanelesAsync extends AsyncTask<Void, View, Void>{
			
			@Override
			protected void onPreExecute() {
        		findViewById(R.id.kasmate_pages_line).setVisibility(View.GONE);
				pd.SetProgresDialogText(getString(R.string.pleaseWait));
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				String linkas="https://api.portal.example/anketa.php?id="+id+"&w=dovaneles&p="+page;
				dovanelesFull=uzklausa.GetUzklausa(linkas);
	 			return null;
			}
	 		
	 		@Override
	 		protected void onProgressUpdate(View... values) {
	 			super.onProgressUpdate(values);
	 		}

	 		@Override
	 		protected void onPostExecute(Void result) {
	 			pd.dismiss();
	 			setupViewWithValues();
	 			super.onPostExecute(result);
	 		}
			
		}
		/**
		 * Fetches one gift picture by file name off the UI thread. It sets the picture only if its
		 * id is still in tasksList; a null drawable leaves the placeholder in place.
		 */
		private class DovanelesGiftGetter extends AsyncTask<Void, Void, Void>{
			

    		Drawable dr =null;
    		ImageView gImage = null;
    		String giftName="";
    		String taskId="";
    		DovanelesGiftGetter(ImageView iv, String gName, String taskId){
    			gImage=iv;
    			giftName=gName;
    			this.taskId=taskId;
     		}
			@Override
			protected Void doInBackground(Void... params) {
				dr = uzklausa.GetGift(giftName);
				return null;
		 	}
    		
    		@Override
    		protected void onPostExecute(Void result) {
    			if (dr!=null&&tasksList.contains(taskId)){
    				gImage.setLayoutParams(ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density));
    				gImage.setImageDrawable(dr);
    				tasksList.remove(taskId);
    			}
    		}
			
		}
		@Override
		public void onBackPressed() {
			// A true "priminimas" extra also navigates up to the parent activity before the normal
			// back handling; missing extras leave it false.
			boolean priminimas=false;
			try{
				priminimas = getIntent().getExtras().getBoolean("priminimas");
			} catch (Exception e){
				
			}
			if (priminimas){
				NavUtils.navigateUpFromSameTask(this);
			}
			super.onBackPressed();
		}
		@Override
		public void OnResult(QuickRequest req) {
			pd.dismiss();
			dovanelesFull=req.getAts();
			setupViewWithValues();
		}
}
