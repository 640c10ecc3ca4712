/*
 * Shows the signed-in user's profile photos and lets them reorder, comment, hide or show, delete
 * and add photos. AsyncPhotoControl fetches the photo JSON, ParseResponse turns it into the
 * position-ordered nuotraukos list, and GetViewElement builds one table row per entry, each
 * loading its own thumbnail through GetPhotos. Tapping a row opens FormatOptionsDialog, which
 * stores used_photo and last_used_array for the shared Dialog listener; the chosen action sends a
 * QuickRequest whose OnResult callback rebuilds the whole list. New photos come from the gallery
 * or the camera through onActivityResult into AutoCropFotoUpload, and a REFRESH_PHOTO broadcast
 * also triggers a reload.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.ProfilePhotoEntity;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.AutoCropFotoUpload;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceOnResult so that it can pass itself to each QuickRequest it starts; OnResult
 * then reloads the list.
 */
public class ProfileFotoControls extends Activity implements InterfaceOnResult{
	private ErrorHelper eHelper;
	/**
	 * Raw response of the last fetch; null after a failed request, which onPostExecute reports
	 * through eHelper.
	 */
	private JSONObject photos = null;
	/**
	 * Entities sorted by their server position; a row's index in the table and used_photo both
	 * index into this list.
	 */
	private List<ProfilePhotoEntity> nuotraukos = null;
	private Requests uzklausa;
	private String qlinkas = "https://api.pazintys.example/nuotraukos_c.php";
	private SharedPreferences shared;
	DialogInterface.OnClickListener dialogListener;
	/**
	 * Parallel to the dialog's item list: the item index the user taps picks the action at the
	 * same index here.
	 */
	private List<actions> last_used_array;
	/**
	 * Index into nuotraukos of the photo whose option dialog was opened last.
	 */
	private int used_photo;
	/**
	 * True only between a successful camera launch and onActivityResult, so the result handler
	 * knows the photo is at captureUri.
	 */
	private boolean camera = false;
	private Uri captureUri = null;
	private AdMobHelper helper;
	private BroadcastReceiver bc;
	/**
	 * Holds the server's "foto" numbers, not positions; getFreePhotoId searches it for an unused
	 * number.
	 */
	private List<Integer> uzimtos_pozicijos = new ArrayList<Integer>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dialogListener = new Dialog();
		super.onCreate(savedInstanceState);
		// Restores the pending-capture state saved in onSaveInstanceState, so a camera result
		// still finds its file after the activity is recreated.
		if(savedInstanceState != null){
			camera = savedInstanceState.getBoolean("camera", false);
			captureUri = savedInstanceState.getParcelable("captureUri");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		uzklausa = new Requests(this);
		// Applied before setContentView so the layout inflates with the language stored under
		// "kalba".
		SetLoc();
		eHelper = new ErrorHelper(this);
		setContentView(R.layout.profile_photo_controls);
		helper = new AdMobHelper(this, (LinearLayout) findViewById(R.id.profilefotos_admob_line));
		if(uzklausa.NetworkState()) helper.LoadAd();
		new AsyncPhotoControl().execute();
		cancelNotifications();
		findViewById(R.id.pc_add_new).setOnClickListener(upload_click);
		((ImageView) findViewById(R.id.pc_photo)).setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
		// Broadcast Receiver nuotrauku sarasui atnaujinti
		bc = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("lt.tallatix.klientas.intent.REFRESH_PHOTO")) ReloadUI();
			}
		};
		IntentFilter intFilter = new IntentFilter("lt.tallatix.klientas.intent.REFRESH_PHOTO");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(bc, intFilter);
	}
	
	/**
	 * Removes the rejected-photos notification whose id is stored in preferences; 0 means none is
	 * shown, and resetting it to 0 stops a second cancel.
	 */
	private void cancelNotifications(){
		int _nId = shared.getInt("notif_rej_photos", 0);
		if(_nId > 0){
			NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
			nm.cancel(_nId);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("notif_rej_photos", 0);
			editor.commit();
		}
	}
	
	@Override
	protected void onStart() {
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	
	@Override
	protected void onPause() {
		helper.pauseAd();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		helper.resumeAd();
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a capture started before the activity was killed can still be handled when the
		// camera returns.
		outState.putBoolean("camera", camera);
		outState.putParcelable("captureUri", captureUri);
	}
	
	// Lokalizacija
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	
	/**
	 * Sets the default locale and the base context's resources from the "kalba" preference
	 * (default "lt"); also reapplied on configuration changes and activity results.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	// Randam laisva profilio nuotraukos Id skaiciu
	private int getFreePhotoId(){
		int p = 0;
		for(int i = 1; i <= 16; i++){
			if(p == 0 && !uzimtos_pozicijos.contains(i)){
				p = i;
				break;
			}
		}
		return p;
	}
	
	/**
	 * Rebuilds nuotraukos and the occupied-number list from photos; if "data" is not a JSON object
	 * the list stays empty.
	 */
	private void ParseResponse(){
		nuotraukos = new ArrayList<ProfilePhotoEntity>();
		Object temp = photos.opt("data");
		uzimtos_pozicijos.clear();
		if(temp instanceof JSONObject){
			JSONArray plist = photos.optJSONObject("data").optJSONArray("f_list");
			for(int i = 0; i < plist.length(); i++){
				ProfilePhotoEntity photo_entity = new ProfilePhotoEntity();
				photo_entity.setNumber(plist.optJSONObject(i).optInt("foto"));
				photo_entity.setVisibility(plist.optJSONObject(i).optInt("visible"));
				photo_entity.setPosition(plist.optJSONObject(i).optInt("position"));
				photo_entity.setReportNumber(plist.optJSONObject(i).optInt("report"));
				photo_entity.setReportTime(plist.optJSONObject(i).optInt("report-time"));
				photo_entity.setComment(plist.optJSONObject(i).optString("comment"));
				photo_entity.setHash(plist.optJSONObject(i).optString("foto_hash"));
				// Appends when the position lies beyond the list, otherwise inserts at it;
				// positions arriving as 2, 0, 1 give [A], then [B, A], then [B, C, A], which is
				// position order.
				if(photo_entity.getPosition() > nuotraukos.size()) nuotraukos.add(photo_entity);
				else nuotraukos.add(photo_entity.getPosition(), photo_entity);
				uzimtos_pozicijos.add(plist.optJSONObject(i).optInt("foto"));
			}
		}
		// Dar kartais issaugojam laisva nuotraukos nr pagal nutylejima (pvz po jos istrynimo):
		SharedPreferences.Editor edit = shared.edit();
		// Saves the next free photo number for the upload path: 1 with no photos, 0 when numbers 1
		// to 16 are all used.
		if(nuotraukos.size() > 0) edit.putInt("prof-foto-count", getFreePhotoId());
		else edit.putInt("prof-foto-count", 1);
		edit.commit();
	}
	
	/**
	 * Builds the option list for photo i, keeping labels and actions at matching indexes. A
	 * rejected photo (report above 0) gets only delete; position 0 is already the main photo, so
	 * "set as main" is left out; hide and show both map to RODYMAS.
	 */
	private void FormatOptionsDialog(int i){
		// Formatuojam pasirodomus dialogo mygtukus pagal atitinkamus kriterijus:
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		List<String> pasirinkimai = new ArrayList<String>();
		List<actions> veiksmai = new ArrayList<ProfileFotoControls.actions>();
		if(nuotraukos.get(i).getReportNumber() == 0){
			if(nuotraukos.get(i).getPosition() != 0){
				pasirinkimai.add(getString(R.string.profile_set_as_main_photo));
				veiksmai.add(actions.PAGRINDINE);
			}
			pasirinkimai.add(getString(R.string.profile_edit_comment));
			veiksmai.add(actions.KOMENTARAS);
			if(nuotraukos.get(i).getVisibility() == 1){
				pasirinkimai.add(getString(R.string.profile_hide_photo));
				veiksmai.add(actions.RODYMAS);
			}else{
				pasirinkimai.add(getString(R.string.profile_show_photo));
				veiksmai.add(actions.RODYMAS);
			}
		}
		pasirinkimai.add(getString(R.string.delete));
		veiksmai.add(actions.ISTRINTI);
		// Stored before the dialog shows, because the Dialog listener reads both fields when an
		// item is tapped.
		used_photo = i;
		last_used_array = veiksmai;
		adb.setItems(pasirinkimai.toArray(new CharSequence[pasirinkimai.size()]), dialogListener);
		AlertDialog ad = adb.create();
		ad.show();
	}
	
	/**
	 * Returns an empty LinearLayout when i is outside nuotraukos; otherwise it inflates a row,
	 * starts the thumbnail load and sets status and comment text.
	 */
	public View GetViewElement(int i){
		// Final copy of the index for the row's click listener.
		final int _t = i;
		ProfilePhotoEntity entity = null;
		try{
			entity = nuotraukos.get(i);
		}catch(IndexOutOfBoundsException e){return new LinearLayout(ProfileFotoControls.this);}
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = li.inflate(R.layout.profile_photo_control_item, null);
		ImageView cimg = (ImageView) view2.findViewById(R.id.pc_photo);
		new GetPhotos(cimg, entity.getHash()).execute();
		cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
		TextView status = (TextView) view2.findViewById(R.id.pc_item_status);
		if(entity.getReportNumber()>0){
			status.setText(getString(R.string.profile_photo_rejected));
			status.setTextColor(Color.RED);
			String[] prizastys = getResources().getStringArray(R.array.photo_reject_reasons);
			// Report number 1 selects the first entry of photo_reject_reasons, so the array index
			// is report minus one; the label shows in black and the reason in red through
			// Html.fromHtml.
			String report = "<font color=#000000>"+getString(R.string.profile_photo_reject_reason)+"</font>" + "<font color=#FF0000>"+prizastys[entity.getReportNumber()-1]+"</font>";
			((TextView) view2.findViewById(R.id.profile_reject_reason)).setText(Html.fromHtml(report));
			((LinearLayout) view2.findViewById(R.id.reason_wrap)).setVisibility(View.VISIBLE);
		}else if(entity.getVisibility() == 1){
			status.setText(getString(R.string.profile_photo_shown));
			status.setTextColor(Color.GREEN);
		}else if(entity.getVisibility() == 0){
			status.setText(getString(R.string.profile_photo_hidden));
			status.setTextColor(Color.RED);
		}
		TextView comment = (TextView) view2.findViewById(R.id.pc_item_comment);
		// The literal text "null" counts as no comment, the same as an empty one.
		if(entity.getComment().length() > 0 && !entity.getComment().equals("null")){
			comment.setText(entity.getComment());
		}else{
			comment.setText(getString(R.string.empty_pfoto_comment));
		}
		view2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FormatOptionsDialog(_t);
			}
		});
		return view2;
	}
	
	/**
	 * Opens a comment editor built on the invite-message layout, hiding its unrelated parts. pos
	 * is captured when the editor opens, so the send button acts on that photo even if used_photo
	 * changes later.
	 */
	private void CommentEdit(){
		final int pos = used_photo;
		final CustomDialogs dialog = new CustomDialogs(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.friend_invite_msg, null);
		dialog.AddCustomView(v);
		dialog.findViewById(R.id.laiskas_change_user).setVisibility(RelativeLayout.GONE);
		dialog.findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas).setVisibility(RelativeLayout.GONE);
		dialog.findViewById(R.id.laiskas_user_id).setVisibility(RelativeLayout.GONE);
		((TextView) dialog.findViewById(R.id.laiskas_user_name)).setText("Nuotraukos komentaras:");
		final EditText com_text = (EditText) dialog.findViewById(R.id.invite_msg);
		if(!nuotraukos.get(pos).getComment().equals("null") && nuotraukos.get(pos).getComment().length() != 0)
			com_text.setText(nuotraukos.get(pos).getComment());
		dialog.SetupPositiveButton(getString(R.string.send), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				List<NameValuePair> post_duom = new ArrayList<NameValuePair>();
				post_duom.add(new BasicNameValuePair("w", "edit"));
				post_duom.add(new BasicNameValuePair("f", "update"));
				post_duom.add(new BasicNameValuePair("fn", nuotraukos.get(pos).getNumber()+""));
				// The photo's current visibility is sent along with the new comment text.
				post_duom.add(new BasicNameValuePair("v", nuotraukos.get(pos).getVisibility()+""));
				post_duom.add(new BasicNameValuePair("cmsg", com_text.getText().toString()));
				QuickRequest qr = new QuickRequest(ProfileFotoControls.this, qlinkas, 2, post_duom);
				qr.setAction("comment");
				qr.start(ProfileFotoControls.this);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden on both buttons before the dialog closes.
				imm.hideSoftInputFromWindow(com_text.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.prisegti_byla).setVisibility(View.GONE);
		dialog.SetupNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(com_text.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.send_invite).setVisibility(View.GONE);
		dialog.show();
	}
	
	/**
	 * Sends the opposite visibility without confirmation: 0 becomes "1", any other value becomes
	 * "0".
	 */
	private void VisibilityEdit(){
		int pos = used_photo;
		List<NameValuePair> post_duom = new ArrayList<NameValuePair>();
		post_duom.add(new BasicNameValuePair("w", "edit"));
		post_duom.add(new BasicNameValuePair("f", "update"));
		post_duom.add(new BasicNameValuePair("fn", nuotraukos.get(pos).getNumber()+""));
		post_duom.add(new BasicNameValuePair("v", nuotraukos.get(pos).getVisibility()==0?"1":"0"));
		QuickRequest qr = new QuickRequest(this, qlinkas, 2, post_duom);
		qr.setAction("visibility");
		qr.start(this);
	}

	/**
	 * Asks for confirmation; the delete request is sent only from the yes button, and no has no
	 * listener.
	 */
	private void DeleteFoto(){
		final int pos = used_photo;
		final CustomDialogs del = new CustomDialogs(this);
		del.SetContentText(getString(R.string.delete_profile_photo));
		del.SetupNegativeButton(getString(R.string.no), null);
		del.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.dismiss();
				List<NameValuePair> post_duom = new ArrayList<NameValuePair>();
				post_duom.add(new BasicNameValuePair("w", "edit"));
				post_duom.add(new BasicNameValuePair("f", "delete"));
				post_duom.add(new BasicNameValuePair("fn", nuotraukos.get(pos).getNumber()+""));
				QuickRequest qr = new QuickRequest(ProfileFotoControls.this, qlinkas, 2, post_duom);
				qr.setAction("delete");
				qr.start(ProfileFotoControls.this);
			}
		});
		del.show();
	}

	/**
	 * Every finished request reloads the list, whatever its action.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		ReloadUI();
	}

	private void ReloadUI(){
		((TableLayout) findViewById(R.id.pc_table)).removeAllViews();
		new AsyncPhotoControl().execute();
	}
	
	/**
	 * Request code 1 serves both the gallery and the camera, and the camera flag tells them apart.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SetLoc();
		if(resultCode == RESULT_OK && requestCode == 1){
			String _data = "";
			try{
				_data = data.getData().toString();
			}catch(NullPointerException e){}
			if(!camera){
				if(data.getData() != null && _data.length()!=0){
					// A gallery content URI is turned into a file path through MediaStore before
					// upload.
					new AutoCropFotoUpload(ProfileFotoControls.this, GetRealPathURI(data.getData())).execute();
				}else{
					((ApplicationClass) getApplication()).showAppErrorToast(getString(R.string.unable_to_upload_photo));
				}
			}else{
				new AutoCropFotoUpload(ProfileFotoControls.this, captureUri.toString().replace("file://", "")).execute();
			}
		}
		// Cleared for every result, including cancelled captures, so a later gallery pick is not
		// mistaken for a camera result.
		camera = false;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads one row's thumbnail by photo hash in the background, falls back to the emptyfoto
	 * drawable, then sets a rounded bitmap on the UI thread and ignores any failure there.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void>{

		private ImageView _img;
		private Drawable _d;
		private String foto_id;

		GetPhotos(ImageView iv, String id){
			_img  = iv;
			foto_id = id;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			_d = uzklausa.SmallProfileFoto(foto_id);
			if(_d==null) _d = getResources().getDrawable(R.drawable.emptyfoto);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
			_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));}catch(Exception e){}
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Full reload: before it runs, the add button and error text are hidden and a progress dialog
	 * shows; the background step fetches and parses; progress updates add rows in list order; the
	 * end dismisses the dialog and sets up the add button.
	 */
	private class AsyncPhotoControl extends AsyncTask<Void, View, Void>{
		
		CustomDialogs pd = new CustomDialogs(ProfileFotoControls.this);
		
		@Override
		protected void onPreExecute() {
			findViewById(R.id.pc_add_new).setVisibility(Button.GONE);
			findViewById(R.id.profile_fotos_error_message).setVisibility(View.GONE);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Drops a leftover capture URI when no capture is pending.
			if(captureUri != null && !camera) captureUri = null;
			String linkas = "https://api.pazintys.example/anketa.php?w=anketos_foto&id=self";
			photos = uzklausa.GetUzklausa(linkas);
			if(photos != null){
				ParseResponse();
				for(int i = 0; i < nuotraukos.size(); i++){
					publishProgress(GetViewElement(i));
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(View... values) {
			((TableLayout) findViewById(R.id.pc_table)).addView(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if(photos != null){
				// A banned account sees the error message and gets an add button that does not
				// respond.
				if (photos.optBoolean("photo_banned", false)) {
					findViewById(R.id.profile_fotos_error_message).setVisibility(View.VISIBLE);
					findViewById(R.id.pc_add_new).setClickable(false);
				}
				if(nuotraukos.size() == 0) ((ApplicationClass) getApplication()).showAppInfoToast(getString(R.string.empty_profile_photos));
				// 16 is the same cap used by getFreePhotoId and upload_click.
				if(nuotraukos.size() < 16) findViewById(R.id.pc_add_new).setVisibility(Button.VISIBLE);
			}else{
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Option-dialog actions: make main photo, edit comment, toggle visibility, delete.
	 */
	private enum actions{
		PAGRINDINE,KOMENTARAS,RODYMAS,ISTRINTI
	}
	
	/**
	 * Shared listener for every option dialog; it resolves the tapped index through
	 * last_used_array and acts on used_photo.
	 */
	class Dialog implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			actions act = last_used_array.get(which);
			// Surenkam visus galimus iskvietimo stilius:
			switch(act){
				case PAGRINDINE:
					List<NameValuePair> fotorikiavimas = new ArrayList<NameValuePair>();
					// Sends the new order as repeated fn[] values, with the chosen photo first and
					// the rest in their current order; numbers [5, 7, 9] with used_photo 2 become
					// 9, 5, 7.
					fotorikiavimas.add(new BasicNameValuePair("fn[]", nuotraukos.get(used_photo).getNumber()+""));
					for(int i = 0; i < nuotraukos.size(); i++){
						if(i!=used_photo) fotorikiavimas.add(new BasicNameValuePair("fn[]", nuotraukos.get(i).getNumber()+""));
					}
					fotorikiavimas.add(new BasicNameValuePair("w", "order"));
					QuickRequest qr = new QuickRequest(ProfileFotoControls.this, qlinkas, 2, fotorikiavimas);
					qr.start(ProfileFotoControls.this);
					break;
				case KOMENTARAS:
					CommentEdit();
					break;
				case RODYMAS:
					VisibilityEdit();
					break;
				case ISTRINTI:
					DeleteFoto();
					break;
			}
		}
		
	}
	
	/**
	 * Reads the DATA column of the first row the content URI returns, which holds the file path;
	 * managedQuery ties the cursor to the activity's lifecycle.
	 */
	private String GetRealPathURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(bc);
		helper.destroyAd();
		super.onDestroy();
	}
	
	// Mygtukas "pridek nauja nuotrauka":
	private View.OnClickListener upload_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(nuotraukos.size() < 16){
				AlertDialog.Builder ab = new AlertDialog.Builder(ProfileFotoControls.this);
				ab.setItems(R.array.ikeltiFoto, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							Intent galerija = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							galerija.setType("image/*");
							startActivityForResult(galerija, 1);
						}
						if(which == 1){
							TakeFotoUpload();
						}
					}
				});
				AlertDialog dialog = ab.create();
				dialog.show();
			}
		}
	};

	/**
	 * Creates the temp folder and names the capture file by the current time in milliseconds,
	 * passing it as EXTRA_OUTPUT so the camera writes there.
	 */
	private void TakeFotoUpload(){
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory() + "/ieskoklt/tmp/");
		dir.mkdirs();
		captureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/ieskoklt/tmp/", System.currentTimeMillis()+".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        try {
            intent.putExtra("return-data", false);
            // The flag is set only after a successful launch, so a failed launch leaves it unset.
            startActivityForResult(intent,1);
            camera = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * When the activity was opened with the "priminimas" extra set to true, it navigates up to its
	 * parent before the default back handling; missing extras count as false.
	 */
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		try{
			priminimas = getIntent().getExtras().getBoolean("priminimas");
		}catch(Exception e){}
		if(priminimas) NavUtils.navigateUpFromSameTask(this);
		super.onBackPressed();
	}
	
}
