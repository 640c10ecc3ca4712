/*
 * Shows the main_menu_grid layout and holds helpers for a nine-item menu grid: a column count
 * derived from the screen width, and an adapter that gives each position a label and an icon
 * resource.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

//Class to help with main menu

public class Layout_testing extends Activity{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_grid);
	}
	
	/**
	 * Integer division truncates before Math.round sees the value, so a display 480 pixels wide
	 * gives 3 columns and one 299 pixels wide gives 1.
	 */
	private int CountColumns(){
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int cCount = Math.round(width / 150);
		return cCount;
	}
	
	private class MainGrindAdapter extends BaseAdapter implements ListAdapter{

		
		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new item and uses position as an index into both parallel arrays,
		 * so getCount's 9 must equal their length.
		 */
		@Override
		public View getView(int position, View conView, ViewGroup parent) {
			View item = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_menu_grid_item, null);
			TextView itemName = (TextView)item.findViewById(R.id.main_menu_grid_textview);
			int [] texts = new int[]{R.string.anketaBtn,R.string.kasManeMateBtn,R.string.mailBtn,R.string.onlineMembButton,
					R.string.pazymetosAnketos,R.string.newUsers,R.string.userSearchBtn,R.string.filesBtn,R.string.logout};
			itemName.setText(texts[position]);
			ImageView icon = (ImageView)item.findViewById(R.id.main_menu_grid_imageview);
			int [] iconsResources = new int[]{R.drawable.profilis,R.drawable.kasmate,R.drawable.pastas,R.drawable.onlineppl,
					R.drawable.bookmarks,R.drawable.newmemebers,R.drawable.search,R.drawable.files,R.drawable.logout};
			icon.setImageResource(iconsResources[position]);
			return item;
		}
		
	}
}
