package lt.tallatix.klientas;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;

public class DownloadService extends Service{
	String attId,pavadinimas;
	@Override
	public void onCreate() {
		Log.d("Down","create");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d("Down","destroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// a restart by the system (no intent) or a start without a file name has nothing to fetch
		if (intent == null || intent.getStringExtra("attName") == null) {
			stopSelf();
			return;
		}
		final String att=intent.hasExtra("att")?intent.getExtras().getString("att"):"";
		final String name=intent.getExtras().getString("attName");
		// the download runs off the main thread, one at a time, as the fields hold one file
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (DownloadService.this) {
					attId=att;
					pavadinimas=name;
					Siuntimas();
				}
			}
		}).start();
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("Down","onbind");
		return null;
	}
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	private void Siuntimas(){
		HttpClient client;
		client= Uzklausos.getClient();
		
        HttpContext localContext = Uzklausos.getLocalCont();
        
        String link="http://d.portal.example/file.php?id=" + attId;
        HttpGet getUzklausa=new HttpGet(link);
        HttpResponse response = null;
        try {
			response = client.execute(getUzklausa,localContext);
			response.getEntity();
			Header[] hhh=response.getAllHeaders();
			for (int i=0;i<hhh.length;i++){
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        // an error status (an unknown file, a lapsed session) is not the file
        if (response==null || response.getStatusLine().getStatusCode()!=200){
        	// the error's body is read off, so the client's connection is free for the next request
        	try {
        		if (response!=null) response.getEntity().consumeContent();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	stopSelf();
        	return;
        }
        File part = null;
        try {
        	String extStorage = Environment.getExternalStorageDirectory().toString()+"/failai/";
            File dDir = new File(extStorage);
            dDir.mkdirs();
        	File file = new File(dDir, pavadinimas);
        	if (!isInsideDir(dDir, file)){
        		stopSelf();
        		return;
        	}
        	InputStream ips= response.getEntity().getContent();
        	FileOutputStream fos=new FileOutputStream(file);
        	part=file;
            byte[] bufferis=new byte[1024];
            int bufferlen = 0;
			while( (bufferlen=ips.read(bufferis))>0){
            	fos.write(bufferis,0,bufferlen);
            }
            fos.flush();
            fos.close();
			Log.d("baigta","done");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// a download cut short leaves no partial file
			if (part!=null) part.delete();
		}
        stopSelf();
	}
}
