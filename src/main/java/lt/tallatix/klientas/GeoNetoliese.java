/*
 * Shows a list of nearby users fetched from a server, based on the location time and coordinates
 * stored in shared preferences. LoadData checks that network location is on, the nearby setting is
 * enabled and a latitude, longitude and location time are stored. If so, AsyncGeoList fetches the
 * JSON, saves the VIP flag and new messages, and fills the ListView through NearbyListAdapter;
 * otherwise a message explains why the list is empty. What a tapped row does depends on VIP
 * status: it opens the profile, shows a price dialog, or shows a zoomed photo loaded by
 * AsyncNearbyZoom. The fragment and its inner tasks share the fields below, and setParent must be
 * called before onCreateView.
 */
package lt.tallatix.klientas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ExpandableListItem;
import lt.tallatix.klientas.addittionals.FragmentCallback;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.ZoomActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoNetoliese extends Fragment implements InterfaceOnResult {

	private FragmentCallback parent;
	private View _v;
	private DBClass db;
	private SharedPreferences shared, user_shared;
	private Requests uzklausa;
	private CustomDialogs progres = null;
	/**
	 * Last server response. The background fetch sets it, and it is null when the fetch failed,
	 * the user is not logged in or the fragment was detached; onPostExecute reads it.
	 */
	private JSONObject geoObj = null;
	/**
	 * Rows backing the adapter. It starts empty and is replaced only when a response arrives, so
	 * after a failed fetch it still holds the rows from the previous fetch.
	 */
	private JSONArray allNearby = new JSONArray();
	private LocationManager lManager; 
	private MiniFotoGetter f_getter;
	/**
	 * Server clock in milliseconds, taken from the last response; row activity ages are measured
	 * against this, not the device clock.
	 */
	private long server_time = 0;
	private ListView nearbyListView;
	private View refreshView = null;
	
	public GeoNetoliese newinstance() {
		return new GeoNetoliese();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared = getActivity().getSharedPreferences("TALLATIX", 0);
		// The per-user preferences file name ends with the id stored in the shared file, so shared
		// must be loaded first.
		user_shared = getActivity().getSharedPreferences("TALLATIX" + "_"+shared.getString("id", ""), 0);
		SetLoc();
		f_getter = new MiniFotoGetter(getActivity());
		f_getter.setActivityActive(true);
		lManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		progres = new CustomDialogs(getActivity());
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
		uzklausa = new Requests(getActivity());

		db = new DBClass(getActivity());
		db.DeleteOldChats();
		
		_v = inflater.inflate(R.layout.geo_main, null);
		// parent is used without a null check, so setParent must be called before the view is
		// created.
		parent.OnFResult(0);
		nearbyListView = (ListView) _v.findViewById(R.id.geo_netoliese_listview);
		return _v;
	}

	@Override
	public void onStart() {
		// The photo getter's active flag follows the lifecycle: it is true from creation, start
		// and resume, and false after pause.
		f_getter.setActivityActive(true);
		super.onStart();
	}
	
	@Override
	public void onResume() {
		f_getter.setActivityActive(true);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		f_getter.setActivityActive(false);
		super.onPause();
	}
	
	/**
	 * Dismisses the progress dialog that the refresh button shows, then starts the list fetch;
	 * without usable location data it clears the table and shows the reason instead.
	 */
	public void LoadData() {
		if(isLocDataAvailable()) {
			progres.dismiss();
			new AsyncGeoList().execute();
		} else {
			((TextView) _v.findViewById(R.id.last_loc_tv)).setVisibility(View.GONE); 
			((TableLayout) _v.findViewById(R.id.geo_list_table)).removeAllViews();
			showErrorList();
		}
	}
	
	private void showErrorList() {
		// Checks run in order and only the first failing one sets the message: nearby service
		// turned off, then network location disabled, then the location is still being found.
		if(!user_shared.getBoolean("netoliese", true)) {
			_v.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
			((TextView) _v.findViewById(R.id.empty_msg)).setText(getString(R.string.nearby_service_off));
				return;
		}
		if(!lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			_v.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
			((TextView) _v.findViewById(R.id.empty_msg)).setText(getString(R.string.loc_err_loc_permissions));
				return;
		}
		_v.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
		((TextView) _v.findViewById(R.id.empty_msg)).setText(getString(R.string.finding_location));
	}
	
	private void fixRefreshBar() {
		// The header view is built and wired only once; later calls only update its last-location
		// text.
		if(refreshView == null) {
			refreshView = getActivity().getLayoutInflater().inflate(R.layout.refresh_loc_wrap_layout, null);
			ExpandableListItem exp = (ExpandableListItem)refreshView.findViewById(R.id.expandableListItem1);
			exp.SetOpenCloseDrawables(getResources().getDrawable(R.drawable.exp_arrow_down), getResources().getDrawable(R.drawable.exp_arrow_up));
			exp.SetTitleText(getString(R.string.about_app_activity_title));
			exp.SetTitleLineDrawable(getResources().getDrawable(R.drawable.any_item_clicked));
			String s = getString(R.string.nearby_list_description);
			s+="\n";
			s+=getString(R.string.mbank_information);
			TextView info = new TextView(getActivity());
			info.setText(s);
			exp.AddSomeContent(info);
			exp.setVisibility(View.VISIBLE);

			
			((Button) refreshView.findViewById(R.id.refresh_user_loc_btn)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for a one-off location update by broadcast; the progress dialog stays
					// up until LoadData or OnResult dismisses it.
					getActivity().sendBroadcast(new Intent("lt.tallatix.klientas.intent.SINGLE_LOC_UPDATE"));
					progres.show();
				}
			});
		}
		// last_loc is a millisecond timestamp, and 0 means no location was ever stored.
		long lLoc = shared.getLong("last_loc", 0);
		// the last location time is shown only while it is recent enough
		if(lLoc > (System.currentTimeMillis() - 1827387392L)) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(lLoc);
			
			((Button) refreshView.findViewById(R.id.refresh_user_loc_btn)).setVisibility(View.VISIBLE);
			((TextView) refreshView.findViewById(R.id.last_loc_tv)).setVisibility(View.VISIBLE);
			((TextView) refreshView.findViewById(R.id.last_loc_tv)).setText(Html.fromHtml(getString(R.string.last_user_location) + "<b>" + dateFormat.format(date) + "</b>"));
		} else 
			((TextView) refreshView.findViewById(R.id.last_loc_tv)).setVisibility(View.GONE);
		// The header is added only while the list has none, so repeated fetches never stack
		// refresh bars.
		if(((ListView) _v.findViewById(R.id.geo_netoliese_listview)).getHeaderViewsCount() == 0)
			((ListView) _v.findViewById(R.id.geo_netoliese_listview)).addHeaderView(refreshView);
	}
	
	private boolean isLocDataAvailable() {
		boolean networkProvider = lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean netoliese = user_shared.getBoolean("netoliese", true);
		// "nulis" is the default that marks a coordinate as never stored.
		boolean latitude = shared.getString("latitude", "nulis").equals("nulis") ? false : true;
		boolean longitude = shared.getString("longitude", "nulis").equals("nulis") ? false : true;
		// All five conditions must hold; any single false value sends LoadData to showErrorList.
		boolean lastLoc = shared.getLong("last_loc", 0) > 0 ? true : false;
		if(networkProvider && netoliese && latitude && longitude && lastLoc)
			return true;
		else
			return false;
	}
	
	/**
	 * userId and userName are accepted, but the dialog hides the recipient fields and shows only
	 * the message body and price.
	 */
	private void NewMessageDialog(final String userId, final String userName) {
		final CustomDialogs msg = new CustomDialogs(getActivity());
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		msg.AddCustomView(vi.inflate(R.layout.friend_invite_msg, null));
		msg.findViewById(R.id.laiskas_change_user).setVisibility(View.GONE);
		msg.findViewById(R.id.laiskas_user_name).setVisibility(View.GONE);
		msg.findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas).setVisibility(View.GONE);
		msg.findViewById(R.id.laiskas_user_id).setVisibility(View.GONE);
		msg.findViewById(R.id.prisegti_byla).setVisibility(View.GONE);
		msg.findViewById(R.id.send_invite).setVisibility(View.GONE);
		
		// Only non-VIP users see the price line: the service cost of 200 credits and their current
		// balance.
		if(shared.getInt("vip", 0) == 0) {
			TextView price = (TextView) msg.findViewById(R.id.price_info);
			String _p = getString(R.string.this_service);
			_p += "<b>200</b>";
			_p += getString(R.string.credits);
			_p += "<br />";
			_p += getString(R.string.you_have_credits);

			// The balance is shown green when it covers the 200-credit cost, for example 250, and
			// red otherwise, for example 150.
			if(shared.getInt("kreditai", 0) >= 200) {
				_p += "<font color=#00ff00><b>";
				_p += shared.getInt("kreditai", 0);
				_p += "</b></font>";

			} else {
				_p += "<font color=#ff0000><b>";
				_p += shared.getInt("kreditai", 0);
				_p += "</b></font>";
			}
			price.setText(Html.fromHtml(_p+getString(R.string.credits)));
			price.setVisibility(View.VISIBLE);
		}
		msg.SetupPositiveButton(getString(R.string.send), new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		msg.SetupNegativeButton(getString(R.string.cancel), null);
		msg.show();
		
	}
	
	private void SetLoc() {
		// The app language comes from the stored "kalba" value, with "lt" as the default; it
		// becomes the process default locale and is applied to the activity resources.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
	}
	
	
	private void AlertUser(final String userId, final String userName) {
		final CustomDialogs adb = new CustomDialogs(getActivity());
		adb.SetContentText(getString(R.string.geo_start_chat));
		adb.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
			@Override
			public void onClick(View v) {
				adb.dismiss();
				NewMessageDialog(userId, userName);
			}
		});
		adb.SetupNegativeButton(getString(R.string.no), null);
		adb.show();
	}

	public String GetProfileMD(String pid, int fotoNr) {
		// pid must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise.
		int id = Integer.parseInt(pid), h, max, min;
		min = id+99;
		max = id+999;
		
		Random r = new Random();
		// h is uniform over id+99 to id+999, which is 901 possible values, so each call for the
		// same photo gives a different string.
		h = r.nextInt(max - min + 1) + min;
		
		// Worked case: pid "10", fotoNr 2 and h 200 give 190, 298 and 298, so the result is
		// "be-12a-12a"; the first part is always between 99 and 999 in hex.
		String hash = Integer.toHexString(h-id) + "-" + Integer.toHexString(h+98) + "-" + Integer.toHexString(h+fotoNr+96);
		
		return hash;
	}
	
	private class AsyncGeoList extends AsyncTask<Void, View, Void> {
		/**
		 * Created when the task is constructed, which happens on the UI thread in LoadData.
		 */
		private CustomDialogs pd = new CustomDialogs(getActivity());	
		
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			// Runs on the UI thread before the fetch: it ensures the header, then clears old table
			// rows and the empty message.
			fixRefreshBar();
			((TableLayout) _v.findViewById(R.id.geo_list_table)).removeAllViews();
			_v.findViewById(R.id.empty_msg).setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String linkas = "https://api.nearby-service.example/geo.php?w=nearby";
			
			geoObj = uzklausa.GetUzklausa(linkas);
			// A missing activity, a null response or a false "loginned" flag all end as geoObj ==
			// null, which onPostExecute treats as failure.
			if(getActivity()!=null && geoObj != null && geoObj.optBoolean("loginned", false)) {
				// The VIP flag is saved here before the adapter exists, because getView and
				// NewMessageDialog read it from preferences.
				shared.edit().putInt("vip", geoObj.optInt("vip")).commit();
				// server_time arrives in seconds and is kept in milliseconds, to match the row
				// timestamps converted in getView.
				server_time = geoObj.optLong("server_time", 0) * 1000;
				// Notifications are stored only when data is an object whose messages entry is a
				// non-empty array.
				if(geoObj.has("data") && geoObj.opt("data") instanceof JSONObject && 
				   geoObj.optJSONObject("data").has("messages") && geoObj.optJSONObject("data").opt("messages") instanceof JSONArray)
					if(geoObj.optJSONObject("data").optJSONArray("messages").length() > 0)
						db.InsertNotifications(geoObj, 2);
			} else
				geoObj = null;
			return null;
		}
		
		@Override
		protected void onProgressUpdate(View... values) {
			((TableLayout) _v.findViewById(R.id.geo_list_table)).addView(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(getActivity()!=null) {
				// optJSONArray reads all_nearby from the response; after a failed fetch allNearby
				// keeps its previous contents.
				if(geoObj != null) allNearby = geoObj.optJSONArray("all_nearby");
				pd.dismiss();
				// A failed fetch or an empty result both show the no-users message; only a failed
				// fetch also shows the error dialog.
				if(geoObj == null || allNearby.length() == 0) {
					((TextView) _v.findViewById(R.id.empty_msg)).setText(getString(R.string.no_users_nearby));
					_v.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
				}
				if(geoObj == null)
					ShowError(false);
				// The adapter is set when a response arrived, even an empty one, or when rows from
				// an earlier fetch are still held.
				if(geoObj != null || allNearby.length() != 0)
					nearbyListView.setAdapter(new NearbyListAdapter());
			}
			super.onPostExecute(result);
		}
	}
	
	private class NearbyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Each entry of allNearby is an array of user id, name, photo number and last-active
			// time in seconds, used by index below.
			return allNearby.length();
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
			// A recycled row is reused only if it carries a tag; an untagged row is replaced by a
			// newly inflated one.
			if(convertView == null || convertView.getTag() == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.geo_user_item, parent, false);
			} else 
				v = convertView;

			final String id = allNearby.optJSONArray(position).optString(0),
						 vardas = allNearby.optJSONArray(position).optString(1);
			// Worked case: server_time 1,000,003,725,000 ms and a last-active value of
			// 1,000,000,000 s give a diff of 3,725,000 ms, so seconds is 5, minutes 2 and hours 1.
			long diff = server_time - allNearby.optJSONArray(position).optLong(3, 0)*1000;
			int seconds = (int) (diff / 1000) % 60;
			int minutes = (int) ((diff / (1000 * 60)) % 60);
			int hours   = (int) ((diff / (1000 * 60 * 60)) % 24);
			// Zero parts are left out, and hours wrap at 24, so whole days are dropped; a diff
			// under one second, or a negative one, gives an empty label.
			String aTime = (hours > 0 ? hours+" "+getString(R.string.hour_letter)+", " : "") + (minutes > 0 ? minutes+" "+getString(R.string.minute_letter)+", " : "") + (seconds > 0 ? seconds+" "+getString(R.string.second_letter) : "");

			((TextView) v.findViewById(R.id.geo_user_active)).setText(aTime);

			ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);
			cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
			// If the reused row is tagged with another user's id, that pending image task is
			// cancelled before a load is queued for this row.
			if(v.getTag() != null && (String)v.getTag() != allNearby.optJSONArray(position).optString(0)) 
				f_getter.cancelImageTask((String)v.getTag());
			f_getter.addValues(cimg, allNearby.optJSONArray(position).optInt(0));
			cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
			
			((Button) v.findViewById(R.id.geo_user_item_startchat)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertUser(id, vardas);
				}
			});
			
			// Photo number 0 means the user has no photo to zoom, so non-VIP taps fall back to the
			// price dialog.
			final int f_nr = allNearby.optJSONArray(position).optInt(2, 0);
			// VIP status decides what tapping a row does: VIP users open the profile, while others
			// get the price dialog or the zoomed photo.
			if(shared.getInt("vip", 0) > 0) {
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent ank = new Intent(getActivity(), AccActivity.class);
						ank.putExtra("id", id);
						startActivity(ank);
						((ApplicationClass) getActivity().getApplication()).sendGAEvent("Netoliese", "anketos_perziura");
					}
				});
			} else {
				if(f_nr == 0) {
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertAboutPrice(id);
						}
					});
				} else {
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AsyncNearbyZoom(id, f_nr).execute();
						}
					});
				}
			}
			return v;
		}
	}
	
	private void AlertAboutPrice(final String id) {
		final CustomDialogs priceDialog = new CustomDialogs(getActivity());
		priceDialog.SetContentText(getString(R.string.vip_acces));
		priceDialog.SetupPositiveButton(getString(R.string.buy), new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceDialog.dismiss();
				startActivity(new Intent(getActivity(), VipNaryste.class));
			}
		});
		priceDialog.SetupNegativeButton(getString(R.string.cancel), null);
		priceDialog.show();
	}
	
	private class AsyncNearbyZoom extends AsyncTask<Void, Void, Void> {
		private CustomDialogs pr = new CustomDialogs(getActivity());
		private Dialog zoom_dialog = new Dialog(getActivity());
		private Bitmap _b = null;
		private String _id = "0";
		private int fnr = 0;
		
		public AsyncNearbyZoom(String id, int fnr) {
			this._id = id;
			this.fnr = fnr;
		}
		
		@Override
		protected void onPreExecute() {
			pr.SetProgresDialogText(getResources().getText(R.string.pleaseWait).toString());
			pr.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Each attempt builds a new random request string with GetProfileMD, so the retry does
			// not repeat the same string.
			Drawable _d = uzklausa.AlbumoProfilioMaxiFoto(GetProfileMD(_id, fnr));
			if(_d == null)
				_d = uzklausa.AlbumoProfilioMaxiFoto(GetProfileMD(_id, fnr));
			// If both attempts fail, the bundled empty photo is shown, so _b is never null when
			// onPostExecute runs.
			if(_d == null)
				_b = BitmapFactory.decodeResource(getResources(), R.drawable.emptyfoto);
			else
				_b = ((BitmapDrawable)_d).getBitmap();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(getActivity()!=null) {
				pr.dismiss();

				zoom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				zoom_dialog.setContentView(R.layout.zoom_foto_fragment);
				// The pay button is always shown on the zoomed photo and leads to the VIP purchase
				// dialog.
				zoom_dialog.findViewById(R.id.pay_to_view).setVisibility(View.VISIBLE);
				((Button) zoom_dialog.findViewById(R.id.pay_to_view)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel also dismisses the dialog, which triggers the listener below and
						// frees the bitmap before the price dialog opens.
						zoom_dialog.cancel();
						AlertAboutPrice(_id);
					}
				});

				((ZoomActivity) zoom_dialog.findViewById(R.id.foto_zoomas)).setImage(_b);
				zoom_dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The image is cleared from the zoom view before the bitmap is recycled,
						// so the view is never left holding a recycled bitmap.
						if(_b != null) {
							((ZoomActivity) zoom_dialog.findViewById(R.id.foto_zoomas)).setImage(null);
							_b.recycle();
						}
					}
				});
				zoom_dialog.show();
			}
			super.onPostExecute(result);
		}
	}	
	
	private class GetPhotos extends AsyncTask<Void, Void, Void> {
		private ImageView _img;
		private int foto_id;
		private Drawable _d;
		
		/**
		 * Holds the target view and the photo id, which are used later on the background and UI
		 * threads.
		 */
		GetPhotos(ImageView iv, int id) {
			_img = iv;
			foto_id = id;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(getActivity()!=null) {
				_d = uzklausa.miniFotoDrawJPEG(foto_id);
				// getActivity is checked again because the fragment can detach during the network
				// call.
				if(_d == null && getActivity() != null)
					_d = getResources().getDrawable(R.drawable.emptyfoto);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				if(getActivity()!=null && _d != null) {
					// Any exception while rounding or setting the image is swallowed, so a failed
					// photo just leaves the view as it was.
					_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
				}
			} catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * main chooses the wording: true offers a try-again prompt when the network is up, and false
	 * just reports the failure with a close button.
	 */
	public void ShowError(boolean main) {
		final CustomDialogs error = new CustomDialogs(getActivity());
		if(main) {
			// The network state decides which message is shown: a server failure when connected,
			// or a prompt to check the connection when offline.
			if(uzklausa.NetworkState()) {
				error.SetContentText(getString(R.string.failed_connection_try_again));
				error.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
					@Override
					public void onClick(View v) {
						error.dismiss();
					}
				});
				error.SetupNegativeButton(getString(R.string.no), null);
			} else {
				error.SetContentText(getString(R.string.check_connection));
				error.SetupPositiveButton(getString(R.string.ok), null);
			}
		} else {
			if(uzklausa.NetworkState()) {
				error.SetContentText(getString(R.string.failed_connection_dont_try));
				error.SetupPositiveButton(getString(R.string.close_dialog), null);
			} else {
				error.SetContentText(getString(R.string.check_connection));
				error.SetupPositiveButton(getString(R.string.close_dialog), null);
			}
		}
		error.show();
	}
	
	public void setParent(FragmentCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The stored language is applied again, so a configuration change does not leave resources
		// in the system locale.
		SetLoc();
	}
	
	@Override
	public void OnResult(QuickRequest req) {
		// The progress dialog is always dismissed first, whatever the outcome, and a null reply
		// then shows the error dialog.
		progres.dismiss();
		if(req.getAts() != null) {
			if(req.getAction().equals("NEW_MSG")) {
				// The credit balance is overwritten only when the reply includes kreditai, so
				// dialogs that show the price read the updated value.
				if(req.getAts().has("kreditai")) {
					Editor editor = shared.edit();
					editor.putInt("kreditai", req.getAts().optInt("kreditai", 0));
					editor.commit();
				}
				final int error = req.getAts().optInt("error");
				final int message_time = req.getAts().optInt("message_time");
				final List msg = (List) req.getAddedObject();
			} else if(req.getAction().equals("PAYVIEW")) {
				if(req.getAts().has("kreditai")) {
					Editor editor = shared.edit();
					editor.putInt("kreditai", req.getAts().optInt("kreditai", 0));
					editor.commit();
				}
				// Any value of taken other than "no" counts as paid: the profile opens using the
				// id passed with the request; otherwise a toast about credits is shown.
				if(!req.getAts().optString("taken", "no").equals("no")) {
					Intent ank = new Intent(getActivity(), AccActivity.class);
					ank.putExtra("id", (String) req.getAddedObject());
					startActivity(ank);
				} else {
					((ApplicationClass) getActivity().getApplication()).showAppErrorToast(getString(R.string.gift_er_enough_credits));
				}
			}

		} else 
			ShowError(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
