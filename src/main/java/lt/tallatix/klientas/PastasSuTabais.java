package lt.tallatix.klientas;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Hosts the five mail screens as tabs, and each tab runs its own activity.
 */
public class PastasSuTabais extends TabActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources(); // Resource object to get drawables
        TabHost tabhost = getTabHost();	// The activity TabHost
        TabHost.TabSpec spec; 			// Resusable TabSpec for each tab
        Intent intent; 					// Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, Pastas.class);
        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabhost.newTabSpec("inbox").setIndicator("",res.getDrawable(android.R.drawable.ic_menu_add)).setContent(intent);
        // Tabs have empty labels, so only the icons tell them apart. The tag strings identify the
        // tabs in the TabHost.
        tabhost.addTab(spec);
        
        // Do the same for the other tabs
        intent = new Intent().setClass(this, Susirasinejimai.class);
        spec = tabhost.newTabSpec("susirasinejimai").setIndicator("",res.getDrawable(R.drawable.ic_menu_start_conversation)).setContent(intent);
        tabhost.addTab(spec);
        
        // The tab order is Pastas, Susirasinejimai, Pasnekovai, Archyvas, which is the same as
        // spinner positions 0–3 in Pasnekovai. Keep the two in step when reordering.
        intent = new Intent().setClass(getApplicationContext(), Pasnekovai.class);
        spec = tabhost.newTabSpec("pasnekovai").setIndicator("",res.getDrawable(R.drawable.ic_menu_allfriends)).setContent(intent);
        tabhost.addTab(spec);
         
        intent = new Intent().setClass(getApplicationContext(), Archyvas.class);
        spec = tabhost.newTabSpec("archyvas").setIndicator("",res.getDrawable(R.drawable.ic_menu_archive)).setContent(intent);
        tabhost.addTab(spec);
        
        intent = new Intent().setClass(getApplicationContext(), SisteminesZinutes.class);
        // The last tab has no matching target in the Pasnekovai spinner, where position 4 does
        // nothing.
        spec = tabhost.newTabSpec("sistemineszinutes").setIndicator("",res.getDrawable(R.drawable.ic_menu_info_details)).setContent(intent);
        tabhost.addTab(spec);
        		
    }
}
