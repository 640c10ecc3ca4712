/*
 * Shows the app's version name, read from the package manager, hiding the version row if that
 * lookup fails, and sets up a bottom action bar. On start and stop it reports the activity to an
 * analytics helper held by the application object.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.tallatix.klientas.addittionals.BottomActionBar;

public class AboutApp extends Activity {
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
  		// Must run before setContentView, because Android rejects window features requested after
  		// content is set.
  		requestWindowFeature(Window.FEATURE_NO_TITLE);

    	setContentView(R.layout.aboutapp_layout);
    	
    	try {
			// Flags 0 requests only basic package info, which includes versionName.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_app_versionnum)).setText(pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			((LinearLayout) findViewById(R.id.about_app_version_wrap)).setVisibility(View.GONE);
		}

		BottomActionBar actionbar = new BottomActionBar(this);
        actionbar.SetupBottomBar();

        super.onCreate(savedInstanceState);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The cast throws ClassCastException unless the manifest's application class is
        // ApplicationClass.
        ApplicationClass applicationClass = (ApplicationClass) getApplication();
        applicationClass.getAnalyticsHelper().reportActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationClass applicationClass = (ApplicationClass) getApplication();
        applicationClass.getAnalyticsHelper().reportActivityStopped(this);
    }
}
