/*
 * Shows a paged list of members with birthdays, fetched from a web endpoint and filtered by sex
 * and an age range kept in per-user preferences. onCreate loads the filter fields through
 * setupFilterValues and starts BirtdaysAsync, which stores the JSON reply in bdaysList and, back
 * on the UI thread, sets members and lastPage and installs a fresh BirthdaysAdapter. The filter
 * dialog, the paging footer row and the page-picker dialog each change the sex, age range or page
 * fields and then start a new BirtdaysAsync, so those fields must be set before execute is called.
 * Each member row loads a photo through MiniFotoGetter, opens AccActivity when tapped and offers a
 * gift dialog.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.GiftStatusCheck;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.seeker.RangeSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gimtadieniai extends FragmentActivity {

	/**
	 * shared is the app-wide file holding the current user id and language; user_shared is a file
	 * named after that id, and editor writes the filter choices into it.
	 */
	private SharedPreferences shared, user_shared;
	private SharedPreferences.Editor editor;
	private CustomDialogs pd;
	private Requests uzklausa;
	private AdMobHelper helper;
	private ErrorHelper eHelper;
	
	private ListView gimtadienaiListView;
	
	/**
	 * sex is an index into the dialog's sexId order, page is 1-based and bounded by lastPage, and
	 * ageFrom/ageTo lie in 14..80 once setupFilterValues has resolved them.
	 */
	private int sex, age = 0, page = 1, lastPage = 1, ageFrom, ageTo;
	/**
	 * True between onResume and onPause; onPostExecute checks it so a failed load shows no error
	 * while the screen is not in the foreground.
	 */
	private boolean activity_state = false;
	
	/**
	 * Each element is a JSONArray row whose index 0 is the member id, 2 the name, 3 the age and 4
	 * an optional extra text shown in brackets.
	 */
	private JSONArray members = new JSONArray();	
	/**
	 * The whole server reply, kept for the "online" object that getView queries by member id.
	 */
	private JSONObject bdaysList = null;
	
	private MiniFotoGetter f_getter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		user_shared = getSharedPreferences("TALLATIX_"+shared.getString("id", ""), MODE_PRIVATE);
		editor = user_shared.edit();
		// The locale is applied before the layout is inflated so the views pick up strings in the
		// stored language.
		SetLoc();
		setContentView(R.layout.gimtadieniai_layout);

		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		
		pd = new CustomDialogs(this);
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
		uzklausa = new Requests(this);
		
		sex = user_shared.getInt("sexfilter", 0);
		age = user_shared.getInt("agefilter", 0);		
		setupFilterValues();
		
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		
		activity_state = true;
		
		eHelper = new ErrorHelper(this);
		
		//get birthdays
		new BirtdaysAsync().execute();
			
		((Button) findViewById(R.id.gimtadieniai_filter_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BendrasFiltrasDialog();				
			}
		});
		LinearLayout admobLayout = new LinearLayout(this);
		admobLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		gimtadienaiListView = (ListView) findViewById(R.id.gimtadieniai_list_view);
		// The ad container becomes a header row of the list; it is added before SetupListView sets
		// any adapter.
		gimtadienaiListView.addHeaderView(admobLayout);
		
		helper = new AdMobHelper(this, admobLayout);		
		// An ad is requested only when the network check passes.
		if(uzklausa.NetworkState()) helper.LoadAd();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * An explicit range saved by the filter dialog wins; only when both bounds are 0 does the
	 * older preset index in agefilter pick a range, e.g. age 2 gives 18..25. An index outside 0..3
	 * leaves both bounds at 0.
	 */
	private void setupFilterValues() {
		sex = 0;
		sex = user_shared.getInt("sexfilter", 0);
		age = 0;
		age = user_shared.getInt("agefilter", 0);
		ageFrom = user_shared.getInt("agefilter_from", 0);
		ageTo = user_shared.getInt("agefilter_to", 0);
		if(ageFrom == 0 && ageTo == 0) {
			switch(age) {
			case(0):
				ageFrom = 14;
				ageTo = 80;
				break;
			case(1):
				ageFrom = 14;
				ageTo = 18;
				break;
			case(2):
				ageFrom = 18;
				ageTo = 25;
				break;
			case(3):
				ageFrom = 25;
				ageTo = 80;
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		// Marks the screen active again and lets the photo getter resume work.
		activity_state = true;
		f_getter.setActivityActive(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onResume() {
		activity_state = true;
		f_getter.setActivityActive(true);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Pausing stops photo delivery and makes a load that finishes later skip its error
		// message.
		activity_state = false;
		f_getter.setActivityActive(false);
		super.onPause();
	}

	/**
	 * Sex changes are committed to preferences the moment a radio button is checked, so Cancel has
	 * to write back the value saved on entry; the sex field itself is only refreshed by
	 * setupFilterValues on the positive button.
	 */
	private void BendrasFiltrasDialog() {		
		final int savedSex = sex;
		final int age = this.age;
		final CustomDialogs filtrasView = new CustomDialogs(this);
		filtrasView.AddCustomView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filtru_dialogas, null));
		
		final RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(this);
		// The selectable span matches the 14..80 bounds that setupFilterValues falls back to.
		rangeSeekBar.setRangeValues(14, 80);
		rangeSeekBar.setSelectedMinValue(ageFrom);
		rangeSeekBar.setSelectedMaxValue(ageTo);
		rangeSeekBar.setMinValueString("14");
		rangeSeekBar.setMaxValueString("80");
		((ViewGroup) filtrasView.findViewById(R.id.filtru_dialogas_range_seeker_parent)).addView(rangeSeekBar);
		
		// The position in this array is the stored sexfilter value, so the order of these ids must
		// match the order used by sex in the request.
		final int sexId[] = {R.id.list_dialog_all, R.id.list_dialog_woman, R.id.list_dialog_men};
		
		// Choose Sex
		CompoundButton.OnCheckedChangeListener sexListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The buttons act as a manual radio group: checking one unchecks the others, and
				// those uncheck events arrive with isChecked false and are ignored.
				if(isChecked) {
					for(int i=0; i<sexId.length; i++) {
						if(buttonView.getId() != sexId[i]) {
							((RadioButton) filtrasView.findViewById(sexId[i])).setChecked(false);
						} else {
							editor.putInt("sexfilter", i).commit();							
						}
					}
				}				
			}
		};
		
		for(int i=0; i<sexId.length; i++) {
			((RadioButton) filtrasView.findViewById(sexId[i])).setOnCheckedChangeListener(sexListener);
		}
		((RadioButton) filtrasView.findViewById(sexId[user_shared.getInt("sexfilter", 0)])).setChecked(true);
		// The shared dialog layout has an extra filter section that this screen hides.
		filtrasView.findViewById(R.id.list_dialog_filter).setVisibility(View.GONE);
		
		filtrasView.SetupPositiveButton(getString(R.string.to_filter), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both bounds are committed before setupFilterValues reads them back; since the
				// bar's minimum is 14, they are never both 0, so the preset branch is skipped.
				editor.putInt("agefilter_from", rangeSeekBar.getSelectedMinValue()).commit();
				editor.putInt("agefilter_to", rangeSeekBar.getSelectedMaxValue()).commit();							
				setupFilterValues();
				// Paging restarts at 1 because the new filter may yield fewer pages than the
				// current page number.
				page = 1;
				filtrasView.dismiss();
				//update list
				new BirtdaysAsync().execute();
			}
		});
		filtrasView.SetupNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the preference the radio listener may already have overwritten during
				// the dialog.
				editor.putInt("sexfilter", savedSex).commit();
				filtrasView.dismiss();
			}
		});
		filtrasView.show();
	}

	/**
	 * Reads the language code stored under "kalba" (defaulting to "lt") and pushes it into both
	 * the default Locale and the base context's resource configuration.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Loads one page: onPreExecute hides the empty-list text and shows progress, doInBackground
	 * builds the query from ageFrom, ageTo, sex and page, and onPostExecute rebuilds the list from
	 * the reply.
	 */
	private class BirtdaysAsync extends AsyncTask<Void, View, Void> {
		
		@Override
		protected void onPreExecute() {
			((TextView) findViewById(R.id.gimtadieniai_error_tv)).setVisibility(View.GONE);
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// prepare URl
			String linkas = "https://api.service.example/gimtadieniai.php?"+
						"age_from="+ageFrom+"&age_to="+ageTo+"&sex="+sex+"&p="+page;
			Log.d("BDAYS", linkas);
			// A null reply is treated as a failed load in onPostExecute.
			bdaysList = uzklausa.GetUzklausa(linkas);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if(bdaysList == null) {
				if(activity_state)
				eHelper.ShowError();
			} else {
				// A missing "last" value counts as a single page, which hides the paging footer
				// row.
				lastPage = bdaysList.optInt("last", 1);
				members = bdaysList.optJSONArray("member");
				// A new adapter is installed on every load, so the list resets to the new page's
				// rows.
				SetupListView();
				// The empty-list text is shown in addition to the list; a footer row may still
				// appear if the server reports more pages.
				if(members.length() == 0) {					
					((TextView) findViewById(R.id.gimtadieniai_error_tv)).setText(getString(R.string.empty_list));
					((TextView) findViewById(R.id.gimtadieniai_error_tv)).setVisibility(View.VISIBLE);									
				}
			}
			super.onPostExecute(result);
		}
		
	}

	private void SetupListView() {
		gimtadienaiListView.setAdapter(new BirthdaysAdapter());
	}
	
	private class BirthdaysAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra footer row is added only when there is more than one page; e.g. 20 members
			// with last = 3 gives 21 rows, and position 20 is the footer.
			return lastPage > 1 ? members.length() + 1 : members.length();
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
			
			// Footer row: shows "page X from Y", hides the back arrow on page 1 and the forward
			// arrow on the last page, and its middle area opens the page picker.
			if(lastPage > 1 && position == members.length()) {										
				v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_change_line, parent, false);
				String pagesText = new StringBuilder(getString(R.string.page)).append(page).append(getString(R.string.from)).append(lastPage).toString();
						
				((TextView) v.findViewById(R.id.change_pages_paging)).setText(pagesText);
				
				v.findViewById(R.id.change_pages_nav_back).setVisibility(page ==1 ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_nav_forward).setVisibility(page == lastPage ? View.INVISIBLE : View.VISIBLE);
				
				v.findViewById(R.id.change_pages_line).setVisibility(View.VISIBLE);
				
				((LinearLayout) v.findViewById(R.id.change_pages_nav_back)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The guard keeps page at 1 or above before reloading.
						if(page > 1) {
							page--;
							new BirtdaysAsync().execute();
						}
					}
				});
				
				((LinearLayout) v.findViewById(R.id.change_pages_nav_forward)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The guard keeps page at lastPage or below before reloading.
						if(page < lastPage) {
							page++;
							new BirtdaysAsync().execute();
						}						
					}
				});
				
				((LinearLayout) v.findViewById(R.id.change_pages_dialog)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PuslapioDialogas();
					}
				});
			} else {			
				
				// Only member rows carry a tag, so a recycled footer view is never reused as a
				// member row.
				if(convertView != null && convertView.getTag() != null) {
					v = convertView;
				} else {				
					v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gimtadieniai_list_item, parent, false);
				}
				
				// Server strings are HTML-escaped so only the added bold tag is markup; a row with
				// name "Name", age "25" and extra "City" renders as bold Name followed by "(25"
				// plus the year letter, ", City)".
				String info = "<b>"+TextUtils.htmlEncode(members.optJSONArray(position).optString(2, ""))+"</b>";
				info+=" (";
				info+=TextUtils.htmlEncode(members.optJSONArray(position).optString(3, ""))+getString(R.string.year_letter);
				if(!members.optJSONArray(position).optString(4, "").equals("")) {
					info+=", "+TextUtils.htmlEncode(members.optJSONArray(position).optString(4, ""));
				}
				info+=")";
				
				((TextView) v.findViewById(R.id.gimtadieniai_user_name)).setText(Html.fromHtml(info));
				
				// If the reply has no "online" object, the lookup throws and the exception is
				// caught, leaving the badge's visibility as it was.
				try {
					if(bdaysList.optJSONObject("online").has(members.optJSONArray(position).optString(0,""))) {
						v.findViewById(R.id.gimtadieniai_user_online_tag).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.gimtadieniai_user_online_tag).setVisibility(View.GONE);
					}
				} catch (Exception e) {}
									 
				ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);					
				// A placeholder is shown until the photo getter delivers the member's picture.
				cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));						
									
				// A recycled row's tag still holds the previous member id; if it differs, that
				// member's pending image load is cancelled before queuing the new one.
				if(v.getTag() != null && !v.getTag().equals(members.optJSONArray(position).optString(0))) {
					f_getter.cancelImageTask((String) v.getTag());
				}
				f_getter.addValues(cimg, members.optJSONArray(position).optInt(0, 0));						
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
				
				final String id = members.optJSONArray(position).optString(0, "");
				
				// The gift icon is picked at random each time a row is bound, so it can change as
				// the list scrolls.
				Random r = new Random();
				((Button) v.findViewById(R.id.gimtadieniai_give_btn)).setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(dovaneliu_ikonos[r.nextInt(dovaneliu_ikonos.length)]), null, null, null);
				
				((Button) v.findViewById(R.id.gimtadieniai_give_btn)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ApplicationClass) getApplication()).sendGAEvent("Dovaneles", "gimtadieniai_pasveikinimas");
						// Any dialog fragment already shown under the "dialog" tag is removed
						// first, and the transaction goes on the back stack so Back closes the
						// gift dialog.
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
				        if (prev != null) {
				            ft.remove(prev);
				        }
				        ft.addToBackStack(null);
				        GiftStatusCheck.newInstance(id).show(ft, "dialog");
					}
				});
				
				// The member id tag drives both the recycling check above and listClickListener.
				v.setTag(members.optJSONArray(position).optString(0, ""));
				
				v.setOnClickListener(listClickListener);
			}						
						
			return v;
		}
		
	}
	
	/**
	 * Icons drawn at random for each row's gift button.
	 */
	private int[] dovaneliu_ikonos ={
			R.drawable.balioniukai,
			R.drawable.deimantas,
			R.drawable.dovana,
			R.drawable.kates_galva,
			R.drawable.katyte,
			R.drawable.meskiukas_zaislas,
			R.drawable.meskute,
			R.drawable.meskutes_galva,
			R.drawable.paukstukai,
			R.drawable.sirdis,
			R.drawable.sirdis_pinta,
			R.drawable.zvaigzde
	};
	
	/**
	 * Opens the member's profile, passing the id read from the row tag as the "id" extra.
	 */
	View.OnClickListener listClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Gimtadieniai.this, AccActivity.class);				
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
	/**
	 * The seek bar's 0-based progress maps to 1-based pages; e.g. lastPage 5 and page 3 give max 4
	 * and progress 2, with the label showing 3.
	 */
	private void PuslapioDialogas() {
		final CustomDialogs puslapiai = new CustomDialogs(this);
		puslapiai.AddCustomView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.paginng_seek_dialog, null));
		
		((TextView) puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
		((TextView) puslapiai.findViewById(R.id.paging_max_psl)).setText(new StringBuilder().append(lastPage).toString());
		
		final SeekBar bar = ((SeekBar) puslapiai.findViewById(R.id.paging_seek_bar)); 
		bar.setMax(lastPage-1);
		bar.setProgress(page-1);
		
		((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).setText(new StringBuilder().append(bar.getProgress()+1).toString());
		
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).setText(new StringBuilder().append(progress+1).toString());
			}
		});
		
		puslapiai.SetupPositiveButton(getString(R.string.ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				puslapiai.dismiss();
				// The chosen page is read back from the label, which onProgressChanged keeps equal
				// to progress + 1.
				page = Integer.parseInt(((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).getText().toString());
				new BirtdaysAsync().execute();
			}
		});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
		
		((Button) puslapiai.findViewById(R.id.paging_minus_page)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Steps back one page, never below progress 0 (page 1).
				if(bar.getProgress() > 0) {
					bar.setProgress(bar.getProgress()-1);
				}
			}
		});
		
		((Button) puslapiai.findViewById(R.id.paging_plus_page)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Steps forward one page, never past the bar's max (lastPage).
				if(bar.getProgress() < bar.getMax()) {
					bar.setProgress(bar.getProgress()+1);
				}				
			}
		});
		
		puslapiai.show();
	}
}
