/*
 * Shows one album photo with its description and comment list, and lets the viewer add comments,
 * delete comments, or edit the description. onCreate reads the album id, photo key and flags from
 * the intent extras, sizes the photo view and starts KomentaraiAsync. That task loads the large
 * photo once, fetches the comments JSON, builds one row per comment on the background thread and
 * hands each row to the UI through progress updates. Adding, deleting and description edits each
 * send a QuickRequest tagged with an action name. OnResult dismisses the shared progress dialog
 * and, when the request got an answer, runs KomentaraiAsync again to reload the list.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.CustomImageGetter;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MyTagHandler;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceOnResult so that every QuickRequest started with this activity reports back
 * through OnResult.
 */
public class AlbumoNuotraukosKomentarai extends Activity implements InterfaceOnResult {
	private Requests uzklausa;
	private AdMobHelper helper;
	/**
	 * id is sent as the album id (aid), foto_md selects the large image and foto_id is sent as the
	 * photo id (pid). All three are empty until onCreate copies them from the intent extras.
	 */
	private String id = "", foto_md = "", foto_id = "";
	private CustomDialogs progres, kom_dial;
	/**
	 * profilis picks the profile photo loader over the album loader. komentavimas switches the
	 * comment input on or off. owner enables description editing and deletion of every comment.
	 * foto_loaded stops reloads of KomentaraiAsync from downloading the large photo again.
	 */
	private boolean profilis = false, komentavimas = true, owner = false,
			foto_loaded = false;
	/**
	 * Overwritten with the text size of each comment row's text view and passed to
	 * CustomImageGetter, so inline images can be sized to the text.
	 */
	private float def_text_size = 0;
	private SharedPreferences shared;
	private ErrorHelper eHelper;

	/**
	 * Downloads an inline image for Html.fromHtml synchronously from its URL and scales its bounds
	 * by screen density; a 20x20 image at density 2 gets 40x40 bounds. When no drawable can be
	 * made, a placeholder resource is returned instead.
	 */
	private Html.ImageGetter imggetter = new Html.ImageGetter() {

		public Drawable getDrawable(String source) {
			InputStream ips = null;
			float dens = getResources().getDisplayMetrics().density;
			try {
				ips = (InputStream) new URL(source).getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If opening the URL failed, ips is still null; createFromStream returns null for a
			// null stream, which falls through to the placeholder branch.
			Drawable drawable = Drawable.createFromStream(ips, "portal");
			if (drawable != null) {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*dens), (int) (drawable.getIntrinsicHeight()*dens));
			} else {
				drawable = getResources().getDrawable(R.drawable.tusciaspav);
			}
			return drawable;
		}
	};
	

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		uzklausa = new Requests(this);
		eHelper = new ErrorHelper(this);
		// Applies the saved language before the layout is inflated, so the strings in the layout
		// use that language.
		SetLoc();
		id = getIntent().getExtras().getString("id");
		foto_md = getIntent().getExtras().getString("foto");
		foto_id = getIntent().getExtras().getString("fotoid");
		profilis = getIntent().getExtras().getBoolean("profilis", false);
		komentavimas = getIntent().getExtras().getBoolean("komentavimas", true);
		// The viewer counts as owner when the user id stored in preferences equals the id extra.
		// This flag gates description editing and deletion of other users' comments.
		if (shared.getString("id", "").equals(id))
			owner = true;
		setContentView(R.layout.nuotraukos_komentarai);
		helper = new AdMobHelper(this,
				(LinearLayout) findViewById(R.id.nuotraukos_komentaras_admob_line));	
		// The ad is requested only while the network is reachable.
		if (uzklausa.NetworkState()) {
			helper.LoadAd();
		}
		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
		// Reserves 40% of the longer screen side as the photo height before the image arrives. On
		// a 1080x1920 portrait screen that is round(1920*0.4) = 768 px.
		final Display display = getWindowManager().getDefaultDisplay();
		int height;
		if (display.getWidth()<display.getHeight()) {
			height = Math.round(display.getHeight()*0.4f);
		} else {
			height = Math.round(display.getWidth()*0.4f);
		}
		LinearLayout.LayoutParams params = 	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);
		((ImageView)findViewById(R.id.nuotraukos_komentarai_foto)).setLayoutParams(params);
		
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		
		// With comments enabled the input and send button are shown; otherwise a notice replaces
		// them. INVISIBLE keeps their space in the layout.
		if (komentavimas){
			findViewById(R.id.new_comment_text).setVisibility(View.VISIBLE);
			findViewById(R.id.send_comment_button).setVisibility(View.VISIBLE);
			findViewById(R.id.nuotraukos_komentaras_comment_off_tv).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.send_comment_button)).setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					SendComment();
				}
			});
		} else {
			findViewById(R.id.nuotraukos_komentaras_comment_off_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.new_comment_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.send_comment_button).setVisibility(View.INVISIBLE);
		}
		// First load; the same task is started again after each successful request in OnResult.
		new KomentaraiAsync().execute();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Caps the photo height at 40% of the longer screen side, and keeps the bitmap's own height
	 * when it is smaller. On a 1280x720 screen the cap is 512, so a 300 px tall bitmap gets height
	 * 300 and a 900 px one gets 512. The width stays WRAP_CONTENT.
	 */
	public LinearLayout.LayoutParams adjustImageView(int bmWidth, int bmHeight) {
		final Display display = getWindowManager().getDefaultDisplay();
		int height;			
		int imW, imH;
			if (display.getWidth()<display.getHeight()) {
				height = Math.round(display.getHeight()*0.4f);
			} else {
				height = Math.round(display.getWidth()*0.4f);
			}
			if (height<=bmHeight) {
				imH = height;
			} else {
				imH = bmHeight;
			}
			if (imH!=bmHeight) {
				imW = (int)(imH*((float)bmWidth/bmHeight));
			}
			LinearLayout.LayoutParams params = 	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,imH);
		
		return params;
	}
		
	/**
	 * The ad helper follows the activity lifecycle: paused here, resumed in onResume and destroyed
	 * in onDestroy.
	 */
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
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}
	
	/**
	 * Start and stop are reported to the application's analytics helper.
	 */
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
	
	/**
	 * Progress values carry either nothing, meaning the photo is ready, or one finished comment
	 * row to add to the table on the UI thread.
	 */
	private class KomentaraiAsync extends AsyncTask<Void, View, Void> {
		private CustomDialogs pd = new CustomDialogs(AlbumoNuotraukosKomentarai.this);
		private Drawable nuotrauka = null;
		private JSONObject komentaraiFull = null;
		private JSONArray komentList = new JSONArray();

		@Override
		protected void onPreExecute() {
			// Only the owner sees the edit-description link; its click handler is attached in
			// onPostExecute once the current description is known.
			if (owner) {
				((TextView) findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas))
						.setVisibility(View.VISIBLE);
			}
			((TableLayout) findViewById(R.id.comment_table)).removeAllViews();
			// The table was emptied just above, so a reload after posting or deleting does not
			// duplicate rows. The empty-list notice stays hidden until onPostExecute decides
			// again.
			findViewById(R.id.koment_tuscio_pranesimas).setVisibility(
					View.GONE);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The large photo is fetched only on the first run of this task, from the profile or
			// the album source depending on profilis.
			if (!foto_loaded) {
				if (profilis) {
					nuotrauka = uzklausa
							.AlbumoProfilioMaxiFoto(foto_md);
				} else {
					nuotrauka = uzklausa.AlbumoMaxiFoto2(id, foto_md);
				}
				// an empty progress update shows the loaded photo
				publishProgress();
				foto_loaded = true;
			}
			String linkas = "https://api.portal.example/albumas_comments.php?aid="
					+ id + "&pid=" + foto_id;
			komentaraiFull = uzklausa.GetUzklausa(linkas);
			// A null result means the request failed; the rows are skipped and onPostExecute shows
			// the error.
			if (komentaraiFull != null) {
				// Views may only be touched on the UI thread. A non-empty "pc" is shown as the
				// description; an owner with an empty one sees a placeholder text; everyone else
				// gets the field hidden.
				runOnUiThread(new Runnable() {

					public void run() {
						if (!komentaraiFull.optString("pc").equals("")) {
							((TextView) findViewById(R.id.nuotraukos_komentarai_aprasymas))
									.setText(komentaraiFull.optString("pc"));
						} else if (owner
								&& komentaraiFull.optString("pc").equals("")) {
							((TextView) findViewById(R.id.nuotraukos_komentarai_aprasymas))
									.setText(getString(R.string.no_description));
						} else {
							((TextView) findViewById(R.id.nuotraukos_komentarai_aprasymas))
									.setVisibility(View.GONE);
						}
					}
				});
				komentList = komentaraiFull.optJSONArray("l");
				// A missing "l" array becomes an empty one, so the loop is skipped and the
				// empty-list notice appears later.
				if (komentList == null) komentList = new JSONArray();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// Rows are inflated and filled here on the background thread, but they are only
				// attached to the table in onProgressUpdate.
				for (int i = 0; i < komentList.length(); i++) {
					View _v = inflater.inflate(R.layout.komentaras_item, null);
					String info;
					// ">D<" marks a deleted profile
					if (!komentList.optJSONObject(i).optString("vardas").equals(">D<")) {
						// For name N, age 25 and location L, the header becomes "<b>N</b> (25"
						// plus the year letter, then ", L)". The location part is left out when
						// "loc" is empty. Each value is HTML-encoded before it goes into the
						// markup.
						info = "<b>"
								+ TextUtils.htmlEncode(komentList.optJSONObject(i)
										.optString("vardas")) + "</b>";
						info = info
								+ " ("
								+ TextUtils.htmlEncode(komentList.optJSONObject(i).optString(
										"age"))
								+ getString(R.string.year_letter);
						if (!komentList.optJSONObject(i).optString("loc")
								.equals("")) {
							info = info + ", "
									+ TextUtils.htmlEncode(komentList.optJSONObject(i)
											.optString("loc"));
						}
						info = info + ")";
					} else {
						info = "<b>" + getString(R.string.profile_deleted)
								+ "<b/>";
					}
					((TextView) _v.findViewById(R.id.komentarai_user_info))
							.setText(android.text.Html.fromHtml(info));
					((TextView) _v.findViewById(R.id.komentarai_zinutes_data))
							.setText(komentList.optJSONObject(i).optString(
									"time"));
					// The XML header is prefixed to the comment HTML. CustomImageGetter gets the
					// row's text size, and MyTagHandler handles tags that fromHtml does not know.
					String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					def_text_size = ((TextView) _v.findViewById(R.id.komentarai_zinutes_tekstas)).getTextSize();
					((TextView) _v.findViewById(R.id.komentarai_zinutes_tekstas)).setText(android.text.Html.fromHtml((header+komentList.optJSONObject(i).optString("text")), new CustomImageGetter(def_text_size,AlbumoNuotraukosKomentarai.this), new MyTagHandler()));
					
					// The viewer's own comments get the own-message background. When the viewer is
					// the owner, comments by others get the other-user background.
					if (komentList.optJSONObject(i).optString("uid").equals(
							shared.getString("id", ""))) {
						_v.findViewById(R.id.komentarai_zinutes_wrap).setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_only));
					} else if (!komentList.optJSONObject(i).optString("user_id")
							.equals(shared.getString("id", ""))
							&& owner) {
						_v.findViewById(R.id.komentarai_zinutes_wrap).setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_only));
					}
					ImageView cimg = (ImageView) _v
							.findViewById(R.id.frame_foto);
					// Each row's avatar is loaded by its own GetPhotos task, keyed by the
					// comment's uid.
					new GetPhotos(cimg, komentList.optJSONObject(i).optInt(
							"uid")).execute();
					cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
					// The online marker is shown when users_info.online has a key equal to the
					// uid. A missing users_info or online object throws here, the exception is
					// swallowed and the marker stays hidden.
					try {
						if (komentaraiFull.optJSONObject("users_info").optJSONObject("online").has(komentList.optJSONObject(i).optString("uid")))
							_v.findViewById(R.id.komentarai_user_online_tag)
									.setVisibility(View.VISIBLE);
					} catch (Exception e) {

					}
					// The delete menu is attached only for the owner or the comment's author. The
					// message wrap is tagged with the comment id "cid", which comment_click reads.
					if (owner
							|| (shared
									.getString("id", "")
									.equals(komentList
											.optJSONObject(i)
											.optString("uid")))) {
						_v.findViewById(R.id.komentarai_zinutes_wrap)
								.setTag(komentList.optJSONObject(i)
												.optString("cid"));
						_v.findViewById(R.id.komentarai_zinutes_wrap)
								.setOnClickListener(comment_click);
					}
					// Tapping anywhere else on the row opens the author's profile, using the uid
					// stored as the row tag.
					_v.setTag(komentList.optJSONObject(i).optString(
							"uid"));
					_v.setOnClickListener(profile_click);
					publishProgress(_v);
				}
				return null;
			} else
				return null;
		}

		/**
		 * An empty call places the large photo; a call with a value appends that row to the
		 * comment table.
		 */
		protected void onProgressUpdate(View... values) {
			if (values.length == 0) {
				// If the photo failed to load, the view keeps its reserved height and stays empty.
				// Otherwise the drawable is used as a BitmapDrawable to size and fill the view.
				if (nuotrauka == null) return;
				((ImageView) findViewById(R.id.nuotraukos_komentarai_foto))
						.setLayoutParams(adjustImageView(
								((BitmapDrawable) nuotrauka).getBitmap().getWidth(),
								((BitmapDrawable) nuotrauka).getBitmap()
										.getHeight()));
				((ImageView) findViewById(R.id.nuotraukos_komentarai_foto))
						.setImageBitmap((((BitmapDrawable) nuotrauka)
								.getBitmap()));
			} else {
				((TableLayout) findViewById(R.id.comment_table))
						.addView(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (komentaraiFull != null) {
				// The empty notice is shown only when the load succeeded and the list has no
				// entries.
				if (komentList.length() == 0) {
					findViewById(R.id.koment_tuscio_pranesimas)
							.setVisibility(View.VISIBLE);
				}

				// The listener is attached after the load, so the dialog is prefilled with the
				// current "pc" text.
				if (owner) {
					((TextView) findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas))
							.setOnClickListener(new OnClickListener() {

								public void onClick(View view) {
									final CustomDialogs description = new CustomDialogs(
											AlbumoNuotraukosKomentarai.this);
									description
											.AddCustomView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
													.inflate(
															R.layout.filtro_pavadinimas,
															null));
									// The dialog layout's own save and cancel buttons are hidden;
									// the positive and negative buttons set up below take their
									// place.
									description
											.findViewById(
													R.id.filter_name_save)
											.setVisibility(View.GONE);
									description
											.findViewById(
													R.id.filter_name_cancel)
											.setVisibility(View.GONE);
									final EditText sText = ((EditText) description
											.findViewById(R.id.filtro_pavad_text));
									sText.setText(komentaraiFull
											.optString("pc"));
									description
											.SetupPositiveButton(
													getString(R.string.saveSett),
													new OnClickListener() {

														public void onClick(
																View v) {
															InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
											                imm.hideSoftInputFromWindow(sText.getWindowToken(), 0);
															description.dismiss();
															// Sends change_photo_comment with the photo id and
															// the new text. The answer comes back through
															// OnResult under CH_DESCRIPTION, which reloads the
															// description.
															String linkas = "https://api.portal.example/albumas_c.php";
															List<NameValuePair> ch_desc = new ArrayList<NameValuePair>();
															ch_desc.add(new BasicNameValuePair(
																	"f",
																	"change_photo_comment"));
															ch_desc.add(new BasicNameValuePair(
																	"pid",
																	foto_id));
															ch_desc.add(new BasicNameValuePair(
																	"msg",
																	sText.getText()
																			.toString()));
															QuickRequest qr = new QuickRequest(
																	AlbumoNuotraukosKomentarai.this,
																	linkas,
																	2,
																	ch_desc);
															qr.setAction("CH_DESCRIPTION");
															qr.start(AlbumoNuotraukosKomentarai.this);
															// The shared progress dialog stays up until OnResult
															// dismisses it.
															progres.show();

														}
													});
									description
											.SetupNegativeButton(
													getString(R.string.cancel),
													new OnClickListener() {

														public void onClick(
																View v) {
															InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
											                imm.hideSoftInputFromWindow(sText.getWindowToken(), 0);
															description
																	.dismiss();
														}
													});

									description
											.SetContentText(getString(R.string.nuotraukos_aprasymas));
									description.show();
								}
							});
				}

			} else
				eHelper.ShowError();
			super.onPostExecute(result);
		}
	}

	/**
	 * Rejects comments shorter than 5 characters with a toast, so "Nice" (4) is refused. Otherwise
	 * the text is copied into the request, and the field is cleared and the keyboard hidden before
	 * sending.
	 */
	private void SendComment() {
		if (((TextView)findViewById(R.id.new_comment_text)).getText().length()>=5) {
			String linkas = "https://api.portal.example/albumas_c.php";
			List<NameValuePair> komentarasList = new ArrayList<NameValuePair>();
			komentarasList.add(new BasicNameValuePair("f", "add_comment"));
			komentarasList.add(new BasicNameValuePair("aid",id));
			komentarasList.add(new BasicNameValuePair("pid",foto_id));
			komentarasList
					.add(new BasicNameValuePair("cmsg",((TextView)findViewById(R.id.new_comment_text)).getText().toString()));
			((TextView) findViewById(R.id.new_comment_text)).setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((TextView)findViewById(R.id.new_comment_text)).getWindowToken(), 0);
			QuickRequest qr = new QuickRequest(this, linkas, 2, komentarasList);
			qr.setAction("NEW_COMMENT");
			qr.start(this);
			progres.show();
		} else ((ApplicationClass)getApplication()).showAppErrorToast(getString(R.string.comment_too_short));
	}

	/**
	 * Closes the one-item menu opened by comment_click, then sends remove_comment with the comment
	 * id. kom_dial must already be set by comment_click.
	 */
	private void DeleteComment(String comment_id) {
		kom_dial.dismiss();
		final String linkas = "https://api.portal.example/albumas_c.php";
		List<NameValuePair> delComent = new ArrayList<NameValuePair>();
		delComent.add(new BasicNameValuePair("f","remove_comment"));
		delComent.add(new BasicNameValuePair("cid",comment_id));
		QuickRequest qr = new QuickRequest(this, linkas, 2,
				delComent);
		qr.setAction("DELETE_COMMENT");
		qr.start(this);
		progres.show();
	}

	/**
	 * Opens AccActivity for the user whose uid is stored as the tag of the clicked row.
	 */
	private final OnClickListener profile_click = new OnClickListener() {
		public void onClick(View v) {
			Intent ank = new Intent(AlbumoNuotraukosKomentarai.this,
					AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};

	/**
	 * Builds a list dialog with a single delete entry for the tapped comment. The dialog is kept
	 * in kom_dial so that DeleteComment can dismiss it.
	 */
	private final OnClickListener comment_click = new OnClickListener() {

		public void onClick(View v) {
			kom_dial = new CustomDialogs(AlbumoNuotraukosKomentarai.this);
			kom_dial.SetListDialogMode(true);
			final String comment_id = (String) v.getTag();
			View delete_line = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_list_item, null);
			((TextView)delete_line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete));
			delete_line.setOnClickListener(new OnClickListener() {
				
				public void onClick(View view) {
					DeleteComment(comment_id);
				}
			});
			kom_dial.AddListItem(delete_line);
			kom_dial.show();
		}
	};

	/**
	 * Applies the saved language again, so resources keep using it after a configuration change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		SetLoc();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the language code stored under "kalba" (default "lt"). It sets that code as the JVM
	 * default locale and as the locale of the base context's resources.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}

	/**
	 * Each of the three actions leads to the same full reload. A null answer shows the error
	 * helper instead.
	 */
	public void OnResult(QuickRequest req) {
		progres.dismiss();
		if (req.getAts() != null) {
			if (req.getAction().equals("NEW_COMMENT"))
				new KomentaraiAsync().execute();
			if (req.getAction().equals("DELETE_COMMENT"))
				new KomentaraiAsync().execute();
			if (req.getAction().equals("CH_DESCRIPTION"))
				new KomentaraiAsync().execute();
		} else
			eHelper.ShowError();
	}

	/**
	 * Loads one comment author's avatar by user id and falls back to a placeholder drawable when
	 * the download returns null. Any exception from rounding or setting the bitmap is swallowed,
	 * which leaves the view unchanged.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void> {
		private ImageView _img;
		private Drawable _d;
		/**
		 * Holds the user id passed in by the caller; it hides the activity's foto_id field inside
		 * this class.
		 */
		private int foto_id;

		GetPhotos(ImageView iv, int id) {
			_img = iv;
			foto_id = id;
		}

		protected Void doInBackground(Void... params) {
			_d = uzklausa.miniFotoDrawJPEG(foto_id);
			if (_d == null)
				_d = getResources().getDrawable(R.drawable.emptyfoto);
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	};

	/**
	 * When the "priminimas" extra is true, this first navigates up to the parent activity, then
	 * runs the normal back handling. Missing extras throw, are caught and leave the flag false.
	 */
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		try {
			priminimas = getIntent().getExtras().getBoolean("priminimas");
		} catch (Exception e) {
		}
		if (priminimas)
			NavUtils.navigateUpFromSameTask(this);
		super.onBackPressed();
	}
}
