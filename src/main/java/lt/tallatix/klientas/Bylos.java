/*
 * Shows a paged list of the user's files fetched as JSON from a server, lets the user tick rows
 * and delete them in one request, and downloads or opens single files. A background task fetches
 * one page, builds one row view per entry and hands each row to the UI thread, which appends it to
 * the table. A "more" button loads the next page into the same table. Ticked rows add their id to
 * a shared list of form pairs that the delete request sends. A successful delete or a refresh
 * broadcast clears the table and that list, then reloads from page one.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the result callback so the delete request started from the confirmation dialog
 * reports back through OnResult.
 */
public class Bylos extends Activity implements InterfaceOnResult {
	private View row;
	private Requests uzklausa;
	private TableLayout fTable;
	private SharedPreferences shared;
	private BroadcastReceiver bc;
	/**
	 * currentPage is the 1-based page fetched next; only function 0 lets the fetch run; maxpage
	 * comes from the reply's "mp" and decides whether the more button shows; st sums the reply's
	 * "st" values.
	 */
	private int currentPage,function=0,
			maxpage,st=0;
	private ErrorHelper eHelper;
	private AdMobHelper helper;
	private CustomDialogs progres;
	/**
	 * Lowercase extension lists that sort downloaded files into image, audio or video;
	 * List.contains compares exactly, so "JPG" lands in the other group.
	 */
	private List<String> nuotraukos,muzika,video;
	/**
	 * One "files[]" pair per ticked row, holding that row's id; the pairs are appended to the
	 * delete request in the order they were ticked.
	 */
	private List<NameValuePair> filesToDelete=new ArrayList<NameValuePair>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		uzklausa = new Requests(this);
		shared=this.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		// The saved language is applied before any string or layout is read, so pleaseWait and the
		// bylos layout resolve in it.
		SetLoc();
		eHelper=new ErrorHelper(this);
		currentPage=1;
		progres=new CustomDialogs(this);
        progres.SetProgresDialogText(getString(R.string.pleaseWait));
        nuotraukos=new ArrayList<String>();
        nuotraukos.add("jpg");
        nuotraukos.add("jpeg");
        nuotraukos.add("gif");
        nuotraukos.add("png");
        nuotraukos.add("bmp");
        nuotraukos.add("webp");
        muzika=new ArrayList<String>();
        muzika.add("mp3");
        muzika.add("flac");
        muzika.add("mid");
        muzika.add("xmf");
        muzika.add("mxmf");
        muzika.add("rtttl");
        muzika.add("rtx");
        muzika.add("ota");
        muzika.add("imy");
        muzika.add("ogg");
        muzika.add("wav");
        video=new ArrayList<String>();
        video.add("3gp");
        video.add("mp4");
        video.add("mkv");
		setContentView(R.layout.bylos);
	    helper=new AdMobHelper(this,(LinearLayout)findViewById(R.id.bylos_admob_line));
        // An ad is requested only when the network check passes.
        if(uzklausa.NetworkState())helper.LoadAd();
        // Loads the first page, since currentPage was set to 1 above.
        new AsyncFileList().execute();
        SetupBottomLine();
        bc=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("lt.tallatix.klientas.intent.REFRESH_FILES_LIST")) {
                    // Reloads only when the table holds more than two rows, otherwise the
                    // broadcast is ignored. Table, selection, page and more button are reset
                    // before the fetch so new rows do not join old ones.
                    if (fTable != null && fTable.getChildCount() > 2) {
                        fTable.removeAllViews();
                        filesToDelete.clear();
                        currentPage = 1;
                        findViewById(R.id.byl_more_files).setVisibility(View.GONE);
                        new AsyncFileList().execute();
                    }
                }
            }
        };
        IntentFilter intFilter=new IntentFilter("lt.tallatix.klientas.intent.REFRESH_FILES_LIST");
        registerReceiver(bc,intFilter);
        ((Button)findViewById(R.id.byl_trinti)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialogs del_files=new CustomDialogs(Bylos.this);
                del_files.SetContentText(getString(R.string.file_deletion_confirm));
                del_files.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkas="https://api.portal.example/pastas_c.php";
                        List<NameValuePair> trinimas=new ArrayList<NameValuePair>();
                        trinimas.add(new BasicNameValuePair("w","bylos"));
                        // Sends w=bylos followed by every selected id as files[]; with nothing
                        // ticked, only w is sent.
                        trinimas.addAll(filesToDelete);
                        QuickRequest qr=new QuickRequest(Bylos.this,linkas,2,trinimas);
                        qr.setAction("DELETE");
                        // The answer arrives in OnResult, which dismisses the progress dialog
                        // shown just below.
                        qr.start(Bylos.this);
                        del_files.dismiss();
                        progres.show();
                    }
                });
                del_files.SetupNegativeButton(getString(R.string.no), null);
                del_files.show();
            }
        });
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
	  protected void onStart() {
	    super.onStart();
	    ((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	  }
	 @Override
	  protected void onStop() {
	    super.onStop();
	    ((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	  }
	@Override
	public 	void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    SetLoc();
	}
	/**
	 * Reads the language code stored under "kalba", defaulting to "lt", and sets it as the JVM
	 * default and on the base resources. onConfigurationChanged runs it again so the saved
	 * language is reapplied.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
	    Locale locale = new Locale(lang);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	private void SetupBottomLine() {
		BottomActionBar bar=new BottomActionBar(this);
		bar.SetupBottomBar();
	}
	 /**
	  * Sets each row's checkbox; each change fires that row's listener, so filesToDelete gains or
	  * loses the ids. Each table child must be a RelativeLayout holding byl_item_check.
	  */
	 private void MarkAllFiles(boolean checked,TableLayout tabl) {
		for (int i = 0; i<tabl.getChildCount(); i++) {
           RelativeLayout tmp= (RelativeLayout) tabl.getChildAt(i);
           CheckBox item=(CheckBox)tmp.findViewById(R.id.byl_item_check);
           item.setChecked(checked);
		}
	}
	@Override
    protected void onDestroy() {
    	helper.destroyAd();
        // Unregisters the receiver registered in onCreate, matching the activity's lifetime.
        unregisterReceiver(bc);
    	super.onDestroy();
    }
    /**
     * Treats size as kilobytes. Below 1024, 512 gives "512KB". At 1024 or more it divides by 1024
     * to two decimals, so 1536 gives "1.50MB", with the decimal mark of the default locale set by
     * SetLoc.
     */
    private String GetSize(int size) {
    	String dyd=null;
    	if(size<1024) dyd=size+"KB";
    	else if(size>=1024) {
    		dyd=String.format("%.2f", (double)size/1024)+"MB";
    		
    	}
    	return dyd;
    }
    /**
     * Fetches the page for currentPage and builds rows in doInBackground, publishing each row so
     * onProgressUpdate appends it. onPostExecute then sets up paging, the check-all box and the
     * empty text.
     */
    private class AsyncFileList extends AsyncTask<Void, View, Void> {
    	JSONObject filesObj;
    	CustomDialogs pd=new CustomDialogs(Bylos.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			findViewById(R.id.bylos_empty_tv).setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any function other than 0 returns at once; filesObj stays null, so onPostExecute
			// shows the error.
			if(function==0) {
				String linkas="https://api.portal.example/pastas.php?w=files&p="+currentPage;
				filesObj=uzklausa.GetUzklausa(linkas);
			}
			else return null;
			if(filesObj!=null&&filesObj.has("fl")) {
                // If "fl" is not an array, no rows are built, but filesObj is non-null, so
                // onPostExecute still runs its paging logic.
                if(!(filesObj.optJSONArray("fl") instanceof JSONArray))return null;
                JSONArray filesArray=filesObj.optJSONArray("fl");
                maxpage=filesObj.optInt("mp");
                fTable=(TableLayout)findViewById(R.id.bylos_table);
                // Running total of "st" over every page fetched by this activity; nothing here
                // resets it.
                st+=filesObj.optInt("st");
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i<filesArray.length();i++) {
                    row=inflater.inflate(R.layout.files_item, null);
                    final String attId=filesArray.optJSONObject(i).optString("id");
                    final String name=filesArray.optJSONObject(i).optString("fname");
                    CheckBox item=(CheckBox)row.findViewById(R.id.byl_item_check);
                    item.setTag(attId);
                    item.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The tag holds the row's id, so ticking adds one files[] pair and
                            // unticking removes pairs with that id.
                            if(isChecked)filesToDelete.add(new BasicNameValuePair("files[]",buttonView.getTag().toString()));
                            else {
                                for (int j = 0; j < filesToDelete.size(); j++) {
                                    if(filesToDelete.get(j).getValue().equals(buttonView.getTag().toString())) filesToDelete.remove(j);
                                }
                            }
                        }
                    });
                    TextView siuntejas=(TextView)row.findViewById(R.id.byl_siuntejas);
                    String _v=filesArray.optJSONObject(i).optString("from_name");
                    // "from_name" is split on ", " into name and year. "Name, 30" with loco
                    // "Vilnius" shows "Name (30" + year_letter + ", Vilnius)". Without a comma
                    // only the name shows and loco is ignored.
                    String _vardas_metai[]=_v.split(", ");
                    _v=_vardas_metai[0];
                    if(_vardas_metai.length>1){
                        _v+=" (";
                        _v+=_vardas_metai[1];
                        _v+=getString(R.string.year_letter);
                        if(!filesArray.optJSONObject(i).optString("loco").equals("")) {
                            _v+=", ";
                            _v+=filesArray.optJSONObject(i).optString("loco");
                        }
                        _v+=")";
                    }
                    String _siunte=getString(R.string.sent_by)+"<b>"+_v+"</b>";

                    siuntejas.setText(Html.fromHtml(_siunte));
                    TextView data=(TextView)row.findViewById(R.id.byl_date);
                    data.setText("< "+filesArray.optJSONObject(i).optString("date")+" >");
                    TextView pavadinimas=(TextView)row.findViewById(R.id.byl_pavadinimas);
                    pavadinimas.setText(filesArray.optJSONObject(i).optString("fname")+" ("+GetSize(filesArray.optJSONObject(i).optInt("size")) +")");
                    View downBtn=row;
                    // The local path uses the URL-encoded file name under ieskoklt/failai on
                    // external storage, so a space becomes "%20". A row counts as downloaded only
                    // if a non-empty file exists at exactly this path.
                    final String extStorage=Environment.getExternalStorageDirectory().toString()+"/ieskoklt/failai/"+Uri.encode(filesArray.optJSONObject(i).optString("fname")).toString();
                    File currentFile=new File(extStorage);
                    // Tag: 0 = not downloaded yet, 1 = image, 2 = audio, 3 = video, 4 = other downloaded file
                    if(currentFile.length()>0) {
                        boolean atidaromas=false;
                        String pav=filesArray.optJSONObject(i).optString("fname");
                        // The text after the last dot picks the tag: "a.b.png" gives "png" and tag
                        // 1; a name without a dot is compared whole.
                        String extension[]=pav.split("\\.");
                        if(nuotraukos.contains(extension[extension.length-1])){
                            downBtn.setTag(1);
                            atidaromas=true;
                        }
                        if(muzika.contains(extension[extension.length-1])){
                            downBtn.setTag(2);
                            atidaromas=true;
                        }
                        if(video.contains(extension[extension.length-1])){
                            downBtn.setTag(3);
                            atidaromas=true;
                        }
                        if(atidaromas==false)downBtn.setTag(4);
                    }
                    else downBtn.setTag(0);
                    downBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tag 0 offers a download when external storage is mounted; any other
                            // tag opens the local file in a viewer chosen by MIME type.
                            int tagas=Integer.parseInt(v.getTag().toString());
                            switch (tagas) {
                                case 0:
                                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                        final CustomDialogs confirm=new CustomDialogs(Bylos.this);
                                        confirm.SetContentText(getString(R.string.file_download_confirmation));
                                        confirm.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirm.dismiss();
                                                // A confirmed download runs AsyncDowload with the
                                                // row's id and original file name.
                                                new AsyncDowload(Bylos.this,attId,name).execute();
                                            }
                                        });
                                        confirm.SetupNegativeButton(getString(R.string.no), null);
                                        confirm.show();
                                    }else ((ApplicationClass)getApplication()).showAppErrorToast(getString(R.string.sd_card_not_found));
                                    break;
                            }
                            if(tagas!=0){
                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                Intent opening=new Intent(Intent.ACTION_VIEW);
                                File name1=new File(extStorage);
                                String mimeExt[]=name1.getName().split("\\.");
                                // The MIME type comes from the extension of the encoded local
                                // name. If no app accepts the intent, the unknown-format toast is
                                // shown instead.
                                String extension=myMime.getMimeTypeFromExtension(mimeExt[mimeExt.length-1]);
                                opening.setDataAndType(Uri.fromFile(new File(extStorage)), extension);
                                opening.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(opening);
                                }catch(ActivityNotFoundException e) {
                                    ((ApplicationClass)getApplication()).showAppErrorToast(getString(R.string.uknown_format));
                                }
                            }
                        }
                    });
                    TextView size=(TextView)row.findViewById(R.id.byl_size);
                    size.setText(GetSize(filesArray.optJSONObject(i).optInt("size")));
                    // Rows flagged new=1 get a green prefix and a bold sender, name and size.
                    if(filesArray.optJSONObject(i).optInt("new")==1) {
                        siuntejas.setTypeface(null, Typeface.BOLD);
                        // Reads the name text back, so the prefix sits before a name that already
                        // carries its size.
                        String _s="<font color='green'>("+getString(R.string.naujas)+") </font>"+pavadinimas.getText().toString();
                        pavadinimas.setText(Html.fromHtml(_s));
                        pavadinimas.setTypeface(null, Typeface.BOLD);
                        size.setTypeface(null, Typeface.BOLD);
                    }
                    publishProgress(row);
                }
            }
			return null;
		}
		@Override
		protected void onProgressUpdate(View...values){
			super.onProgressUpdate(values);
			// Appends at the end, so rows keep server order and later pages follow earlier ones.
			fTable.addView(values[0], fTable.getChildCount());
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(filesObj!=null) {
                // With mp=3, pages 1 and 2 show the button, while page 3, or mp 0, hides it. Each
                // tap increments currentPage before fetching, so the new page appends to the rows
                // already shown.
                if(maxpage>0&&currentPage<maxpage){
                    Button more=(Button)findViewById(R.id.byl_more_files);
                    more.setVisibility(View.VISIBLE);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPage++;
                            new AsyncFileList().execute();

                        }
                    });
                }
                else findViewById(R.id.byl_more_files).setVisibility(View.GONE);
                CheckBox markAll=(CheckBox)findViewById(R.id.byl_check_all);
                // Set again after each page, replacing the earlier listener; ticking it marks
                // every row now in the table.
                markAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        MarkAllFiles(checkBox.isChecked(),fTable);
                    }
                });
                TableLayout tbl=(TableLayout)findViewById(R.id.bylos_table);
                // The empty text shows only when a fetch returned a reply but the table still has
                // no rows.
                if(tbl.getChildCount()==0)findViewById(R.id.bylos_empty_tv).setVisibility(View.VISIBLE);
            }else eHelper.ShowError();
		}
    }

	@Override
	public void OnResult(QuickRequest req) {
		// A non-null answer clears table, selection and page, then reloads page one; a null answer
		// shows the error and leaves the list and selection as they were.
		progres.dismiss();
		if(req.getAts()!=null) {
            TableLayout tabl=(TableLayout) findViewById(R.id.bylos_table);
            tabl.removeAllViews();
            filesToDelete.clear();
            currentPage=1;
            new AsyncFileList().execute();
        }else eHelper.ShowError();
	}
	
}
