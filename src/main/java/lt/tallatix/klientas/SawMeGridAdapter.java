/*
 * Fills a grid or list with one row per member from a JSON array, where each entry is itself an
 * array read as id, name, view count and last-view text. Online and gift markers are shown when
 * the member id appears as a key in the matching JSON object. Each row's small photo is downloaded
 * on its own background thread and handed back to the row's ImageView through post, so the image
 * is set on the UI thread.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SawMeGridAdapter extends BaseAdapter implements ListAdapter
{
	/**
	 * Entries are read by position in getView: index 0 is the member id, 1 the name, 2 the view
	 * count and 3 the last-view text.
	 */
	private JSONArray jSawMe;
	/**
	 * Only the presence of a member id key matters, never its value; either object may be null,
	 * and getView then skips that marker.
	 */
	private JSONObject online, gifts;
	private View cell;
	private Context cont;
	
	public SawMeGridAdapter(JSONArray kasMate, JSONObject onlineObj, JSONObject giftsObj, Context ctx)
	{
		jSawMe = kasMate;
		online = onlineObj;
		gifts = giftsObj;
		cont = ctx;
	}
	

	@Override
	public int getCount() {
		// The row count is the number of entries, with no filtering.
		return jSawMe.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) 
	{
		// A new row is inflated on every call, with no parent, and kept in the cell field.
		cell = ((LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kas_mane_mate_item, null);
		
		ImageView sawmeMini = (ImageView) cell.findViewById(R.id.sawme_minifoto);	
		TextView times = (TextView) cell.findViewById(R.id.views_count);
		TextView kadaMate = (TextView) cell.findViewById(R.id.last_view);
		TextView kasMate =  (TextView) cell.findViewById(R.id.sawme_name);
		// optString yields an empty string when an index is missing, so a short entry shows blank
		// text instead of failing.
		kasMate.setText(jSawMe.optJSONArray(position).optString(1));
		times.setText("Perziurejo: " + jSawMe.optJSONArray(position).optString(2));
		kadaMate.setText("data: " + jSawMe.optJSONArray(position).optString(3));
		
		//pridedam pazymejimus apie prisijungusius ir dovanas
		ImageView onl = (ImageView) cell.findViewById(R.id.saw_online_tag);
		ImageView gift = (ImageView) cell.findViewById(R.id.saw_gift_tag);
		
		// instanceof is false for null, so a null online object leaves the marker at its layout
		// default; 0 passed to setVisibility is View.VISIBLE.
		if(online instanceof JSONObject)
		{
		  // The id is looked up as a string key: an entry starting with 123 checks for key "123".
		  if(this.online.has(jSawMe.optJSONArray(position).optString(0)))
		  {
			  onl.setVisibility(0);
		  }
		}
		
		if(gifts instanceof JSONObject)
		{
			if(this.gifts.has(jSawMe.optJSONArray(position).optString(0)))
			  {
				  gift.setVisibility(0);
			  }
		}
		
		//Putiname ID i vaizdo elementa atributa
		cell.setId(jSawMe.optJSONArray(position).optInt(0));
		
		// the photo is fetched off the main thread
		final int id = jSawMe.optJSONArray(position).optInt(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try 
				{		
					URL ourl = new URL(miniFoto(id));
					// If the download or decoding fails, the exception is printed and the
					// ImageView keeps whatever the layout gave it.
					final Drawable fot = Drawable.createFromStream((InputStream)ourl. getContent(), "tallatix");
					sawmeMini.post(new Runnable() {
						@Override
						public void run() {
							sawmeMini.setImageDrawable(fot);
						}
					});
				} 
				catch (MalformedURLException e) {e.printStackTrace();} 
				catch (IOException e) {e.printStackTrace();}
			}
		}).start();
		
		return cell;
	}
	
	//sukuriame sawme minifoto linka
	private static String miniFoto(int id)
	{
		// The image host number comes from the id's last digit: 1237 gives 7 > 5, so host 2; 1235
		// gives host 1. Negative ids have a non-positive remainder and always get host 1.
		int f = 1;
		f = id%10 > 5 ? 2 : 1;
		String linkas = "http://f" + f + ".img.example/" + id + ".jpg";
		return linkas;
	}
}
