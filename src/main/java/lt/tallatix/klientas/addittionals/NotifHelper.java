/*
 * Builds and posts status-bar notifications for a file upload starting, succeeding or failing. All
 * three share notif_id, so each one replaces the previous notification from the same helper
 * instance. The time shown and the id are both fixed when the helper is constructed, and every
 * notification uses an empty Intent and cancels itself when tapped.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import lt.tallatix.klientas.R;

public class NotifHelper {
	private NotificationManager nm;
	private String nService = Context.NOTIFICATION_SERVICE;
	
	private Context cont;
	
	/**
	 * Fixed at construction, so every notification from this instance shows the same time.
	 */
	private long when = System.currentTimeMillis();
	private int icon = R.drawable.ieskoknotif;
	
	/**
	 * Seconds since the epoch cast to int; two helpers created within the same second share an id
	 * and replace each other's notifications.
	 */
	private int notif_id = Integer.valueOf((int)(System.currentTimeMillis()/1000));
	
	public NotifHelper(Context context){
		cont = context;
		nm = (NotificationManager) cont.getSystemService(nService);
	}
	
	private Notification UploadStarted(){
		CharSequence ticker = cont.getResources().getString(R.string.started_file_upload);
        CharSequence contentTitle = cont.getResources().getString(R.string.app_name);
        CharSequence contentText = cont.getResources().getString(R.string.file_uploading);

        // Wraps an empty Intent with request code 0; it is required by setLatestEventInfo.
        PendingIntent pending = PendingIntent.getActivity(cont, 0, new Intent(), 0);
        
        @SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, ticker, when);
        notification.setLatestEventInfo(cont, contentTitle, contentText, pending);
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                
        return notification;
	}
	
	private Notification UploadSuccess(){
		CharSequence ticker = cont.getResources().getString(R.string.upload_finished_success);
        CharSequence contentTitle = cont.getResources().getString(R.string.app_name);
        CharSequence contentText = cont.getResources().getString(R.string.upload_finished);

        PendingIntent pending = PendingIntent.getActivity(cont, 0, new Intent(), 0);
        
        @SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, ticker, when);
        notification.setLatestEventInfo(cont, contentTitle, contentText, pending);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                
        return notification;
	}
	
	private Notification UploadFailed(int errorNum){
		int errorRes;

		// Maps upload error codes to message strings; codes 1–11 and 22–24 have their own strings,
		// and every other value, such as 12 or 0, falls to the generic upload_failed text.
		switch(errorNum){
			case 1:
				errorRes = R.string.ferr_online;
			break;
			case 2:
				errorRes = R.string.ferr_wrong_command;
			break;
			case 3:
				errorRes = R.string.ferr_wrong_foto_nr;
			break;
			case 4:
				errorRes = R.string.ferr_saving_foto_exist;
			break;
			case 5:
				errorRes = R.string.ferr_save_err;
			break;
			case 6:
				errorRes = R.string.ferr_file_not_passed;
			break;
			case 7:
				errorRes = R.string.ferr_upl_err;
			break;
			case 8:
				errorRes = R.string.ferr_wrong_foto;
			break;
			case 9:
				errorRes = R.string.ferr_read_err_big;
			break;
			case 10:
				errorRes = R.string.ferr_read_err_small;
			break;
			case 11:
				errorRes = R.string.ferr_inactive_profile;
			break;
			case 22:
				errorRes = R.string.ferr_wrong_format;
			break;
			case 23:
				errorRes = R.string.ferr_wrong_size;
			break;
			case 24:
				errorRes = R.string.ferr_banned_upload;
			break;
			default:
				errorRes = R.string.upload_failed;
			break;
		}
		
		CharSequence ticker = cont.getResources().getString(errorRes);
        CharSequence contentTitle = cont.getResources().getString(R.string.app_name);
        // The ticker and the body text use the same error message.
        CharSequence contentText = cont.getResources().getString(errorRes);

        PendingIntent pending = PendingIntent.getActivity(cont, 0, new Intent(), 0);
        
        @SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, ticker, when);
        notification.setLatestEventInfo(cont, contentTitle, contentText, pending);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                
        return notification;
	}
	
	public void ShowStartUploading(){
		// Posting with the shared notif_id replaces any earlier upload notification from this
		// helper.
		nm.notify(notif_id, UploadStarted());
	}
	public void ShowUploadSuccess(){
		nm.notify(notif_id, UploadSuccess());
	}
	public void ShowUploadFailed(int error){
		nm.notify(notif_id, UploadFailed(error));
	}
}
