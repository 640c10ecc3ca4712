/*
 * Shows carousel vote statistics: the spinner picks one of the four request URLs, and AsyncStats
 * fetches one page of it in the background. onPostExecute stores the server's page counters, draws
 * a pie chart when both vote counts come back, and hands the member array to parseList. The
 * adapter asks for the next page as the list nears its end. The fields selected, currentPage,
 * lastPage, loading and userList are shared by all these steps, and tapping a row opens
 * AccActivity for that user.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.UserObject;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaruselesStatistika extends Activity{
	
	private final String TAG = "KaruselesStatistika";
	
	private SharedPreferences shared;
	private ErrorHelper eHelper;
	private Requests uzklausos;
	private MiniFotoGetter f_getter;
	/**
	 * The spinner position is used directly as an index into this array, so its order must match
	 * the spinner entries; positions past the end are clamped to the last URL.
	 */
	private String[] link = {"https://api.service.example/karusele.php?w=patinku&stats=1",
			"https://api.service.example/karusele.php?w=abipuse&l=300",
			"https://api.service.example/karusele.php?w=patinku&stats=1&taip=1",
			"https://api.service.example/karusele.php?w=patinku&stats=1&ne=1"};
	
	private UsersAdapter adapter;
	private List<UserObject> userList = new ArrayList<UserObject>();
	PieChart chart;
	
	/**
	 * Current spinner position, always kept within the bounds of link.
	 */
	private int selected = 0;
	/**
	 * currentPage and lastPage come from the server's page and last fields and drive both the p
	 * parameter and the next-page trigger in the adapter.
	 */
	private int currentPage = 1;
	private int lastPage = 1;
	/**
	 * Counts from the last response that had both all_votes and likedme; setupChart reads them, so
	 * they must be set before it runs.
	 */
	private int likedMe = 0;
	private int allVotes = 0;
	
	private boolean activity_state = false;
	/**
	 * True while an AsyncStats request is running, so getView does not start a second page load.
	 */
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		shared = this.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		SetLoc();
		// SetLoc runs before the layout is inflated so that strings resolve in the stored
		// language.
		setContentView(R.layout.karuseles_statistika_layout);
		eHelper  = new ErrorHelper(this);
		uzklausos = new Requests(this);
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		adapter = new UsersAdapter();
		((ListView)findViewById(R.id.ks_listview)).setAdapter(adapter);
		((Spinner)findViewById(R.id.ks_types_spinner)).setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int selected, long id) {
				setSelectionAndButtons(selected);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Builds a two-slice pie: the liked share in percent and the remainder. For example, likedMe
	 * 30 and allVotes 120 give slices of 25 and 75, with center text "30 / from / 120".
	 */
	private void setupChart(){
		chart = (PieChart) findViewById(R.id.chart);
		chart.setUsePercentValues(false);
		chart.setDescription("");

		chart.setDragDecelerationFrictionCoef(0.95f);
		chart.setDrawHoleEnabled(true);
		chart.setHoleColorTransparent(false);
		chart.setHoleColor(Color.parseColor("#484748"));
		chart.setTransparentCircleColor(Color.WHITE);
		chart.setTransparentCircleAlpha(255);
		chart.setHoleRadius(80f);
		chart.setTransparentCircleRadius(82f);
		chart.setDrawCenterText(true);
		chart.setCenterTextColor(Color.WHITE);
		chart.setCenterTextWordWrapEnabled(true);
		chart.setRotationAngle(0);
		chart.setRotationEnabled(true);
		chart.setCenterText(likedMe+"\n"+getString(R.string.from)+"\n"+allVotes);
		
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// A zero allVotes yields slices of 0 and 100 instead of dividing by zero.
		float like_float = (allVotes != 0 ? (float)likedMe/allVotes*100f : 0);
		yVals1.add(new Entry(like_float, 0));
		yVals1.add(new Entry(100f - like_float, 1));
		
		ArrayList<String> xVals = new ArrayList<String>();
		
		xVals.add("");
		xVals.add("");
		
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#b80d0d"));
		colors.add(Color.parseColor("#3b5998"));
		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(null);
		// Slice values are drawn in a transparent color, so only the slice sizes and the center
		// text are visible.
		data.setValueTextColor(Color.TRANSPARENT);
		chart.setData(data);
		// undo all highlights
		chart.highlightValues(null);
		chart.invalidate();	
		chart.animateY(1000, Easing.EasingOption.EaseInCirc);
		Legend l = chart.getLegend();
		l.setEnabled(false);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// f_getter is told when the activity is in the foreground, and onPause clears the flag
		// again.
		activity_state = true;
		f_getter.setActivityActive(true);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		activity_state = false;
		f_getter.setActivityActive(false);
	}
	
	@Override
	protected void onStop() {
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
		super.onStop();
	}
	
	/**
	 * Reads the language code under "kalba", falling back to "lt", and applies it as the default
	 * locale and the resources configuration.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	private void setSelectionAndButtons(int selected_){
		// A position of 5 would be clamped to 3, the last index. Resetting both counters to 1
		// makes the next response replace the list instead of appending to it.
		selected = selected_ > link.length-1 ? link.length-1 : selected_;
		currentPage = 1;
		lastPage = 1;
		new AsyncStats().execute();
	}
	
	private void parseList(JSONArray data_arr){
		JSONArray data = data_arr != null ? data_arr : new JSONArray();
		// Page 1 starts a new list, and later pages append to the existing one.
		if(currentPage <= 1){
			userList = new ArrayList<UserObject>();
		}
		for(int i=0; i<data.length(); i++){
			UserObject temp_user = new UserObject();
			temp_user.setId(data_arr.optJSONObject(i).optInt("uid", 0));
			temp_user.setVardas(data_arr.optJSONObject(i).optString("name", ""));
			temp_user.setAmzius(data_arr.optJSONObject(i).optInt("age", 0));
			userList.add(temp_user);
		}
		adapter.notifyDataSetChanged();
		// After a fresh first page, the list scrolls back to the top.
		if(currentPage == 1) ((ListView)findViewById(R.id.ks_listview)).setSelection(0);
	}
	
	private class AsyncStats extends AsyncTask<Void, Void, Void>{
		JSONObject result;
		CustomDialogs pd;
		@Override
		protected void onPreExecute() {
			loading = true;
			pd = new CustomDialogs(KaruselesStatistika.this);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The page number is added to the selected URL, giving for example "...&stats=1&p=2"
			// for the second page of the first type.
			result = uzklausos.GetUzklausa(link[selected]+"&p="+currentPage);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result_v) {
			loading = false;
			pd.dismiss();
			if(result != null){
				// The server's values replace the local counters; if a field is missing, optInt
				// yields 0, which stops further paging.
				currentPage = result.optInt("page");
				lastPage = result.optInt("last");
				// The chart appears only when the response carries both counts; otherwise a
				// placeholder view is shown in its place.
				if(result.has("all_votes") && result.has("likedme")){
					allVotes = result.optInt("all_votes");
					likedMe = result.optInt("likedme");
					findViewById(R.id.chart).setVisibility(View.VISIBLE);
					findViewById(R.id.ks_chart_empty).setVisibility(View.INVISIBLE);
					setupChart();
				}else{
					findViewById(R.id.chart).setVisibility(View.INVISIBLE);
					findViewById(R.id.ks_chart_empty).setVisibility(View.VISIBLE);
				}
				parseList(result.optJSONArray("member"));
				// The empty-list message is shown whenever no users have been loaded so far.
				findViewById(R.id.ks_empty_list_tv).setVisibility(userList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
			}else{
				// On a failed request, the list, chart and counters keep their previous state.
				eHelper.ShowErrorNoFinish();
			}
			super.onPostExecute(result_v);
		}
	}
	
	private class UsersAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return the position itself; rows read their data from userList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field is reset here, including the photo, which
			// goes back to the placeholder before a new image is requested.
			View v = convertView != null ? convertView : ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nauji_nariai_list_item, null);
			((TextView)v.findViewById(R.id.nauji_nariai_user_name)).setText(Html.fromHtml(userList.get(position).getBoldUserInfoLine(getString(R.string.year_letter))));
			ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);
			cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
			if(v.getTag() != null && ((String)v.getTag()) != (String.valueOf(userList.get(position).getId()))){
				// A recycled row still holds the id of the user it showed before, and that id is
				// passed to cancelImageTask.
				f_getter.cancelImageTask((String)v.getTag());
			}
			f_getter.addValues(cimg, userList.get(position).getId());
			cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
			// The tag holds the user id as a string; profile_click sends it to AccActivity.
			v.setTag(String.valueOf(userList.get(position).getId()));
			// load the next page when the list is close to its end
			if(!loading && lastPage > 1 && currentPage < lastPage && position == userList.size() -3){
				// With 20 users loaded, drawing the row at position 17 while the server reports
				// more pages increments currentPage and fetches the next page, which parseList
				// appends.
				currentPage++;
				new AsyncStats().execute();
			}
			v.setOnClickListener(profile_click);
			return v;
		}
		
	}
	
	private OnClickListener profile_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(KaruselesStatistika.this, AccActivity.class);
			// The id travels as a string taken from the row's tag, which getView sets for every
			// row.
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
}
