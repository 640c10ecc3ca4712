package lt.tallatix.klientas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotifMan {

	Context ctx;
	/**
	 * Creating an instance posts a notification at once under id 0, which replaces any earlier one
	 * with that id. Tapping it opens AccActivity.
	 */
	NotifMan(Context cont){
		ctx = cont;
		NotificationManager nMan = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notif = new Notification(android.R.drawable.stat_notify_call_mute, "tekstas", System.currentTimeMillis());
		Intent inte = new Intent(cont , AccActivity.class);
		PendingIntent pend = PendingIntent.getActivity(cont, 0, inte, 0);
		
		notif.contentIntent = pend;
		notif.setLatestEventInfo(cont, "title", "tekstas", pend);
		nMan.notify(0, notif);
	}
	
	 
}
