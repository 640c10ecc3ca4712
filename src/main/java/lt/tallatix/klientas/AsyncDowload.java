/*
 * Downloads one attachment by id through the HTTP client and session that Requests supplies, and
 * writes the response body to a folder on external storage. Progress is shown in a single
 * notification keyed by the attachment id. The constructor prepares that notification, and
 * doInBackground streams the file while repainting the notification from its read loop.
 * onPostExecute then either turns the notification into a failure notice or broadcasts a request
 * to refresh the file list.
 */
package lt.tallatix.klientas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;

public class AsyncDowload extends AsyncTask<String, Void, Void>{



	private Context cont;
	private Requests uzklausa;
	private String attId;
	private String pavadinimas;
	private int notifId;
	private NotificationManager nMan;
	private Notification notif;
	private PendingIntent pend_tmp;
	private PendingIntent pend;
	private Intent inte;
	private Intent inte_tmp;
	private boolean failed=false;
	private String encoded_name;
	
	
	AsyncDowload(Context context, String id, String name){		
		
		cont=context;
		uzklausa=new Requests(cont);
		attId=id;
		pavadinimas=name;
		// The id must be a decimal integer or parsing throws here; using it as the notification id
		// makes each progress update replace the same notification instead of adding another.
		notifId=Integer.parseInt(attId);
		nMan=(NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notif=new Notification(android.R.drawable.stat_sys_download,context.getString(R.string.file_downloading),System.currentTimeMillis());
		inte=new Intent("lt.tallatix.klientas.intent.OPEN_A_FILE");
		// Until progress reaches 100%, tapping the notification fires this broadcast with no
		// filename extra; UpdateNotif then replaces it with one that carries the saved file's
		// name.
		pend=PendingIntent.getBroadcast(cont, 0, inte, Intent.FLAG_ACTIVITY_NEW_TASK);
		notif.contentIntent=pend;
		notif.flags|=Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_AUTO_CANCEL;
		
		

	}

	@Override
	protected Void doInBackground(String... eilute) {

		HttpClient klientas=uzklausa.getKlientas();
		HttpContext local=uzklausa.getLocal();
		String link="https://d.portal.example/file.php?id="+attId;
		HttpGet getUzklausa=new HttpGet(link);
		HttpResponse resp = null;
		try {
			resp = klientas.execute(getUzklausa, local);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// A missing response or a read/write error counts as failure; any response body, whatever
		// its status, is written to the file.
		if(resp==null){
			failed=true;
		}else{
			

		
		FileOutputStream fos=null;
		try {
			String extStorage=Environment.getExternalStorageDirectory().toString()+"/ieskoklt/failai/";
			File dDir = new File(extStorage);
        dDir.mkdirs();
        
        InputStream ips=resp.getEntity().getContent();
        long dydis=resp.getEntity().getContentLength();
        // The display name is URL-encoded, so characters such as slashes or spaces become escapes
        // rather than path separators; the same encoded name later goes into the open-file intent.
        encoded_name=Uri.encode(pavadinimas).toString();
        File file=new File(dDir,encoded_name);
        fos=new FileOutputStream(file);
        byte[] bufferis=new byte[1024];
        float comp=0;
        int bufferlen, last=0;
        while((bufferlen=ips.read(bufferis))>0){
        	
        	fos.write(bufferis,0,bufferlen);
        	// Progress is bytes so far over Content-Length: for 1024 of 10000 bytes, round(10.24)
        	// gives 10, which exceeds the last value 0 by more than 1 and triggers an update.
        	comp=(float)comp+(float)bufferlen;
        	// refresh the notification only when progress grows by more than 1% or reaches 100%
        	if(Math.round(comp/dydis*100)-last>1 || Math.round(comp/dydis*100)==100 )
        	{
        		UpdateNotif(Math.round(comp/dydis*100));
        		last=Math.round(comp/dydis*100);
        	}
        }
        
        

			
		fos.flush();
        fos.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			failed=true;
			e.printStackTrace();
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		

		}
		
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		
		
		// The finished state was already set from the read loop at 100%, so only failure changes
		// the notification here, while success just tells listeners to reload the file list.
		if(failed){
			notif.setLatestEventInfo(cont, cont.getString(R.string.failed_to_download), "", pend_tmp);
			nMan.notify(notifId, notif);
		}else{
			cont.sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH_FILES_LIST"));
		}
		
		super.onPostExecute(result);
	}
	
	/**
	 * Runs on the worker thread because the read loop calls it; below 100 it shows the percentage,
	 * and at 100 it switches the icon, the text and the tap intent to open the downloaded file.
	 */
	private void UpdateNotif(int round) {
		if(round <100){
			notif.setLatestEventInfo(cont, cont.getString(R.string.file_downloading)+" "+round+"%", "", pend);
			nMan.notify(notifId, notif);
		}else{
			inte=new Intent("lt.tallatix.klientas.intent.OPEN_A_FILE");
			inte.putExtra("filename", encoded_name);
			pend=PendingIntent.getBroadcast(cont, 0, inte, Intent.FLAG_ACTIVITY_NEW_TASK);
			notif.icon=android.R.drawable.stat_sys_download_done;
			notif.setLatestEventInfo(cont, cont.getString(R.string.file_was_downloaded), pavadinimas, pend);
			nMan.notify(notifId, notif);
		}
		
	}
}
