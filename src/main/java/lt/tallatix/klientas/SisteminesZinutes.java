/*
 * Loads the list of system messages with a synchronous request while the activity is created, then
 * shows each message's HTML in its own WebView row inside a table. If the list is missing or
 * empty, an empty-mailbox layout is shown instead. The options menu opens the other mail screens.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TableLayout;

import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class SisteminesZinutes extends Activity {
	View elementas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetSystemMessages();
	}
	
	private void GetSystemMessages()
	{
		String linkas = "http://api.portal.example/pastas.php?w=sysmails";
		// optJSONArray returns null when "mlist" is absent or is not an array, and the check below
		// treats that the same as an empty list.
		JSONArray mList = Uzklausos.GetUzklausa(linkas).optJSONArray("mlist");
		
		if(mList != null && mList.length() > 0)
		{
			setContentView(R.layout.sistemines_zinutes);
			TableLayout sysMsgs = (TableLayout)findViewById(R.id.sis_msg_table);
			
			for(int i = 0; i < mList.length(); i++)
			{
				// The field is overwritten on each pass, but each row is added to the table before
				// the next one is inflated.
				elementas = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sis_msg_item, null);
				WebView msgItem = (WebView)elementas.findViewById(R.id.sis_msg_webview);
				msgItem.getSettings().setJavaScriptEnabled(false);
				
				String turinys = mList.optJSONObject(i).optString("content");
				// Put before each message: an XML declaration and a viewport meta tag that lays
				// out at device density.
				String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />";
				msgItem.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				
				// Only the first message's HTML is logged.
				if(i == 0) {
					Log.d("uzklausa", header + turinys);
				}
				
				// With a null base URL, relative links in the content do not resolve to any site,
				// and about:blank is used as the history URL.
				msgItem.loadDataWithBaseURL(null, header + turinys, "text/html", "utf-8", "about:blank");
				sysMsgs.addView(elementas);
			}
			
		} else
		{
			setContentView(R.layout.tuscias_pastas);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mail_menu, menu);
        return true;
    }
	
	 @Override
     public boolean onOptionsItemSelected(MenuItem item)
	 {
		  Intent inbx, sus, pasnek, sys;
		   
	      switch (item.getItemId())
	      {
	         case R.id.item1:
	        	 inbx = new Intent(getApplicationContext(), Pastas.class);
	        	 startActivity(inbx);
	        	 finish();
	             return true;
	             
	         case R.id.item2:
	        	 sus = new Intent(getApplicationContext(), Susirasinejimai.class);
	        	 startActivity(sus);
	        	 return true;
	        	 
	         case R.id.item3:
	        	 pasnek = new Intent(getApplicationContext(), Pasnekovai.class);
	        	 startActivity(pasnek);
	        	 return true;
	        	 
	         // The empty statement falls through, so item4 and item5 both open a new
	         // system-messages screen; only item1 also finishes this one.
	         case R.id.item4:
	        	 ;
	         case R.id.item5:
	        	 sys = new Intent(getApplicationContext(), SisteminesZinutes.class);
	        	 startActivity(sys);
	        	 return true;
	             
	         default:
	             return super.onOptionsItemSelected(item);
	      }
	 }
}
