/*
 * Lets the user browse external storage and pick a readable file, then hands its name and full
 * path back to the caller. onCreate starts at the storage root. Each move into or out of a folder
 * updates dir, depth and direktorijos together, then SortList refills SortedList from dir and
 * CreateList rebuilds the whole screen from it. depth stays the index of the last entry of
 * direktorijos. Tapping an allowed file row ends the activity through ReturnFileName.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileExplorer extends Activity{
	
	/**
	 * Holds the "TALLATIX" preferences, from which SetLoc reads the language code under "kalba".
	 */
	private SharedPreferences shared;
	private List<String> direktorijos;						//direktorijose saugoti direktorijų pavadinimai
	private File[] failai;									//failuose saugojami failai ir direktorijos.
	/**
	 * Names found in dir, sorted by Collections.sort in natural String order, so "B" comes before
	 * "a". Folders and files go to separate tables, so this order holds within each table.
	 */
	private List<String> SortedList;
	private int depth;
	private View row;
	/**
	 * Absolute path of the folder on screen: a forward move appends "/name" and a back move cuts
	 * it to getParent().
	 */
	private String dir;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	

		// Must be set before SetLoc reads from it.
		shared=getSharedPreferences("TALLATIX",0);
		direktorijos =new ArrayList<String>();
		// Runs before any setContentView so layouts and strings load in the saved language.
		SetLoc();

		//event jei neprijungta sd kortele
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){		
			depth = 0;
			// The root entry "." makes every title start with "./".
			direktorijos.add(depth,".");
			dir = Environment.getExternalStorageDirectory().toString();
			failai = new File(dir).listFiles();
			SortList();
			CreateList();
		}else{
			setContentView(R.layout.empty_view);
			TextView Empty = (TextView) findViewById(R.id.empty_msg); 
			Empty.setText(getString(R.string.sd_card_not_found));
		}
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}	
	
	/**
	 * Reads the language code (default "lt"), makes it the default Locale and pushes it into the
	 * base context's resources, so strings resolved afterwards come from that language.
	 * onConfigurationChanged calls it again so a system configuration change does not override the
	 * saved choice.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

/**
 * Rebuilds the screen from scratch on every call. The title joins direktorijos with "/", so [".",
 * "DCIM"] gives "./DCIM/". Readable folders whose names do not start with "." go to dir_table, and
 * readable files go to files_table, both in SortedList order.
 */
@SuppressWarnings("deprecation")
private void CreateList(){
	setContentView(R.layout.failu_menu);
	String title ="";
	for(int i = 0;i < direktorijos.size();i++){
		title+=direktorijos.get(i);
		title+="/";
	}
	//prideda nurodytą tekstą į TEXTView esanti virsuje
	((TextView) findViewById(R.id.files_title)).setText(title);
	TableLayout table = (TableLayout) findViewById(R.id.files_table);
	TableLayout table_dir = (TableLayout) findViewById(R.id.dir_table);
	LinearLayout back_place = (LinearLayout) findViewById(R.id.nav_back);
	TextView backbutton = (TextView) findViewById(R.id.text_back);
	backbutton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChangeDirBack();
		}
	});
	
	//tikrinam ar galima atgal eit
	if(depth > 0) back_place.setVisibility(View.VISIBLE);
	//kitaip
	else back_place.setVisibility(View.GONE);

	//ima failus iš surūšiuoto pavadinimų sąrašo
	for(int i = 0;i<SortedList.size();i++){
		// Each sorted name is joined to dir so the real entry can be tested.
		final File check = new File(this.dir+"/"+SortedList.get(i));
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = inflater.inflate(R.layout.failu_menu_item, null);
		TextView file_name = (TextView) row.findViewById(R.id.file_name);
		TextView file_size = (TextView) row.findViewById(R.id.file_size);
		ImageView file_icon = (ImageView) row.findViewById(R.id.file_icon);
		final String name = check.getName();
		//checks if it is directory and can be read
		if(check.isDirectory()&&check.canRead()&&!check.getName().startsWith(".")){
			file_name.setText(check.getName());
			file_name.setTypeface(null, Typeface.BOLD);
			file_size.setVisibility(View.GONE);
			file_icon.setImageResource(R.drawable.folder);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeDirForward(name);
				}
			});
			table_dir.addView(row);
		}
		//tikrinam ir pridedam prie failų lentelės jei failas.
		if(check.isFile()&&check.canRead()){
			file_icon.setVisibility(View.GONE);
			// The extension is the text after the last dot; a name with no dot is shown whole
			// after a dot, so "notes" shows ".notes".
			String[] extension = check.getName().split("\\.");
			((TextView) row.findViewById(R.id.file_type_tv)).setText("."+extension[extension.length -1]);
			// Example: 9,000,000 bytes gives 8789 KB; 8789/1024 ≈ 8.58 rounds to 9 MB, which is
			// over 8, so the size turns red and the name is tagged "toobig". Because of rounding,
			// the cut falls at 8704 KB (8.5 rounds up to 9).
			int size = Math.round((float)check.length()/1024);
			float size_MB = Math.round((float)size/1024);
			if(size_MB > 8) {
				file_size.setTextColor(0xffff0000);
				file_name.setTag("toobig");
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean toobig = false;
					// Only tagged rows pass here. On other rows getTag() is null, so toString
					// throws, the catch leaves toobig false, and the file is returned.
					try {
						if(v.findViewById(R.id.file_name).getTag().toString().equals("toobig")) toobig = true;
					}catch(Exception ex){}
					if(toobig) ((ApplicationClass)getApplication()).showAppErrorToast(getString(R.string.file_too_big));
					else ReturnFileName(name);
				}
			});
			file_name.setText(check.getName());
			file_size.setText(size+" KB");
			file_icon.setVisibility(View.INVISIBLE);
			table.addView(row);
		}
	}
}

/**
 * Appends the folder to dir and raises depth. The name is then added at index depth, which equals
 * the list size at that moment, so it goes to the end and depth keeps pointing at the last entry.
 */
private void ChangeDirForward(String dirpath){
	dir+="/"+dirpath;
	failai = new File(dir).listFiles();
	depth++;
	direktorijos.add(depth,dirpath);
	SortList();
	CreateList();
}

/**
 * Moves to the parent of dir and removes the last direktorijos entry before lowering depth. It is
 * reached only above the root: the back bar is hidden at depth 0, and onBackPressed checks depth
 * first.
 */
private void ChangeDirBack(){
	File temp = new File(dir);
	dir = temp.getParent();
	failai = new File(dir).listFiles();
	direktorijos.remove(this.depth);
	this.depth--;
	SortList();
	CreateList();
}

private void SortList() {
	this.SortedList =  new ArrayList<String>();
	String[] temp = new File(dir).list();
	// list() gives null for a folder it cannot list; a single empty name then keeps SortedList
	// non-null for the loop and for CreateList.
	if(temp == null) temp = new String[] {""};
	for(int i = 0; i < temp.length;i++) {
		this.SortedList.add(temp[i]);
	}
	Collections.sort(this.SortedList);
}

private void ReturnFileName(String name){
	Intent result = new Intent();
	result.putExtra("FileName", name);
	result.putExtra("FileDir", dir+"/"+name);
	// Result code 2 carries the "FileName" and "FileDir" extras; the caller has to match that code
	// to read them.
	setResult(2, result);
	finish();
}

@Override
public void onBackPressed() {
	// Back climbs one level at a time until the root, then closes the activity without setting a
	// result.
	if(this.depth > 0) this.ChangeDirBack();
	else this.finish();
	}
}
