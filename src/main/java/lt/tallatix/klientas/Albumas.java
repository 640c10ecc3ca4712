/*
 * Shows one user's photo album as a paged grid of folders followed by photos. It lets the album's
 * owner create, rename, delete and set privacy on folders, and delete or move marked photos. Each
 * load runs through AlbumasAsync, which fetches the JSON page for the current id, dir, password
 * and page p, rebuilds the katalogai and nuotraukos lists, and binds a fresh AlbumAdapter.
 * Thumbnails load one per view through GetPhotos into a shared in-memory cache. Owner edits are
 * sent as QuickRequest calls whose completion arrives in OnResult, which leaves edit mode and
 * reloads the current page.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.FolderEnt;
import lt.tallatix.klientas.Entity.FotosEnt;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.UploadAFoto;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all album state in fields that the click handlers, the load task and the adapter read and
 * change. It implements InterfaceOnResult so that QuickRequest can report back to OnResult.
 */
public class Albumas extends Activity implements InterfaceOnResult{
	private Requests uzklausa;
	private ErrorHelper eHelper;
	private SharedPreferences shared;
	
	/**
	 * albumObj is the last page response. current_directory is the folder entry found for the
	 * privacy dialog.
	 */
	private JSONObject albumObj,current_directory=null;
	/**
	 * folders and fotos come from the current response. fl is the folder list taken from the root
	 * listing and kept while browsing inside a folder, so the spinner, the comment flag and the
	 * privacy dialog can still find folder settings there.
	 */
	private JSONArray folders,fotos,fl;
	/**
	 * password is sent with every load. It is set by the folder password dialog and cleared when
	 * an error dialog sends the user back to the root.
	 */
	private String data_link,id, password="",albumC="https://api.photoalbum.example/albumas_c.php";
	/**
	 * dir is the open folder (0 is the root), p is the 1-based page, old_dir is the folder of the
	 * previous load, and lp is the page count reported by the server.
	 */
	private int dir,p,old_dir=0,lp;
	/**
	 * Ids of the photos marked in edit mode. They are sent by the delete and move requests and
	 * replaced by an empty list whenever a load switches folder.
	 */
	private List<Integer> photo_ids= new ArrayList<Integer>();
	private CustomDialogs progres;
	/**
	 * owner is set when the stored user id equals the album id. activity_state is false between
	 * onPause and onResume, and while false the adapter returns blank item views.
	 */
	private boolean owner=false,edit_mode=false,activity_state=false;
	/**
	 * Selects which icon folder 1 gets in the grid: value 1 and value 2 each have their own
	 * drawable, and any other value leaves the default.
	 */
	private int lytis=1;
	/**
	 * Thumbnail cache keyed by the photo's md value and shared by every GetPhotos task.
	 */
	private LruCache<String, Drawable> mini_nuotraukos;
	private List<FolderEnt> katalogai= new ArrayList<FolderEnt>();
	private List<FotosEnt> nuotraukos=new ArrayList<FotosEnt>();
	private AdMobHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uzklausa = new Requests(Albumas.this);
		eHelper=new ErrorHelper(Albumas.this);

		// The language is applied before setContentView so the layout and strings are inflated in
		// the saved language.
		shared = getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		SetLoc();
		// The id extra is required here; dir and lytis fall back to 0 and 1 when absent.
		id = getIntent().getExtras().getString("id");
		p=1;
		dir=getIntent().getExtras().getInt("dir",0);
		lytis=getIntent().getExtras().getInt("lytis",1);
		activity_state=true;
		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
	
		ActivityManager am = ((ActivityManager) getSystemService("activity"));
	    int memClass = am.getMemoryClass();
	    // Sixth of the app's memory class in bytes; for example a 48 MB class gives 48 * 1048576 /
	    // 6 = 8388608 bytes for thumbnails.
	    final int cacheSize = 1024 * 1024 * memClass / 6;

		mini_nuotraukos = new LruCache<String, Drawable>(cacheSize){
			@Override
			protected int sizeOf(String key, Drawable value) {
				// Sizes are counted in bytes so the limit above is a byte budget; a 100x100
				// ARGB_8888 bitmap has 400 row bytes, so it counts as 400 * 100 = 40000. Drawables
				// without a bitmap count as 1.
				if(value instanceof BitmapDrawable && ((BitmapDrawable)value).getBitmap()!=null){
					Bitmap b=((BitmapDrawable)value).getBitmap();
					return b.getRowBytes()*b.getHeight();
				}
				return 1;
			}
		};
		
		if (shared.getString("id", "").equals(id)) {
			owner = true;
		}
		setContentView(R.layout.albumas_grid);
		// Only the owner gets the edit button and the listener on the delete-marked button.
		if (owner) {
			findViewById(R.id.albumas_edit_button).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.albumas_edit_button)).setOnClickListener(edit_click);
			((Button)findViewById(R.id.album_delete_photos)).setOnClickListener(delete_marked_photos);
		}

		helper= new AdMobHelper(this, (LinearLayout)findViewById(R.id.albumas_admob_line));
		
		// Ads are loaded only for visitors, and only when the network is available.
		if(!owner && uzklausa.NetworkState()){
			helper.LoadAd();
		}
		
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}

	/**
	 * Grid positions list folders first and photos after them, so the view's tag, not the
	 * position, decides what a tap means. Outside edit mode a tap opens a folder or photo; in edit
	 * mode it opens the folder menu or toggles a photo mark.
	 */
	private OnItemClickListener grid_item_click = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int wich, long arg3) {
			if(!edit_mode){
				if(v.getTag() instanceof FolderEnt){
					FolderEnt _folder = (FolderEnt) v.getTag();
					
					// A locked folder is opened only through the password dialog, which sets dir
					// and starts the load itself.
					if(_folder.getLocked()==1){
						ReikalautiSlaptazodzio(_folder.getDir());
					}else{
						// Entering a folder always starts at its first page.
						dir = _folder.getDir();
						p=1;
						new AlbumasAsync().execute();
					}
				}				
				if(v.getTag() instanceof FotosEnt){
					// Photo index is the position minus the folder count; with 3 folders, position
					// 5 is photo 2.
					int poz=wich-katalogai.size();
					Intent perziura = new Intent(Albumas.this, AlbumoNuotraukuPerziura.class);
					// The viewer receives the whole photo array of the current page plus the md of
					// the tapped photo to start from.
					perziura.putExtra("foto", fotos.toString());
					perziura.putExtra("id", id);
					perziura.putExtra("selected", nuotraukos.get(poz).getMd());
					try{
						// The comments extra comes from the fl entry for the current folder:
						// comment 0 gives true, anything else false. If fl was never loaded the
						// NullPointerException path sets false, and if no entry matches, no extra
						// is set.
						for(int i=0;i<fl.length();i++){
							if(fl.optJSONObject(i).optInt("dir")==dir){
								if(fl.optJSONObject(i).optInt("comment")==0){
									perziura.putExtra("comments", true);
								}else{
									perziura.putExtra("comments", false);
								}
							}
						}
					}catch(NullPointerException e){
						perziura.putExtra("comments", false);
					}
					// Folder 2 is flagged to the viewer as the profile folder.
					if(dir==2){
						perziura.putExtra("profilis", true);
					}
					startActivity(perziura);
				}
			}else{
				if(v.getTag() instanceof FolderEnt){
					FolderEnt _folder = (FolderEnt) v.getTag();
					// Folders 1 and 2 get no rename/delete menu, so tapping them in edit mode does
					// nothing.
					if(_folder.getDir()!=1&&_folder.getDir()!=2){
						LayoutInflater li2;
						View lVito;
						final CustomDialogs delete_rename = new CustomDialogs(Albumas.this);
						delete_rename.SetListDialogMode(true);
						li2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						lVito = li2.inflate(R.layout.custom_dialog_list_item, null);
						((TextView)lVito.findViewById(R.id.custom_list_item)).setText(getString(R.string.rename_folder));
						lVito.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								delete_rename.dismiss();
								// wich is used as an index into katalogai, which is valid because
								// folders occupy the first grid positions.
								RenameFolder(wich);
							}
							
						});
						delete_rename.AddListItem(lVito);
						
						li2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						lVito = li2.inflate(R.layout.custom_dialog_list_item, null);
						((TextView)lVito.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete));
						lVito.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View arg0) {
								delete_rename.dismiss();
								DeleteFolder(wich);
								
							}
							
						});
						delete_rename.AddListItem(lVito);
						delete_rename.show();
					}
				}
				if(v.getTag() instanceof FotosEnt){
					int poz=wich-katalogai.size();
					// Toggles the mark. The (Integer) cast on remove makes it List.remove(Object),
					// removing the id value rather than the element at that index.
					if(photo_ids.contains(nuotraukos.get(poz).getPhotoId()))
					{
						photo_ids.remove((Integer)nuotraukos.get(poz).getPhotoId());
						((ImageView) v.findViewById(R.id.album_item_marker)).setImageDrawable(getResources().getDrawable(R.drawable.tick_unchecked));
					}else{
						photo_ids.add((Integer)nuotraukos.get(poz).getPhotoId());
						((ImageView) v.findViewById(R.id.album_item_marker)).setImageDrawable(getResources().getDrawable(R.drawable.tick_checked));
					}				
				}
			}
		}
	};
	
	/**
	 * After confirmation, posts remove_folder with the folder's dir value. The progress dialog
	 * stays up until OnResult dismisses it and reloads.
	 */
	private void DeleteFolder(final int poz){
		final CustomDialogs delete_folder= new CustomDialogs(Albumas.this);
		delete_folder.SetContentText(getString(R.string.album_folder_delete_alert));
		delete_folder.SetupPositiveButton(getString(R.string.yes), new OnClickListener(){

			@Override
			public void onClick(View v) {
				List<NameValuePair> del = new ArrayList<NameValuePair>();
				del.add(new BasicNameValuePair("f","remove_folder"));
				del.add(new BasicNameValuePair("dir",""+katalogai.get(poz).getDir()));
				QuickRequest qr= new QuickRequest(Albumas.this, albumC, 2, del);
				qr.setAction("DELETE");
				qr.start(Albumas.this);
				delete_folder.dismiss();
				progres.show();
			}		
		});
		delete_folder.SetupNegativeButton(getString(R.string.no), null);
		delete_folder.show();
	}
	
	/**
	 * Opens a name dialog prefilled with the folder's current name and posts edit_folder with dir
	 * and the new fname; OnResult handles the reply.
	 */
	private void RenameFolder(final int poz){
		LayoutInflater li;
		View lVito;
		final CustomDialogs rename_dial = new CustomDialogs(Albumas.this);
		li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lVito = li.inflate(R.layout.filtro_pavadinimas,null);
		rename_dial.AddCustomView(lVito);
		rename_dial.SetContentText(getString(R.string.new_folder_name));

		final EditText sText = (EditText) rename_dial.findViewById(R.id.filtro_pavad_text);
		sText.setText(katalogai.get(poz).getName());
		rename_dial.SetupPositiveButton(getString(R.string.saveSett), new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<NameValuePair> nameList = new ArrayList<NameValuePair>();
				nameList.add(new BasicNameValuePair("f", "edit_folder"));
				nameList.add(new BasicNameValuePair("dir", ""+katalogai.get(poz).getDir()));
				nameList.add(new BasicNameValuePair("fname", sText.getText().toString()));
				QuickRequest qr = new QuickRequest(Albumas.this, albumC, 2,nameList);
				qr.setAction("RENAME");
				qr.start(Albumas.this);
				rename_dial.dismiss();
				progres.show();
			}	
		});
		rename_dial.SetupNegativeButton(getString(R.string.cancel), null);
		// The inflated layout's own save and cancel controls are hidden so only the dialog's
		// buttons act.
		rename_dial.findViewById(R.id.filter_name_save).setVisibility(View.GONE);
		rename_dial.findViewById(R.id.filter_name_cancel).setVisibility(View.GONE);
		rename_dial.show();

	}
	
	/**
	 * Toggles edit mode and restyles the edit button. Entering edit mode shows the edit line and
	 * lets SetuEditting wire its first button for the current folder.
	 */
	private OnClickListener edit_click = new OnClickListener(){

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if(!edit_mode){
				((Button)findViewById(R.id.albumas_edit_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_black_to_red));
				((Button)findViewById(R.id.albumas_edit_button)).setTextColor(Color.WHITE);
				edit_mode=true;
				findViewById(R.id.albumas_edit_line).setVisibility(View.VISIBLE);
				SetuEditting();
			}else{
				((Button)findViewById(R.id.albumas_edit_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
				((Button)findViewById(R.id.albumas_edit_button)).setTextColor(Color.BLACK);
				edit_mode=false;
				findViewById(R.id.albumas_edit_line).setVisibility(View.GONE);
			}
		}
		
	};
	
	/**
	 * Moves forward only while p is below lp, then reloads.
	 */
	private OnClickListener next_page_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(p<lp){
				p++;
				new AlbumasAsync().execute();
			}

		}
	};
	
	/**
	 * Moves back only while p is above 1, then reloads.
	 */
	private OnClickListener previous_page_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(p>1){
				p--;
				new AlbumasAsync().execute();
			}

		}
	};
	
	/**
	 * Asks for a folder name and posts create_folder with it; edit mode is switched off before the
	 * progress dialog shows.
	 */
	private OnClickListener new_folder_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			LayoutInflater li2;
			View lVito;
			final CustomDialogs new_folder = new CustomDialogs(Albumas.this);
			li2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			lVito = li2.inflate(R.layout.filtro_pavadinimas,null);
			new_folder.AddCustomView(lVito);
			new_folder.SetContentText(getString(R.string.new_folder_name));

			final EditText sText = (EditText) new_folder.findViewById(R.id.filtro_pavad_text);
			new_folder.SetupPositiveButton(getString(R.string.saveSett), new OnClickListener() {

				@Override
				public void onClick(View v) {
					new_folder.dismiss();
					List<NameValuePair> nfolder = new ArrayList<NameValuePair>();
					nfolder.add(new BasicNameValuePair("f","create_folder"));
					nfolder.add(new BasicNameValuePair("fname", sText.getText().toString()));
					QuickRequest qr = new QuickRequest(Albumas.this, albumC, 2, nfolder);
					qr.setAction("NEW_FOLDER");
					qr.start(Albumas.this);
					EditOff();
					progres.show();
				}	
			});
			new_folder.SetupNegativeButton(getString(R.string.cancel), null);
			new_folder.findViewById(R.id.filter_name_save).setVisibility(View.GONE);
			new_folder.findViewById(R.id.filter_name_cancel).setVisibility(View.GONE);
			new_folder.show();
		}	
	};
	
	/**
	 * After confirmation sends one pl[] pair per marked id; ids 7 and 9 give f=remove_photo,
	 * pl[]=7, pl[]=9. With nothing marked only f is sent.
	 */
	private OnClickListener delete_marked_photos = new OnClickListener(){

		@Override
		public void onClick(View v) {
			final CustomDialogs del_marked = new CustomDialogs(Albumas.this);
			del_marked.SetContentText(getString(R.string.album_delete_photos_alert));
			del_marked.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> remlist = new ArrayList<NameValuePair>();
					remlist.add(new BasicNameValuePair("f","remove_photo"));
					for(int i=0;i<photo_ids.size();i++){
						remlist.add(new BasicNameValuePair("pl[]",""+photo_ids.get(i)));
					}
					del_marked.dismiss();
					QuickRequest qr = new QuickRequest(Albumas.this, albumC, 2, remlist);
					qr.setAction("DELETE_MARKED");
					qr.start(Albumas.this);
					progres.show();
				}	
			});
			del_marked.SetupNegativeButton(getString(R.string.no), null);
			del_marked.show();
		}
		
	};
	
	/**
	 * Page picker: the seek bar runs 0 to lp-1 and maps to page progress+1. For lp=5 and p=3, max
	 * is 4, progress is 2 and the label shows 3.
	 */
	private OnClickListener paging_dialogas = new OnClickListener(){

		@Override
		public void onClick(View v) {
			LayoutInflater li;
			View lVito;
			final CustomDialogs puslapiai = new CustomDialogs(Albumas.this);
			li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			lVito = li.inflate(R.layout.paginng_seek_dialog,null);
			puslapiai.AddCustomView(lVito);
			
			((TextView)puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
			((TextView)puslapiai.findViewById(R.id.paging_max_psl)).setText(""+lp);
			final SeekBar bar =(SeekBar) puslapiai.findViewById(R.id.paging_seek_bar);
			bar.setMax(lp-1);
			bar.setProgress(p-1);
			
			((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText(""+(bar.getProgress()+1));
			bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText(""+(progress+1));
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}	
			});
			
			puslapiai.SetupPositiveButton(getString(R.string.ok), new OnClickListener(){

				@Override
				public void onClick(View v) {
					puslapiai.dismiss();
					// The chosen page is read back from the label that onProgressChanged keeps in
					// step with the bar.
					p=Integer.parseInt(((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).getText().toString());
					new AlbumasAsync().execute();
				}
				
			});
			puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
			((Button)puslapiai.findViewById(R.id.paging_minus_page)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The minus and plus buttons stay within 0 and the bar's max, and each change
					// updates the label through the listener.
					if(bar.getProgress()>0){
						bar.setProgress(bar.getProgress()-1);
					}
				}
				
			});
			
			((Button)puslapiai.findViewById(R.id.paging_plus_page)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if(bar.getProgress()<bar.getMax()){
						bar.setProgress(bar.getProgress()+1);
					}
				}
				
			});
			puslapiai.show();			
		}		
	};
	
	/**
	 * At the root the first edit button creates a folder; inside a folder it opens the privacy
	 * settings. In folder 2 the delete button and the move spinner with its label are hidden.
	 */
	private void SetuEditting(){
		if(dir==0){
			((Button)findViewById(R.id.albumas_edit1)).setText(getString(R.string.new_folder));
			((Button)findViewById(R.id.albumas_edit1)).setOnClickListener(new_folder_click);
		}else{
			((Button)findViewById(R.id.albumas_edit1)).setText(getString(R.string.privacy_album));
			((Button)findViewById(R.id.albumas_edit1)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					PrivatumoNustatymai();
				}
				
			});
			if(dir==2){
				// INVISIBLE keeps the button's layout space, while GONE removes the spinner and
				// its label from the layout.
				findViewById(R.id.album_delete_photos).setVisibility(View.INVISIBLE);
				findViewById(R.id.album_option_spinner).setVisibility(View.GONE);
				findViewById(R.id.album_option_spinner_text).setVisibility(View.GONE);				
			}
		}
	}

	/**
	 * Reloads each time the activity becomes visible, so returning from the photo viewer or an
	 * upload shows fresh data.
	 */
	@Override
	protected void onStart() {
		activity_state=true;
		new AlbumasAsync().execute();
		super.onStart();
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}

	@Override
    protected void onDestroy() {
		helper.destroyAd();
        super.onDestroy();
    }
	
	/**
	 * Re-enables adapter item building before the ad resumes.
	 */
	@Override
    protected void onResume() {
        activity_state=true;
    	helper.resumeAd();
        super.onResume();
    }
    
    /**
     * Clearing activity_state makes the adapter stop building items and starting thumbnail tasks
     * while paused.
     */
    @Override
    protected void onPause() {
        activity_state=false;
    	helper.pauseAd();
        super.onPause();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}

	/**
	 * Resets the saved language after any configuration change, since the system would otherwise
	 * apply its own locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	
	/**
	 * Reads the language code from the "kalba" preference (default "lt"), makes it the default
	 * locale and pushes it into the base context's resources.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Builds the move-to list: item 0 is a prompt, item 1 is back to the album when inside a
	 * folder, then every fl folder with dir above 2 except the current one. At root with folders 3
	 * "A" and 4 "B" this gives [prompt, A, B]; inside 3 it gives [prompt, back, B]. fl is only
	 * reread on root page 1; any exception leaves just the first items.
	 */
	private SpinnerAdapter KataloguSarasas(){
		ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		folderAdapter.add(getString(R.string.album_choose_folder));
		if(dir>0){
			folderAdapter.add(getString(R.string.spinner_opt_back_to_album));
		}
		try{
			if(dir==0 && p==1){
				fl = albumObj.optJSONObject("l").optJSONArray("folders");
			}
				
			for(int i=0;i<fl.length();i++){
				if(fl.optJSONObject(i).optInt("dir")>2 && fl.optJSONObject(i).optInt("dir")!=dir){
					folderAdapter.add(fl.optJSONObject(i).optString("name"));
				}
			}
			
			return folderAdapter;
		}catch(Exception e){
	
		}
		
		return folderAdapter;
	}
	
	/**
	 * Opens the privacy dialog for the current folder using its fl entry, and returns without a
	 * dialog when fl has no entry for dir. Saving posts edit_folder with sp (visibility 0 to 3)
	 * and cp (comments), plus pass when sp is 3.
	 */
	private void PrivatumoNustatymai(){
		final CustomDialogs privatumas = new CustomDialogs(this);
		LayoutInflater li;
		View lVito;
		li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lVito = li.inflate(R.layout.katalogo_privatumas,null);
		privatumas.AddCustomView(lVito);
		current_directory=null;
		for (int i=0;fl!=null&&i<fl.length();i++){
			if(fl.optJSONObject(i).optInt("dir")==dir){
				current_directory=fl.optJSONObject(i);
			}
		}
		if(current_directory==null){
			return;
		}
		final JSONObject tempObj=current_directory;
		final EditText passLine = (EditText)privatumas.findViewById(R.id.privatumas_pass);
		// The tag records whether the password is masked, and the show link flips it together with
		// the transformation.
		passLine.setTag(true);
		passLine.setTransformationMethod(new PasswordTransformationMethod());
		if(current_directory.has("password")){
			passLine.setText(current_directory.optString("password"));
		}
		final RadioGroup rgrupe = (RadioGroup)privatumas.findViewById(R.id.privatumas_radiogroup);
		RadioButton r0 = (RadioButton)privatumas.findViewById(R.id.privatumas_radio0);
		RadioButton r1 = (RadioButton)privatumas.findViewById(R.id.privatumas_radio1);
		RadioButton r2 = (RadioButton)privatumas.findViewById(R.id.privatumas_radio2);
		RadioButton r3 = (RadioButton)privatumas.findViewById(R.id.privatumas_radio3);
		// The radio button matching the folder's show value is checked; other values leave none
		// checked, and sp then stays 0.
		switch(current_directory.optInt("show")){
			case 0:
				r0.setChecked(true);
				break;
			case 1:
				r1.setChecked(true);
				break;
			case 2:
				r2.setChecked(true);
				break;
			case 3:
				r3.setChecked(true);
				break;
		}
		TextView showPass = (TextView) privatumas.findViewById(R.id.privatumas_show_pass);
		showPass.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if((Boolean) passLine.getTag()){
					passLine.setTransformationMethod(null);
					passLine.setTag(false);
				}else{
					passLine.setTransformationMethod(new PasswordTransformationMethod());
					passLine.setTag(true);
				}
				
			}	
		});
		((CheckBox)privatumas.findViewById(R.id.privatumas_komentarai)).setChecked((current_directory.optInt("comment")==0?false:true));
		privatumas.SetupPositiveButton(getString(R.string.saveSett),new OnClickListener(){

			@Override
			public void onClick(View v) {
				int sp=0,cp=0;
				switch(rgrupe.getCheckedRadioButtonId()){
				case R.id.privatumas_radio0:
					sp=0;
					break;
				case R.id.privatumas_radio1:
					sp=1;
					break;
				case R.id.privatumas_radio2:
					sp=2;
					break;
				case R.id.privatumas_radio3:
					sp=3;
					break;
				}
				
				if(((CheckBox)privatumas.findViewById(R.id.privatumas_komentarai)).isChecked()){
					cp=1;
				}	
				
				List<NameValuePair> editfolder = new ArrayList<NameValuePair>();
				editfolder.add(new BasicNameValuePair("f","edit_folder"));
				editfolder.add(new BasicNameValuePair("dir",""+dir));
				editfolder.add(new BasicNameValuePair("sp",""+sp));
				editfolder.add(new BasicNameValuePair("cp",""+cp));
				// A password is sent only for visibility 3.
				if(sp==3){
					editfolder.add(new BasicNameValuePair("pass", passLine.getText().toString()));
				}
				privatumas.dismiss();
				
				// The edited values are written into the folder object and attached to the
				// request, so OnResult can store it back into fl when the server reports no error.
				try {
					tempObj.putOpt("show", sp);
					tempObj.putOpt("comment", cp);
					tempObj.putOpt("password", passLine.getText().toString());
				} catch (JSONException e) {
				}
				
				QuickRequest qr = new QuickRequest(Albumas.this, albumC, 2, editfolder);
				qr.setAction("PRIVACY");
				qr.setAddedObject(tempObj);
				qr.start(Albumas.this);
				progres.show();
			}
			
		});
		privatumas.SetupNegativeButton(getString(R.string.cancel), null);
		privatumas.show();
	}
	
	/**
	 * Asks for a locked folder's password, then opens that folder at page 1. The text is trimmed
	 * and every space removed, so " a b " becomes "ab". The keyboard is hidden before the load
	 * starts.
	 */
	private void ReikalautiSlaptazodzio(final int which){
		final CustomDialogs slaptazodis = new CustomDialogs(Albumas.this);
		LayoutInflater li;
		View lVito;
		li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lVito = li.inflate(R.layout.filtro_pavadinimas,null);
		slaptazodis.AddCustomView(lVito);
		slaptazodis.SetContentText(getString(R.string.enter_folder_pass));

		final EditText sText = (EditText) slaptazodis.findViewById(R.id.filtro_pavad_text);
		sText.setTransformationMethod(new PasswordTransformationMethod());
		slaptazodis.SetupPositiveButton(getString(R.string.continue_btn), new OnClickListener() {

			@Override
			public void onClick(View v) {
				slaptazodis.dismiss();
				password=sText.getText().toString().trim().replace(" ", "");
				p=1;
				dir=which;
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				new AlbumasAsync().execute();
			}
			
		});		
		slaptazodis.SetupNegativeButton(getString(R.string.cancel), null);	
		slaptazodis.findViewById(R.id.filter_name_save).setVisibility(View.GONE);
		slaptazodis.findViewById(R.id.filter_name_cancel).setVisibility(View.GONE);
		slaptazodis.show();
	}
	
	/**
	 * For request code 1 with a result that is not cancelled, the picked image's file path is
	 * uploaded into the current folder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode!=Activity.RESULT_CANCELED){
			if(requestCode==1){
				UploadAFoto upload = new UploadAFoto(Albumas.this, GetRealPathURI(data.getData()),dir+"");
				upload.StartUploading();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Geziamo failo fizini adresa SDcarde
	 * 
	 * @param contentUri uri
	 * @return keliamo fizini adresa
	 */
	private String GetRealPathURI(Uri contentUri) {
	      // Asks the media store for the DATA column of the uri and returns the first row's value;
	      // managedQuery ties the cursor to the activity lifecycle.
	      String[] proj = { MediaStore.Images.Media.DATA };
	      Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	      cursor.moveToFirst();
	      return cursor.getString(column_index);
	  }
	
	/**
	 * Asynq klase ikelti galerijai
	 * 
	 */
	private class AlbumasAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Each load shows its own wait dialog, separate from the progres dialog used for edit
		 * requests.
		 */
		private CustomDialogs pd=new CustomDialogs(Albumas.this);
		/**
		 * Server error code; a nonzero value n selects entry n-1 of the album error strings.
		 */
		private int error=0;
		
		@Override
		protected void onPreExecute() {
			// Switching folders clears the marks, so ids from another folder are never sent by
			// delete or move.
			if(dir!=old_dir){
				old_dir=dir;
				photo_ids= new ArrayList<Integer>();
			}
			((TextView) findViewById(R.id.albumas_empty_textview)).setVisibility(View.INVISIBLE);
			((GridView) findViewById(R.id.albumas_content)).setAdapter(null);
			((GridView) findViewById(R.id.albumas_content)).setPadding(0, 0, 0, 0);
			findViewById(R.id.albumas_pages_line).setVisibility(View.GONE);

			pd.SetProgresDialogText(getString(R.string.pleaseWait));			
			pd.show();
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread: fetches the page, parses it into the lists and hands view
		 * binding to onProgressUpdate.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String encodedPass = password;
			try{
				// The password is URL-encoded so characters such as & or = cannot break the query;
				// "a&b" becomes "a%26b".
				encodedPass = URLEncoder.encode(password, "UTF-8");
			}catch(UnsupportedEncodingException e){
			}
			data_link="https://api.photoalbum.example/albumas.php?aid="+id+"&dir="+dir+"&pass="+encodedPass+"&p="+p;
			// When the fetch gives null, the lists keep their previous contents, nothing is
			// published and onPostExecute shows the error helper.
			albumObj = uzklausa.GetUzklausa(data_link);
			if(albumObj!=null){
				error=albumObj.optInt("error",0);
				// A missing page count is treated as a single page.
				lp=albumObj.optInt("lp",1);

				// When "l" is not an object, both lists and arrays are emptied so the grid shows
				// nothing from the previous page.
				if(albumObj.opt("l") instanceof JSONObject){
					SortFolders();
					SortPhotos();
				}else{
					katalogai.clear();
					folders = new JSONArray();
					nuotraukos.clear();
					fotos = new JSONArray();
				}
				// Views can only be touched on the UI thread, so the adapter is bound through
				// publishProgress.
				publishProgress();
			}
			return null;
		}
		
		/**
		 * Binds a new adapter and click listener, then shows the back arrow only after page 1 and
		 * the forward arrow on every page but lp.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			((GridView) findViewById(R.id.albumas_content)).setColumnWidth(ImageHelper.GridCollumnWidth(getResources().getDisplayMetrics().density));	
			((GridView) findViewById(R.id.albumas_content)).setAdapter(new AlbumAdapter());
			((GridView) findViewById(R.id.albumas_content)).setOnItemClickListener(grid_item_click);
			
			((LinearLayout)findViewById(R.id.albumas_nav_back)).setVisibility((p==1?View.INVISIBLE:View.VISIBLE));
			((LinearLayout)findViewById(R.id.albumas_nav_back)).setOnClickListener(previous_page_click);

			((LinearLayout)findViewById(R.id.albumas_nav_forward)).setVisibility((p!=lp?View.VISIBLE:View.INVISIBLE));
			((LinearLayout)findViewById(R.id.albumas_nav_forward)).setOnClickListener(next_page_click);
			
			// The pages bar appears only with more than one page, and the grid gets 45dp of bottom
			// padding so the bar does not cover it; at density 2 that is 90 px.
			if(lp>1){
				((GridView) findViewById(R.id.albumas_content)).setPadding(0, 0, 0, (int)(45*getResources().getDisplayMetrics().density));
				findViewById(R.id.albumas_pages_line).setVisibility(View.VISIBLE);
				String _pages=getString(R.string.page)+p+getString(R.string.from)+lp;
				((TextView)findViewById(R.id.albumas_paging)).setText(_pages);
				((LinearLayout)findViewById(R.id.paging_dialog)).setOnClickListener(paging_dialogas);
			}
			super.onProgressUpdate(values);
		}
		
		/**
		 * Closes the wait dialog, shows the empty message when there are no folders or photos, and
		 * then handles the server error code or the owner's move spinner.
		 */
		@Override
		protected void onPostExecute(Void result) {	
			pd.dismiss();
			if(katalogai.size()==0&&nuotraukos.size()==0){
				((TextView) findViewById(R.id.albumas_empty_textview)).setText(getString(R.string.empty_mail));
				((TextView) findViewById(R.id.albumas_empty_textview)).setVisibility(View.VISIBLE);
			}
			
			if(albumObj!=null){
				if(error!=0){
					final CustomDialogs err=new CustomDialogs(Albumas.this);
					String[] albumoKlaidos = getResources().getStringArray(R.array.albumo_puslapio_klaidos);
					// Error 1 shows the first string of the album error array, error 2 the second,
					// and so on.
					err.SetContentText(albumoKlaidos[error-1]);
					err.SetupPositiveButton(getString(R.string.close_dialog), new OnClickListener(){

						@Override
						public void onClick(View v) {
							err.dismiss();
							// Closing the error inside a folder returns to the root and clears the
							// password; at the root it closes the activity.
							if(dir!=0){
								dir=0;
								password="";
								new AlbumasAsync().execute();
							}else{
								finish();
							}
						}
						
					});
					err.show();
				}else{
					// The owner gets the folder spinner wired to move marked photos. Visitors
					// still call KataloguSarasas because it refreshes fl on the root's first page.
					if(owner){
						((Spinner)findViewById(R.id.album_option_spinner)).setAdapter(KataloguSarasas());
						((Spinner)findViewById(R.id.album_option_spinner)).setOnItemSelectedListener(new OnItemSelectedListener(){

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Position 0 is the prompt, which a fresh adapter shows selected,
								// so it sends nothing.
								if(arg2>0){
									TextView tv = (TextView) arg1;
									String pasirinkimas = tv.getText().toString();
									List<NameValuePair> move = new ArrayList<NameValuePair>();
									move.add(new BasicNameValuePair("f","move_photo"));
									// Inside a folder item 1 moves to the root, dir 0. Otherwise
									// the target dir is found by matching the chosen name against
									// fl.
									if(dir>0&&arg2==1){
										move.add(new BasicNameValuePair("dir","0"));
									}else{
										for(int i=0;i<fl.length();i++){
											if(fl.optJSONObject(i).optString("name").equals(pasirinkimas)){
												move.add(new BasicNameValuePair("dir",fl.optJSONObject(i).optString("dir")));
											}	
										}
									}	
									// Every marked id is added as a pl[] pair, the same form as
									// the delete request.
									for(int i=0;i<photo_ids.size();i++){
										move.add(new BasicNameValuePair("pl[]",""+photo_ids.get(i)));
									}
									QuickRequest qr= new QuickRequest(Albumas.this, albumC, 2, move);
									qr.setAction("MOVE_PHOTOS");
									qr.start(Albumas.this);
									progres.show();
	
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								
							}
							
						});	
					}else{
						KataloguSarasas();
					}
				}
			}else{
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}	
	}
	
	/**
	 * Loads a photo thumbnail (from the cache or the server) into the given image view.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void> {
		/**
		 * Result set in the background and applied to img in onPostExecute.
		 */
		private Drawable picture;
		private ImageView img;
		private String md="";
		
		GetPhotos(ImageView iv,String md){
			this.img=iv;
			this.md=md;
		}
		/**
		 * Looks up the cache by md first. Folder 2 fetches through the profile thumbnail call
		 * without the album id, other folders through the album call. Only non-null results are
		 * cached; a null falls back to the empty photo drawable.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if(dir!=2){
				// Cache
				picture = mini_nuotraukos.get(md);
				if(picture==null){
					picture=uzklausa.AlbumoMiniFoto(id,md);
					if(picture != null){
						mini_nuotraukos.put(md, picture);
					}
				}
			}else{
				picture = mini_nuotraukos.get(md);
				if(picture==null){
					picture=uzklausa.AlbumoProfilioMiniFoto(md);
					if(picture != null){
						mini_nuotraukos.put(md, picture);
					}
				}
			}
			if(picture == null){
				picture=getResources().getDrawable(R.drawable.emptyfoto);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {		
			// The drawable is shown as a rounded, center-cropped bitmap; any exception is ignored
			// and leaves the view as it was.
			try{
				img.setScaleType(ScaleType.CENTER_CROP);	
				img.setImageBitmap(ImageHelper.makeRoundedBitmap(picture));
			}catch(Exception e){}
			super.onPostExecute(result);
		}	
	}
	
	/**
	 * Needs albumObj to hold an "l" object, which the load task checks first. Each folder JSON
	 * becomes a FolderEnt in a new list; without a "folders" key both the list and the array are
	 * set to empty.
	 */
	public void SortFolders(){
		if(albumObj.optJSONObject("l").has("folders")){
			folders=albumObj.optJSONObject("l").optJSONArray("folders");
			katalogai = new ArrayList<FolderEnt>();;
			for(int i=0; i<folders.length();i++){
				FolderEnt folder = new FolderEnt();
				folder.setShow(folders.optJSONObject(i).optInt("show"));
				folder.setLocked(folders.optJSONObject(i).optInt("locked"));
				folder.setComment(folders.optJSONObject(i).optInt("comment"));
				folder.setCount(folders.optJSONObject(i).optInt("count"));
				folder.setDir(folders.optJSONObject(i).optInt("dir"));
				folder.setPassword(folders.optJSONObject(i).optString("password"));
				folder.setName(folders.optJSONObject(i).optString("name"));
				katalogai.add(folder);
				
			}
		}else{
			katalogai = new ArrayList<FolderEnt>();
			folders = new JSONArray();
		}		
	}
	
	/**
	 * Same pattern for photos: id, md, cc and desc of each entry go into a new FotosEnt list, and
	 * without a "fotos" key both are empty.
	 */
	public void SortPhotos(){
		if(albumObj.optJSONObject("l").has("fotos")){
			fotos=albumObj.optJSONObject("l").optJSONArray("fotos");
			nuotraukos = new ArrayList<FotosEnt>();
			for(int i=0; i<fotos.length();i++){
				FotosEnt photo = new FotosEnt();
				photo.setPhotoId(fotos.optJSONObject(i).optInt("id"));
				photo.setMd(fotos.optJSONObject(i).optString("md"));
				photo.setCc(fotos.optJSONObject(i).optInt("cc"));
				photo.setDescription(fotos.optJSONObject(i).optString("desc"));	
				nuotraukos.add(photo);
				
			}
		}else{
			nuotraukos = new ArrayList<FotosEnt>();
			fotos = new JSONArray();
		}

	}
	
	/**
	 * Positions 0 to folders-1 are folders and the rest are photos; with 2 folders and 3 photos
	 * the count is 5 and position 3 is photo 1.
	 */
	private class AlbumAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return katalogai.size()+nuotraukos.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Position stands in for the item and the id is always 0; the click handler relies on
			// each view's tag instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a new view for each call without reusing the passed view, so every photo view
		 * starts its own GetPhotos task.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			LayoutInflater li;
			View v=null;
			li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.albumas_grid_item, null);
			// While paused the inflated view is returned untagged and blank, so a tap on it
			// matches neither branch of the click handler.
			if(activity_state){
			if(position<katalogai.size()){
				ImageView cimg=(ImageView)v.findViewById(R.id.album_item_icon);
				// Icon choice runs in order so later settings win: folders 2 and 1 (by lytis)
				// first, then any locked folder takes the locked icon. Only folders above 2 use
				// show: 0, 1 or 2, and 3 each map to an icon.
				if(katalogai.get(position).getDir()==2){
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas1));
				}
				if(katalogai.get(position).getDir()==1&&lytis==1){
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas2));
				}else if (katalogai.get(position).getDir()==1&&lytis==2){
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas2jis));
				}
				if(katalogai.get(position).getLocked()==1){
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas5));
				}else if(katalogai.get(position).getDir()>2 && katalogai.get(position).getShow()>0){
					switch(katalogai.get(position).getShow()){
					case 1:
					case 2:
						cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas4));
						break;
					case 3:
						cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas5));
						break;
					}
				}else if(katalogai.get(position).getDir()>2&&katalogai.get(position).getShow()==0){
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.albumas3));
				}
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
				
				// Folders carrying these two marker names are titled with localized strings
				// instead of the raw name.
				if(katalogai.get(position).getName().equals("(>R<)")){
					((TextView) v.findViewById(R.id.album_item_title)).setText(getString(R.string.album_rejected_photos));
				}else if(katalogai.get(position).getName().equals("(>P<)")){
					((TextView) v.findViewById(R.id.album_item_title)).setText(getString(R.string.album_profile_photos));
				}else{
					((TextView) v.findViewById(R.id.album_item_title)).setText(katalogai.get(position).getName());
				}
				((TextView)v.findViewById(R.id.album_item_count)).setText(""+katalogai.get(position).getCount());
				v.setTag(katalogai.get(position));	
			}else{
				// This local p is the photo index and shadows the page field within this branch.
				int p=position-katalogai.size();
				FotosEnt f_entity; 
				try{
					f_entity=nuotraukos.get(p);
				}catch(IndexOutOfBoundsException e){
					return new LinearLayout(Albumas.this);
				}
				// The comment count is shown only when positive.
				if(f_entity.getCc()>0){
					((TextView)v.findViewById(R.id.album_item_count)).setText(""+f_entity.getCc());
				}
				
				// Selection markers appear only in edit mode and never in folder 2, where photos
				// cannot be deleted or moved.
				if(edit_mode&&dir!=2){
					v.findViewById(R.id.album_item_marker).setVisibility(View.VISIBLE);
					if(photo_ids.contains(f_entity.getPhotoId()))
					{
						((ImageView) v.findViewById(R.id.album_item_marker)).setImageDrawable(getResources().getDrawable(R.drawable.tick_checked));
					}else{
						((ImageView) v.findViewById(R.id.album_item_marker)).setImageDrawable(getResources().getDrawable(R.drawable.tick_unchecked));
					}
				}
				
				ImageView cimg=(ImageView)v.findViewById(R.id.album_item_icon);
				// The thumbnail arrives later from GetPhotos, so the view starts with its layout's
				// default image.
				new GetPhotos(cimg, f_entity.getMd()).execute();
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
				v.setTag(f_entity);
			}
			}
			return v;
		}
	}
	
	/**
	 * Leaves edit mode the same way the edit button and back key do, restoring the button style
	 * and hiding the edit line.
	 */
	private void EditOff(){
		((Button)findViewById(R.id.albumas_edit_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
		((Button)findViewById(R.id.albumas_edit_button)).setTextColor(Color.BLACK);
		edit_mode=false;
		findViewById(R.id.albumas_edit_line).setVisibility(View.GONE);
	}
	
	/**
	 * Back first leaves edit mode, then from a folder returns to root page 1, and only at the root
	 * closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if(edit_mode){
			((Button)findViewById(R.id.albumas_edit_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.albumas_edit_button)).setTextColor(Color.BLACK);
			edit_mode=false;
			findViewById(R.id.albumas_edit_line).setVisibility(View.GONE);
		}else{
			if(dir!=0){
				dir=0;
				p=1;
				new AlbumasAsync().execute();
			}else{
				finish();
			}
		}
	}
	
	/**
	 * Every edit reply dismisses the progress dialog and leaves edit mode. When a response exists,
	 * a PRIVACY reply with error 0 replaces the fl entry for the current folder with the edited
	 * object, then the current page reloads. A null response skips the reload.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		progres.dismiss();
		EditOff();
		if(req.getAts()!=null){
			if(req.getAction().equals("PRIVACY")){
				if(req.getAts().optInt("error")==0){
					for(int i=0;i<fl.length();i++){
						if(fl.optJSONObject(i).optInt("dir")==dir){
							try {
								fl.put(i, req.getAddedObject());
							} catch (JSONException e) {
							}
						}
					}
				}
			}
			new AlbumasAsync().execute();
		}
		
	}
}
