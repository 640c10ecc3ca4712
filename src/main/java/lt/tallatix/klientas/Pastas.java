/*
 * Shows the signed-in user's inbox, one page of conversations at a time, and lets the user act on
 * single messages. Each start resets to page 1 and runs NaujiLaiskaiAsync, which fetches the page,
 * builds a row per conversation with its message views, and publishes each row to the table. Tags
 * set on every message view carry the ids that message_click copies onto dialog lines and
 * dialog_list_listener hands to the request helpers. Those helpers send a QuickRequest whose
 * action string OnResult matches to show a toast and, for most actions, reload from page 1.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class Pastas extends Activity implements InterfaceOnResult {

	private SharedPreferences shared;
	private Requests uzklausa;
	private ErrorHelper eHelper;
	private AdMobHelper helper;
	private BottomActionBar bar;

	private CustomDialogs msg_dialog;
	
	/**
	 * Inbox page to request next; reset to 1 on start and on reload, raised only by load_more.
	 */
	private int currentP;
	/**
	 * Last page number as reported by the server in "mp"; written by the background task and
	 * compared with currentP to decide whether the "more" button shows.
	 */
	private int lastP;
	private CustomDialogs progress;

	/**
	 * Pixel text size of the message body view, taken from each inflated message while rows are
	 * built.
	 */
	private float def_text_size = 0;
	
	private boolean activity_state = false;

	/** Loads an image from URL and scales it to the message text size */
	private Html.ImageGetter imggetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			InputStream ips = null;
			float density = getResources().getDisplayMetrics().density;
			try {
				ips = (InputStream) new URL(source).getContent();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
			Drawable drawable = null;
			if (ips != null) {
				try {
					drawable = Drawable.createFromStream(ips, "portal");
				} catch (OutOfMemoryError e) {
					drawable = null;
					System.gc();
				}
			}
			if (drawable != null) {
				float multip = drawable.getIntrinsicHeight() / 15.0f * density;
				int dheight = (int) (def_text_size * multip);
				int dwidth = (int) ((float) dheight / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
				drawable.setBounds(0, 0, dwidth, dheight);
			} else {
				drawable = getResources().getDrawable(R.drawable.tusciaspav);
			}
			return drawable;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why the window setup
		// comes after the preferences and locale are ready.
		activity_state = true;
		
		progress = new CustomDialogs(Pastas.this);
		progress.SetProgresDialogText(getString(R.string.pleaseWait));
		
		// Preferences must be loaded before SetLoc, which reads the chosen language from them.
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		uzklausa = new Requests(Pastas.this);
		SetLoc();
		eHelper = new ErrorHelper(Pastas.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nauji_laiskai);
		
		helper = new AdMobHelper(Pastas.this,(LinearLayout) findViewById(R.id.nauji_laiskai_admob_line));
		// The ad is only loaded when the request helper reports a network connection; pause,
		// resume and destroy are still forwarded in every case.
		if (uzklausa.NetworkState()) {
			helper.LoadAd();
		}
		
		Spinner nspinner = (Spinner) findViewById(R.id.mail_navigation_spinner);
	
		
		nspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            
	        	// Positions 1 to 3 open the other mail views and finish this one; position 0 falls
	        	// to default and does nothing, so the spinner's initial selection keeps the user
	        	// here.
	        	switch (arg2) {
				case 1:
					Intent sus = new Intent(getApplicationContext(), Susirasinejimai.class);
					startActivity(sus);
					finish();
					break;
				case 2:
					Intent pasnek = new Intent(getApplicationContext(), Pasnekovai.class);
					startActivity(pasnek);
					finish();
					break;
				case 3:
					Intent arch = new Intent(getApplicationContext(), Archyvas.class);
					startActivity(arch);
					finish();
					break;
				default:
					break;
				}	
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
		
		cancelNotification();
	}
	
	
	private void cancelNotification() {
		// A stored id of 0 means no new-mail notification is pending; after cancelling, the id is
		// reset to 0 so a later start does not cancel it again.
		int _nId = shared.getInt("notif_new_mail", 0);
		if (_nId > 0) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(_nId);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("notif_new_mail", 0);
			editor.commit();
		}
	}


	@Override
	protected void onStart() {
	
		// Every start hides the "more" button, clears the table and reloads page 1, so returning
		// from a reply or a dialog shows fresh data instead of appending to stale rows.
		findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.GONE);
		if (((TableLayout) findViewById(R.id.nauji_laiskai_content)).getChildCount() > 0) {
			((TableLayout) findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		}
		
		
		currentP = 1;
		((TableLayout) findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		new NaujiLaiskaiAsync().execute();
		
		// The bar is created after the task is started, but onPostExecute runs later on the main
		// thread, so bar is already set when it is refreshed there.
		bar = new BottomActionBar(Pastas.this);
		bar.SetupBottomBar();
		
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		activity_state = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	@Override
	protected void onPause() {
		activity_state = false;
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
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}

	private void SetLoc() {
		// Falls back to "lt" when no language was saved; only the locale is put into the new
		// configuration before it is applied to the base resources.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
		GetPhotos
		Pagal id parsisiunciama miniatiura, jeigu nieko nerado, duodama default.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void> {
		private ImageView _img;
		private Drawable _d;
		private int foto_id;
		
		GetPhotos(ImageView iv, int id) {
			_img = iv;
			foto_id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The thumbnail is fetched off the main thread; a null result falls back to the
			// empty-photo drawable so onPostExecute always has something to round.
			_d = uzklausa.miniFotoDrawJPEG(foto_id);
			if (_d == null) {
				_d = getResources().getDrawable(R.drawable.emptyfoto);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any failure while rounding or setting the bitmap is swallowed, leaving the view's
			// layout image in place.
			try {
				_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
			} catch (Exception e) {
				// passed
			}
			super.onPostExecute(result);
		}
	}


	private class NaujiLaiskaiAsync extends AsyncTask<Void, View, Void> {
		/**
		 * Each task owns its own progress dialog, so a "load more" run shows and dismisses a
		 * separate one.
		 */
		private CustomDialogs pd = new CustomDialogs(Pastas.this);
		private JSONArray mlist = null;
		private JSONObject pastasFull = null;

		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The page number goes in the query string; page 1 is the newest mail and load_more
			// asks for the next one.
			String linkas = "https://api.portal.example/pastas.php?w=inbox&p="
					+ currentP;
			pastasFull = uzklausa.GetUzklausa(linkas);
			/**
			 * If the inbox response was received.
			 */
			if (pastasFull != null) {
				// A missing "mlist" becomes an empty array, so the row loop is skipped and
				// onPostExecute can still test its length to show the empty-inbox text.
				mlist = pastasFull.optJSONArray("mlist");
				if (mlist == null) mlist = new JSONArray();
				// optInt returns 0 when "mp" is absent, making currentP < lastP false, so the
				// "more" button stays hidden.
				lastP = pastasFull.optInt("mp");
				/**
				 * Updating new messages number.
				 */
				SharedPreferences.Editor edit = shared.edit();
				// The server's "mc" count is saved under "inbox", defaulting to 0 when missing.
				edit.putInt("inbox", pastasFull.optInt("mc", 0));
				edit.commit();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				/**
				 * Pasnekovu loop.
				 */
				for (int i = 0; i < mlist.length(); ++i) {
					View v = inflater.inflate(R.layout.nauji_laiskai_item, null);
					// "rm_t" is the conversation's latest message time; the message whose "rtime"
					// equals it is kept as the quote for the reply button.
					long last_mtime = mlist.optJSONObject(i).optLong("rm_t", 0);
					String last_message = "";
					String last_msg_author = "";

					/**
					 * Dialogo loop.
					 */
					JSONArray vartotojo_zinutes = mlist.optJSONObject(i)
							.optJSONArray("msgs");
					// Builds one view per message in the conversation; the bubble background,
					// separator and tags all depend on j and the message count.
					for (int j = 0; j < vartotojo_zinutes.length(); ++j) {
						View msg = inflater.inflate(
								R.layout.nauji_laiskai_item_zinute, null);

						String _userinfo = "";
						String id = vartotojo_zinutes.optJSONObject(j)
								.optString("from");
						/**
						 * If the message is from current user.
						 */
						if (id.equals(shared.getString("id", ""))) {
							_userinfo = "<i>" + getString(R.string.your_message)
									+ "</i>";
						} else {
							/**
							 * If user is not active and age is not set, its
							 * deleted profile
							 */
							if (!mlist.optJSONObject(i).optBoolean("active",
									true)
									&& mlist.optJSONObject(i)
											.optString("f_age").equals("")) {
								_userinfo += ("<b>"
										+ mlist.optJSONObject(i).optString(
												"f_name") + "</b>");
								_userinfo += (" ("
										+ getString(R.string.profile_deleted) + ")");
							} else {
								_userinfo += ("<b>"
										+ mlist.optJSONObject(i).optString(
												"f_name") + "</b>");
								_userinfo += " (";
								_userinfo += (mlist.optJSONObject(i)
										.optString("f_age") + getString(R.string.year_letter));
								if (!mlist.optJSONObject(i).optString("loc")
										.equals(""))
									_userinfo += (", " + mlist.optJSONObject(i)
											.optString("loc"));
								_userinfo += ")";
							}
						}

						((TextView) msg
								.findViewById(R.id.naujas_laiskas_zinute_user_info))
								.setText(Html.fromHtml(_userinfo));
						((TextView) msg
								.findViewById(R.id.naujas_laiskas_zinutes_data))
								.setText(vartotojo_zinutes.optJSONObject(j)
										.optString("time"));
						// The text size is read before rendering so the image getter scales inline
						// images to the surrounding text.
						def_text_size = ((TextView) msg.findViewById(R.id.naujas_laiskas_zinutes_tekstas)).getTextSize();
						// Paragraph tags are stripped so the body renders without the extra
						// spacing Html.fromHtml adds for them, and the XML header is prepended
						// before parsing.
						String _message = vartotojo_zinutes
								.optJSONObject(j).optString("msg")
								.replaceAll("\\<p\\>", "")
								.replaceAll("\\<\\/p\\>", "");
						String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
						((TextView) msg
								.findViewById(R.id.naujas_laiskas_zinutes_tekstas))
								.setText(Html.fromHtml(header+_message, new CustomImageGetter(def_text_size,Pastas.this), new MyTagHandler()));
						
						//Remember the last message for reply
						if (last_mtime == vartotojo_zinutes.optJSONObject(j)
								.optLong("rtime", 0)) {
							last_msg_author = _userinfo;
							last_message = _message;
						}
						// An attachment needs both a non-zero "att" and an "att_name"; the tags
						// set here decide whether message_click offers the download line and what
						// it passes on.
						if (vartotojo_zinutes.optJSONObject(j).optInt("att") != 0
								&& vartotojo_zinutes.optJSONObject(j).has("att_name")) {
							((TextView) msg.findViewById(R.id.nauji_laiskai_attachment)).setText(vartotojo_zinutes.optJSONObject(j).optString("att_name"));
							msg.findViewById(R.id.nauji_laiskai_attachment).setVisibility(View.VISIBLE);
							msg.setTag(R.id.has_attachment, true);
							msg.setTag(R.id.att_id, vartotojo_zinutes.optJSONObject(j).optString("att"));
							msg.setTag(R.id.att_name, vartotojo_zinutes.optJSONObject(j).optString("att_name"));
						} else {
							msg.setTag(R.id.has_attachment, false);
						}
						
						/**
						 * Msg background for current user.
						 */
						if (id.equals(shared.getString("id", ""))) {
							if (vartotojo_zinutes.length() == 1) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.own_message_only));
							}
							if (j == vartotojo_zinutes.length() - 1
									&& vartotojo_zinutes.length() != 1) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.own_message_last));
							}
						} else {
							/**
							 * Msg background for other user.
							 */
							if (vartotojo_zinutes.length() == 1) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.other_user_message_only));
							}
							if (vartotojo_zinutes.length() != 1 && j == 0) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.other_user_message_first));
							}
							if (vartotojo_zinutes.length() != 1 && j > 0
									&& j < vartotojo_zinutes.length() - 1) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.other_user_message_middle));
							}
							if (j == vartotojo_zinutes.length() - 1
									&& vartotojo_zinutes.length() != 1) {
								msg.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.other_user_message_last));
							}
						}
						
						/* set message data for actions */
						msg.setTag(R.id.owner, id.equals(shared.getString("id", "")));
						msg.setTag(R.id.user_id, id);
						msg.setTag(R.id.user_name, pastasFull.optJSONObject("ul").optString(id));
						msg.setTag(R.id.u2_id, mlist.optJSONObject(i).optString("f_id"));
						msg.setTag(R.id.r_time, vartotojo_zinutes.optJSONObject(j).optString("rtime"));
						msg.setTag(R.id.si, id.equals(shared.getString("id", "")) ? "1" : "2");
						
						msg.setOnClickListener(message_click);
						((LinearLayout) v
								.findViewById(R.id.nauji_laiskai_msgs_container))
								.addView(msg);
						
						// A 3-pixel separator goes between messages but not after the last one.
						if (j < vartotojo_zinutes.length() - 1) {
							LinearLayout _separator = new LinearLayout(Pastas.this);
							_separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
							_separator.setBackgroundResource(R.drawable.title_sepparator);
							((LinearLayout) v.findViewById(R.id.nauji_laiskai_msgs_container)).addView(_separator);
						}
					}

					ImageView cimg = (ImageView) v
							.findViewById(R.id.frame_foto);
					/**
					 * GetPhotos for users
					 */
					new GetPhotos(cimg,
							mlist.optJSONObject(i).optInt("f_id"))
							.execute();
					
					/** Set foto size by screen density */
					cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
					
					// The values are copied into finals per conversation so each row's button
					// listeners keep their own partner and quote rather than the loop's last
					// values.
					final String usrID =  mlist.optJSONObject(i).optString("f_id");
					final String rtTime = mlist.optJSONObject(i).optString("rm_t");
					final String info = mlist.optJSONObject(i).optString("f_name");
					final String rep_text = last_message;
					final String rep_auth = last_msg_author;
					
					((Button) v.findViewById(R.id.nauji_laiskai_atsakyti_btn))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent laiskas = new Intent(Pastas.this,
											Laiskas.class);
									laiskas.putExtra("naujas", false);
									laiskas.putExtra("id",
											usrID);
									laiskas.putExtra("reply", true);
									laiskas.putExtra("rtime",
											rtTime);
									laiskas.putExtra("vardas",
											info);
									laiskas.putExtra("rep_text", rep_text);
									laiskas.putExtra("rep_auth", rep_auth);
									// The reply is started with request code 69, but
									// onActivityResult only passes the result on; the refresh on
									// return comes from onStart reloading page 1.
									startActivityForResult(laiskas,
											69);
								}
							});

					((Button) v
							.findViewById(R.id.nauji_laiskai_load_history))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent dial = new Intent(Pastas.this,
											Dialogas.class);
									dial.putExtra("id",
											usrID);
									dial.putExtra("kuris", 0);
									startActivity(dial);
								}
							});

					/**
					 * Nustatomas žinutes autoriaus label, jeigu yra online.
					 */
					try {
						// The online badge shows when "users_info" has an "online" object
						// containing the partner id as a key; if any part is missing the exception
						// is swallowed and the badge stays hidden.
						if (pastasFull.optJSONObject("users_info")
								.optJSONObject("online")
								.has(mlist.optJSONObject(i).optString("f_id"))) {
							((ImageView) v
									.findViewById(R.id.nauji_laiskai_user_online_tag))
									.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// passed
					}
					
					// The row's tag is the partner id, which profile_click reads to open that
					// profile.
					v.setTag(mlist.optJSONObject(i).optString("f_id"));
					v.setOnClickListener(profile_click);
					// Rows are handed to onProgressUpdate one at a time so they appear in the
					// table in server order as they are built.
					publishProgress(v);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			((TableLayout) findViewById(R.id.nauji_laiskai_content))
					.addView(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (pastasFull != null) {
				// The "more" button is wired to load_more only while pages remain; with currentP 2
				// and lastP 2 it is hidden.
				if (currentP < lastP) {
					((LinearLayout) findViewById(R.id.nauji_laiskai_more_mail_wrap))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.nauji_laiskai_more_mail_button))
							.setOnClickListener(load_more);
				} else {
					((LinearLayout) findViewById(R.id.nauji_laiskai_more_mail_wrap))
							.setVisibility(View.GONE);
				}
				
				// The "no mail" text shows only when the first page is empty, so an empty later
				// page never hides rows already on screen.
				if (mlist.length() == 0 && currentP == 1) {
					((TextView) findViewById(R.id.nauji_laiskai_no_mail)).setText(getString(R.string.no_new_mail));
					((TextView) findViewById(R.id.nauji_laiskai_no_mail)).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.nauji_laiskai_no_mail)).setVisibility(View.GONE);
				}
			} else {
				// A null response from the inbox request shows the generic error and leaves the
				// table as it is.
				eHelper.ShowError();
			}
			// The bar is set up again once loading ends, after the inbox count was saved to
			// preferences.
			bar.SetupBottomBar();
			super.onPostExecute(result);
		}
	}
	/** On click item open profile */
	private OnClickListener profile_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Pastas.this, AccActivity.class);
			// Relies on the row tag being the partner id string set when the row was built.
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	/** On click message, show message dialog */
	private OnClickListener message_click = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A new dialog is built on every click and kept in msg_dialog so dialog_list_listener
			// can dismiss it.
			msg_dialog = new CustomDialogs(Pastas.this);
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			msg_dialog.SetListDialogMode(true);
			
			// Bookmark, friend invite, block and spam are offered only for messages from the other
			// user, since they act on the sender.
			if (!(Boolean) v.getTag(R.id.owner)) {
				View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.BOOKMARK);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.bookmarkProf));
				msg_dialog.AddListItem(line);
				
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.F_INVITE);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setTag(R.id.user_name, v.getTag(R.id.user_name));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.friend_invite_btn));
				msg_dialog.AddListItem(line);
				
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.BLOCK);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.block_user));
				msg_dialog.AddListItem(line);
				
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.SPAM);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setTag(R.id.r_time, v.getTag(R.id.r_time));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.report_spam_msg));
				msg_dialog.AddListItem(line);
			}
			
			// Delete conversation, archive, delete message and mark as answered are offered for
			// every message; each line copies just the tags its action reads.
			View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.DELETE_DIALOG);
			line.setTag(R.id.u2_id, v.getTag(R.id.u2_id));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete_dialog));
			msg_dialog.AddListItem(line);
			
			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.ARCHIVE);
			line.setTag(R.id.u2_id, v.getTag(R.id.u2_id));
			line.setTag(R.id.r_time, v.getTag(R.id.r_time));
			line.setTag(R.id.si, v.getTag(R.id.si));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.copy_to_archyve));
			msg_dialog.AddListItem(line);
			
			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.DELETE_MSG);
			line.setTag(R.id.u2_id, v.getTag(R.id.u2_id));
			line.setTag(R.id.si, v.getTag(R.id.si));
			line.setTag(R.id.r_time, v.getTag(R.id.r_time));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete_message));
			msg_dialog.AddListItem(line);
			
			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.MARK_AS_READ);
			line.setTag(R.id.u2_id, v.getTag(R.id.u2_id));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.mark_answered_message));
			msg_dialog.AddListItem(line);
			
			// The download line appears only when the message was tagged as having an attachment.
			if ((Boolean) v.getTag(R.id.has_attachment)) {
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.ATTACHMENT);
				line.setTag(R.id.att_id, v.getTag(R.id.att_id));
				line.setTag(R.id.att_name, v.getTag(R.id.att_name));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.download_attachment));
				msg_dialog.AddListItem(line);
			}
			msg_dialog.show();
		}
	};
	/** message dialog'o list action listener */
	private OnClickListener dialog_list_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is closed before the action runs, so confirmation dialogs opened by an
			// action are not stacked over it.
			msg_dialog.dismiss();
			switch ((Actions) v.getTag(R.id.list_action)) {
			case BOOKMARK:
				Bookmark((String) v.getTag(R.id.user_id));
				break;
			case F_INVITE:
				InviteAFriend((String) v.getTag(R.id.user_id),(String) v.getTag(R.id.user_name));
				break;
			case BLOCK:
				BlokuotiVartotoja((String) v.getTag(R.id.user_id));
				break;
			case DELETE_DIALOG:
				TrintiSusirasinejima((String) v.getTag(R.id.u2_id));
				break;
			case ARCHIVE:
				Archyvavimas((String) v.getTag(R.id.u2_id),(String) v.getTag(R.id.r_time),(String) v.getTag(R.id.si));
				break;
			case DELETE_MSG:
				TrintiVienaZinute((String) v.getTag(R.id.si),(String)v.getTag(R.id.r_time),(String)v.getTag(R.id.u2_id));
				break;
			case MARK_AS_READ:
				ZymetiKaipAtsakyta((String)v.getTag(R.id.u2_id));
				break;
			case SPAM:
				ReportSpam((String)v.getTag(R.id.user_id),((String)v.getTag(R.id.r_time)));
				break;
			case ATTACHMENT:
				msg_dialog.dismiss();
				// The download gets the application context, so it does not hold on to this
				// activity.
				new AsyncDowload(getApplicationContext(), (String)v.getTag(R.id.att_id), (String)v.getTag(R.id.att_name)).execute();
				break;
			}
		}
	};
	/* LOAD MORE MESSAGES OLDER BUTTON CLICK LISTENER */
	private OnClickListener load_more = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rechecks the page limit so a second tap after the last page does nothing; the table
			// is not cleared, so the next page is appended below.
			if (currentP < lastP) {
				currentP += 1;
				new NaujiLaiskaiAsync().execute();
			}
		}
	};
	/**
	 * Action kinds stored in each dialog line's list_action tag and switched on by
	 * dialog_list_listener.
	 */
	private static enum Actions {
		BOOKMARK, F_INVITE, BLOCK, DELETE_DIALOG, ARCHIVE, DELETE_MSG, MARK_AS_READ, SPAM, ATTACHMENT
	};
	/**
	 * Trina vieną žinutę.
	 * 
	 * @param si
	 * @param rtime
	 * @param u2
	 */
	private void TrintiVienaZinute(String si, String rtime, String u2) {
		// Every helper in this group starts a QuickRequest with an action string and this activity
		// as the callback, then shows the shared progress dialog, which OnResult dismisses.
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> trynimas = new ArrayList<NameValuePair>();
		trynimas.add(new BasicNameValuePair("w", "trinti"));
		trynimas.add(new BasicNameValuePair("f", "rem_msg"));
		// Identifies the message by partner, own/other flag and its time, all copied from the
		// message view's tags.
		trynimas.add(new BasicNameValuePair("u2", u2));
		trynimas.add(new BasicNameValuePair("si", si));
		trynimas.add(new BasicNameValuePair("mt", rtime));
		
		
		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, trynimas);
		qr.setAction("DELETE_MSG");
		qr.start(Pastas.this);
		progress.show();
	}
	/**
	 * Trina susirašinėjimą.
	 * 
	 * @param u2
	 */
	private void TrintiSusirasinejima(String u2) {
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> trynimas = new ArrayList<NameValuePair>();
		trynimas.add(new BasicNameValuePair("w", "trinti"));
		// "rem_all" with only the partner id removes the whole conversation rather than one
		// message.
		trynimas.add(new BasicNameValuePair("f", "rem_all"));
		trynimas.add(new BasicNameValuePair("u2", u2));
		
		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, trynimas);
		qr.setAction("DELETE_DIALOG");
		qr.start(Pastas.this);
		progress.show();
	}
	/**
	 * Apie slamštą.
	 * 
	 * @param u2
	 * @param mt
	 */
	private void ReportSpam(final String u2, final String mt) {
		// Asks for confirmation first; the request is sent only from the "yes" button, and "no"
		// just closes the dialog.
		msg_dialog.dismiss();
		final CustomDialogs dialogs = new CustomDialogs(Pastas.this);
		dialogs.SetContentText(getString(R.string.report_spam_dialog));
		dialogs.SetupPositiveButton(getString(R.string.yes),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogs.dismiss();
						String linkas = "https://api.portal.example/pastas_c.php";
						List<NameValuePair> spam = new ArrayList<NameValuePair>();
						spam.add(new BasicNameValuePair("w", "slamstas"));
						spam.add(new BasicNameValuePair("u2", u2));
						spam.add(new BasicNameValuePair("mt", mt));
						
						QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, spam);
						qr.setAction("SPAM");
						qr.start(Pastas.this);
						progress.show();
					}
				});
		dialogs.SetupNegativeButton(getString(R.string.no), null);
		dialogs.show();
	}
	/**
	 * Blokuoja vartotoją.
	 * 
	 * @param u2
	 */
	private void BlokuotiVartotoja(String u2) {
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> blokuoti = new ArrayList<NameValuePair>();
		blokuoti.add(new BasicNameValuePair("w", "blokuoti"));
		blokuoti.add(new BasicNameValuePair("u2", u2));
		
		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, blokuoti);
		qr.setAction("BLOKUOTI");
		qr.start(Pastas.this);
		progress.show();
	}
	/**
	 * Kviečia į draugus.
	 * 
	 * @param id
	 * @param name
	 */
	private void InviteAFriend(final String id,String name) {
		final CustomDialogs custom_invite = new CustomDialogs(Pastas.this);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.friend_invitation_form, null);
		// The form's own buttons are hidden because the dialog's positive and negative buttons
		// send or cancel instead.
		v.findViewById(R.id.invitation_send_btn).setVisibility(View.GONE);
		v.findViewById(R.id.invitation_cancel_btn).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.invitation_receiver)).setText(name);
		custom_invite.AddCustomView(v);
		custom_invite.SetupPositiveButton(getString(R.string.send),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						custom_invite.dismiss();
						String linkas = "https://api.portal.example/anketa_c.php";
						List<NameValuePair> fInvite = new ArrayList<NameValuePair>();
						fInvite.add(new BasicNameValuePair("w", "draugai"));
						fInvite.add(new BasicNameValuePair("id", id));
						fInvite.add(new BasicNameValuePair("f", "invite"));
						// The invitation text is read from the dialog when "send" is tapped, so
						// whatever the user typed is what gets sent.
						fInvite.add(new BasicNameValuePair("msg", ((EditText)custom_invite.findViewById(R.id.invitation_msg)).getText().toString()));

						QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, fInvite);
						qr.setAction("KVIETIMAS");
						qr.start(Pastas.this);
						progress.show();
					}
				});
		custom_invite.SetupNegativeButton(getString(R.string.cancel), null);
		custom_invite.show();
	}
	/**
	 * Bookmark anketa
	 * 
	 * @param id
	 */
	private void Bookmark(String id) {
		String linkas = "https://api.portal.example/anketa_c.php";
		List<NameValuePair> pazymetaAnketa = new ArrayList<NameValuePair>();
		pazymetaAnketa.add(new BasicNameValuePair("w", "pazymetos-anketos"));
		pazymetaAnketa.add(new BasicNameValuePair("f", "add"));
		pazymetaAnketa.add(new BasicNameValuePair("id", id));
		pazymetaAnketa.add(new BasicNameValuePair("msg", ""));

		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, pazymetaAnketa);
		qr.setAction("BOOKMARK");
		qr.start(Pastas.this);
		progress.show();
	}
	/**
	 * Žymi kaip atsakytas žinutes.
	 * 
	 * @param id
	 */
	private void ZymetiKaipAtsakyta(String id) {
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> atsakytosZin = new ArrayList<NameValuePair>();
		atsakytosZin.add(new BasicNameValuePair("w", "atsakytas"));
		atsakytosZin.add(new BasicNameValuePair("f", "mar_sel"));
		// The partner id is sent as one element of the "smsgs[]" array parameter.
		atsakytosZin.add(new BasicNameValuePair("smsgs[]", id));

		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, atsakytosZin);
		qr.setAction("MARK_READ");
		qr.start(Pastas.this);
		progress.show();
	}
	/**
	 * Archyvuoja susirašinėjimą.
	 * 
	 * @param u2
	 * @param rtime
	 * @param si
	 */
	private void Archyvavimas(String u2, String rtime, String si) {
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> archyvuoti = new ArrayList<NameValuePair>();
		archyvuoti.add(new BasicNameValuePair("w", "archyvuoti"));
		archyvuoti.add(new BasicNameValuePair("u2", u2));
		archyvuoti.add(new BasicNameValuePair("mt", rtime));
		archyvuoti.add(new BasicNameValuePair("si", si));
		
		QuickRequest qr = new QuickRequest(Pastas.this, linkas, 2, archyvuoti);
		qr.setAction("ARCHIVE");
		qr.start(Pastas.this);
		progress.show();
	}
	
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		try {
			// Extras are null when the activity was opened without them; the exception is
			// swallowed and priminimas stays false.
			priminimas = getIntent().getExtras().getBoolean("priminimas");
		} catch (Exception e) {
		}
		// When opened with the "priminimas" extra, the parent screen is started before the normal
		// back handling finishes this one.
		if (priminimas) {
			NavUtils.navigateUpFromSameTask(Pastas.this);
		}
		
		super.onBackPressed();
	}

	/**
	 * Clears the table and resets to page 1 before reloading so changed mail is not shown twice;
	 * the broadcast lets other listeners refresh their counts.
	 */
	private void ClearAllReload() {
		((TableLayout) findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		currentP = 1;
		
		final Intent updat = new Intent("lt.tallatix.klientas.intent.UPDATE");
		sendBroadcast(updat);
		
		new NaujiLaiskaiAsync().execute();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void OnResult(QuickRequest req) {
		// The shared progress dialog is closed first, whatever the result; a null response shows
		// the generic error instead of any action handling.
		progress.dismiss();
		if (req.getAts() != null) {
			if (req.getAction().equals("BOOKMARK")) {
				// An error of 0 means success; a positive code is shown raw, and a negative one
				// shows nothing.
				if (req.getAts().optInt("error") == 0) {
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successBookmark));
				} else if (req.getAts().optInt("error") > 0) {
					((ApplicationClass)getApplication()).showAppErrorToast("Klaida :" + req.getAts().optInt("error"));
				}
			}
			if (req.getAction().equals("KVIETIMAS")) {
				// Invite errors start at 1, so code n maps to array index n - 1; for example error
				// 2 shows the second entry.
				if (req.getAts().optInt("error") > 0) {
					String[] invKlaidos = getResources().getStringArray(R.array.friendInviteKlaidos);
					((ApplicationClass)getApplication()).showAppErrorToast(invKlaidos[req.getAts().optInt("error")-1]);
				} else { 
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successInvite));
				}
			}
			
			if (req.getAction().equals("BLOKUOTI")) {
				String[] blockErrors = getResources().getStringArray(R.array.userBlockErrors);
				// Block results index the array directly by code, so index 0 holds the success
				// text and other codes their error texts.
				if (req.getAts().optInt("error") == 0) {
					((ApplicationClass)getApplication()).showAppOKToast(blockErrors[req.getAts().optInt("error")]);
				} else {
					((ApplicationClass)getApplication()).showAppErrorToast(blockErrors[req.getAts().optInt("error")]);
				}
			}
			
			if (req.getAction().equals("DELETE_DIALOG")) {
				String[] delErrors = getResources().getStringArray(R.array.mailDeleteErrors);
				if (req.getAts().optInt("error") == 0) {
					((ApplicationClass)getApplication()).showAppOKToast(delErrors[req.getAts().optInt("error")]);
				} else {
					((ApplicationClass)getApplication()).showAppErrorToast(delErrors[req.getAts().optInt("error")]);
				}
				
				// The conversation list is reloaded after a delete attempt, whether or not the
				// server reported an error.
				ClearAllReload();
			}
			
			if (req.getAction().equals("ARCHIVE")) {
				// Archive, message delete, mark-as-answered and spam reports show no message and
				// always reload from page 1.
				ClearAllReload();
			}
			if (req.getAction().equals("DELETE_MSG")) {
				ClearAllReload();
			}
			if (req.getAction().equals("MARK_READ")) {
				ClearAllReload();
			}
			if (req.getAction().equals("SPAM")) {
				ClearAllReload();
			}
		} else {
			eHelper.ShowError();
		}
		
	}
}
