/*
 * Activity for browsing external storage and picking a readable file; it returns the file's name
 * and full path with result code 2. dir holds the current absolute path, depth the level below the
 * root, and direktorijos the folder names shown in the title. ChangeDirForward and ChangeDirBack
 * update these three together and then call SortList before CreateList, since CreateList builds
 * its rows from SortedList. Folders and files go into separate tables, and names starting with "."
 * are left out of the folder table. Files whose size rounds to more than 8 MB are listed but
 * refused when tapped.
 */
package lt.tallatix.klientas.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.R;

public class FileExplorer extends Activity {

	private String dir;
	/**
	 * 0 at the storage root; onBackPressed and the back row both use it to choose between going up
	 * a level and finishing.
	 */
	private int depth;
	private List<String> SortedList;
	private File[] failai;
	/**
	 * Entry i holds the folder name at depth i, with "." at 0, so browsing into Music/Rock titles
	 * the screen "./Music/Rock/".
	 */
	private List<String> direktorijos;
	private View row;
	private SharedPreferences shared;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same preferences file AnalyticsHelper reads; only "kalba" is used here.
		shared = getSharedPreferences("TALLATIX", 0);
		
		direktorijos = new ArrayList<String>();
		// Applied before any setContentView, so every layout is inflated with the saved language.
		SetLoc();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			depth = 0;
			direktorijos.add(depth, ".");
			dir = Environment.getExternalStorageDirectory().toString();
			failai = new File(dir).listFiles();
			SortList();
			CreateList();
		}
		else {
			setContentView(R.layout.empty_view);
			TextView empty_msg = (TextView) findViewById(R.id.empty_msg);
			empty_msg.setText(getString(R.string.sd_card_not_found));
		}

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
		return;
	}

	private void SetLoc() {
		// Defaults to "lt" when no language is saved, and is reapplied in onConfigurationChanged
		// so the saved language overrides the new system configuration.
		String MyLoc = shared.getString("kalba", "lt");
		Locale locale = new Locale(MyLoc); 
		Locale.setDefault(locale);
		Configuration config = new Configuration(); 
		config.locale = locale; 
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	}

	private void CreateList() {

		// The layout is inflated again on every call, which drops the rows of the previous folder.
		setContentView(R.layout.failu_menu);
		String dirlist = "";
		for (int t = 0;t < direktorijos.size();t++) {
			dirlist = dirlist + direktorijos.get(t) + "/";
		}

		TextView toplist = (TextView) findViewById(R.id.files_title);
		toplist.setText(dirlist);

		TableLayout ftable = (TableLayout) findViewById(R.id.files_table);
		TableLayout dirtable = (TableLayout) findViewById(R.id.dir_table);
		LinearLayout back = (LinearLayout) findViewById(R.id.nav_back);
		ImageView backbut = (ImageView) findViewById(R.id.text_back);
		backbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangeDirBack();
			}
		});
		if (depth > 0) {
			back.setVisibility(View.VISIBLE);
		}
		else {
			back.setVisibility(View.GONE);
		}
		// Each entry is tested twice: a readable folder whose name does not start with "." goes to
		// dirtable, a readable file goes to ftable, and anything else is skipped.
		for (int i = 0;i < SortedList.size();i++) {
			final File file = new File(dir + "/" + SortedList.get(i));
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.failu_menu_item, null);
			TextView fName = (TextView) row.findViewById(R.id.file_name);
			TextView fSize = (TextView) row.findViewById(R.id.file_size);
			ImageView fImage = (ImageView) row.findViewById(R.id.file_icon);
			final String name = file.getName();
			if ((file.isDirectory()) && (file.canRead()) && (!file.getName().startsWith("."))) {
				fName.setText(file.getName());
				fName.setTypeface(null, Typeface.BOLD);
				fSize.setVisibility(TextView.GONE);
				fImage.setImageResource(R.drawable.folder);
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ChangeDirForward(name);
					}
				});

				dirtable.addView(row);
			}
			if ((file.isFile()) && (file.canRead())) {
				fImage.setVisibility(TextView.GONE);
				// Splitting on dots makes "photo.jpg" show ".jpg"; a name with no dot shows the
				// whole name after a dot.
				String[] fileArr = file.getName().split("\\.");
				TextView ftype = (TextView) row.findViewById(R.id.file_type_tv);
				ftype.setText("." + fileArr[fileArr.length - 1]);

				// Both sizes are rounded, so a 9,000,000-byte file gives 8789 KB and 9 MB; 9 is
				// over 8, so the file is marked as too big.
				int fsize = Math.round(file.length() / 1024.0F);
				int fsizeMB = Math.round(fsize / 1024.0F);

				if (fsizeMB > 8) {
					fSize.setTextColor(Color.RED);
					// The mark is stored in the view tag because the click handler only receives
					// the row view.
					fName.setTag("toobig");
				}

				row.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						boolean is_big = false;
						try {
							// An unmarked row has a null tag, whose toString throws; the empty
							// catch leaves is_big false, and the file is returned.
							if (v.findViewById(R.id.file_name).getTag().toString().equals("toobig")) {
							is_big = true;
							}
						} catch (Exception e) {}
						
						if (is_big) {
							Toast.makeText(FileExplorer.this.getBaseContext(), getString(R.string.file_too_big), Toast.LENGTH_SHORT).show();
						} else {
							ReturnFileName(name);
						}
					}
				});
				fName.setText(file.getName());
				fSize.setText(fsize + " KB");
				
				fImage.setVisibility(View.INVISIBLE);
				ftable.addView(row);
			}
		}
	}

	private void ChangeDirForward(String d) {
		dir = dir + "/" + d;
		failai = new File(dir).listFiles();
		depth += 1;
		direktorijos.add(depth, d);
		SortList();
		CreateList();

	}

	private void ChangeDirBack() {
		dir = new File(dir).getParent();
		failai = new File(dir).listFiles();
		// The deepest name is removed before depth drops, keeping the list size at depth + 1.
		direktorijos.remove(depth);
		depth -= 1;
		SortList();
		CreateList();

	}

	private void SortList() {
		SortedList = new ArrayList<String>();
		String[] dirList = new File(dir).list();
		// When list() returns null, CreateList gets one empty name, which resolves to the current
		// folder itself.
		if (dirList == null) dirList = new String[] {""};
		for (int t=0;t < dirList.length;t++) {
			SortedList.add(dirList[t]);
		}
		// Natural String order is case-sensitive, so "Zebra" sorts before "apple".
		java.util.Collections.sort(SortedList);
	}

	private void ReturnFileName(String name) {
		Intent it = new Intent();
		it.putExtra("FileName", name);
		it.putExtra("FileDir", dir + "/" + name);
		// Callers must test for result code 2, not RESULT_OK.
		this.setResult(2, it);
		finish();
	}

	@Override
	public void onBackPressed() { 
		if(depth > 0){
			ChangeDirBack();
		} else {
			finish();
		}
	}
}
