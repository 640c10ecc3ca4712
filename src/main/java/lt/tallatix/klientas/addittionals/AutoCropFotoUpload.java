/*
 * Uploads a photo file to the server as a multipart POST in the background and reports the result
 * to the user. onPreExecute shows a progress dialog and an upload-started notification.
 * doInBackground sends the file through the HTTP client and context supplied by Requests and
 * parses the reply into respString. onPostExecute reads the reply's error field to choose a
 * success or failure notification. respString is the only state handed from the worker thread to
 * the UI thread, and it stays null when the file is missing, the request fails or the reply is not
 * JSON.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCropFotoUpload extends AsyncTask<Void, Void, Void> {
	
	private Activity context;
	/**
	 * Written in doInBackground and read in onPostExecute; null means there was no usable reply.
	 */
	private JSONObject respString = null;
	private String file_uri;
	private Requests uzklausa;
	private SharedPreferences shared;
	private NotifHelper nhelper;
	private CustomDialogs pd;
	
	public AutoCropFotoUpload (Activity context, String nuotraukos_kelias) {
		this.context = context;
		uzklausa = new Requests (this.context);
		file_uri = nuotraukos_kelias;
		shared = context.getSharedPreferences("TALLATIX", 0);
	}
	
	@Override
	protected void onPreExecute() {
		pd = new CustomDialogs(context);
		pd.SetProgresDialogText(context.getString(R.string.pleaseWait));
		pd.show();
		
		nhelper = new NotifHelper(context);
		nhelper.ShowStartUploading();
		
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		File nuotrauka = null;
		try {
			// A null path makes the File constructor throw; the exception is swallowed and
			// nuotrauka stays null, so the upload is skipped.
			nuotrauka = new File(file_uri);
		} catch (Exception e) {
		} 
		
		// Anything other than an existing regular file skips the request, leaving respString null,
		// which onPostExecute reports as error 1.
		if (nuotrauka != null && nuotrauka.isFile()) {
			String linkas = "https://upload.example/pfu2.php";
			HttpClient klientas = uzklausa.getKlientas();
			HttpContext local = uzklausa.getLocal();
			HttpPost post = new HttpPost(linkas);
			// The form carries the file as "Filedata", a fixed "f" field, and "foto" holding the
			// stored photo count, which defaults to 1.
			MultipartEntity fileEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			FileBody foto = new FileBody (nuotrauka);
			StringBody formF = null, foto_body = null;
			try {
				formF = new StringBody("upl_f");
				foto_body = new StringBody(shared.getInt("prof-foto-count", 1) + "");
			} catch (UnsupportedEncodingException e) { }
			
			fileEntity.addPart("Filedata", foto);
			fileEntity.addPart("f", formF);
			fileEntity.addPart("foto", foto_body);
			post.setEntity(fileEntity);
			
			HttpResponse response = null;
			try {
				// Protocol and I/O failures are swallowed; response stays null and the reply is
				// treated as missing.
				response = klientas.execute(post, local);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			
			StringBuilder totalResponse = new StringBuilder();
			BufferedReader reader = null;
			if (response == null) {
				respString = null;
			} else {
				try {
					// The body is read only while Requests reports the network as up; otherwise
					// the task returns with respString still null.
					if (uzklausa.NetworkState()) {
						reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					} else {
						return null;
					}
				} catch (IllegalStateException | IOException e) {
					return null;
				}
				 
		        String responseLine;
		        try {
					while ((responseLine = reader.readLine()) != null) {
					    totalResponse.append(responseLine);
					}
					
					// Lines are joined without separators and parsed as one JSON object; a read or
					// parse error leaves respString null.
					respString = new JSONObject(totalResponse.toString());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		pd.dismiss();
		if (respString != null) {
			// optInt returns 0 when "error" is absent, so a JSON reply without that key counts as
			// success.
			if (respString.optInt("error") == 0) {
				nhelper.ShowUploadSuccess();
				// Notifies receivers registered for this action that the photo changed.
				Intent intent = new Intent ("lt.tallatix.klientas.intent.REFRESH_PHOTO");
				context.sendBroadcast(intent);
				
				try {
					// Asks for external storage to be rescanned; any exception while building or
					// sending this broadcast is ignored.
					intent = new Intent(
							Intent.ACTION_MEDIA_MOUNTED, 
							Uri.parse("file://"+ Environment.getExternalStorageDirectory()));
					context.sendBroadcast(intent);
				} catch (Exception e) {}
				
			} else {
				// Passes the server's non-zero error code to the failure notification; code 1
				// below stands for having no reply at all.
				nhelper.ShowUploadFailed(respString.optInt("error"));
			}
		} else {
			nhelper.ShowUploadFailed(1);
		}		
		
		super.onPostExecute(result);
	}
	
}
