/*
 * Downloads one file over HTTPS into the ieskoklt/failai folder on external storage and then opens
 * it. The constructor stores the URL and file name and starts the AsyncTask at once, so creating
 * the object is the whole call. doInBackground sends the session cookie and user agent, streams
 * the body into the file and sets outputFile to null on any failure. onPostExecute then runs on
 * the main thread and reads that field to choose between opening the file by MIME type, a plain
 * toast and a failure toast.
 */
package lt.tallatix.klientas.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import lt.tallatix.klientas.R;

public class DownloadTask {

	private Context context;
	private static final String TAG = "Download Task";
	private String downloadUrl = "", downloadFileName = "";


	public DownloadTask(Context context, String downlUrl, String fileName) {
		this.context = context;

		downloadUrl = downlUrl;
		downloadFileName = fileName;

		// execute is called on the constructor's thread, so AsyncTask needs this object to be
		// created from the main thread.
		new DownloadingTask().execute();
	}

	private class DownloadingTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders those two steps,
		 * so no lock is needed.
		 */
		File apkStorage = null;
		File outputFile = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (outputFile != null) {
					String mimetype = "";
					// Matched with contains rather than by the ending, so "a.pdf.txt" counts as a
					// PDF; for images, the text after the last dot is used, so "scan.png" gives
					// "image/png".
					if (downloadFileName.contains(".pdf")) {
						mimetype = "application/pdf";
					}
					else if (downloadFileName.contains(".jpg") || downloadFileName.contains(".png") || downloadFileName.contains(".gif")) {
						mimetype = "image/"+downloadFileName.substring(downloadFileName.lastIndexOf(".")+1);
					} 
					
					// Any other type only shows a toast, and the file stays in the folder.
					if (mimetype.length() > 0) {
						Intent openFileIntent = new Intent();
						openFileIntent.setAction(Intent.ACTION_VIEW);
						// Needed because context may not be an activity, and starting an activity
						// from a non-activity context requires a new task.
						openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						openFileIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
								+"/ieskoklt/failai/"+downloadFileName)),mimetype);
						context.startActivity(openFileIntent);
					} else {
						Toast.makeText(context, "Byla parsiųsta", Toast.LENGTH_SHORT).show();
					}
				} else {
					new Handler().postDelayed(new Runnable() {
						public void run() {
						}
					}, 3000);

					Log.e(TAG, "Download Failed");
					Toast.makeText(context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				// Covers failures such as no installed app being able to view the type; the error
				// is only logged.
				e.printStackTrace();

				new Handler().postDelayed(new Runnable() {
					public void run() {
					}
				}, 3000);
				Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

			}

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL url = new URL(downloadUrl);//Create Download URl
				HttpsURLConnection c = (HttpsURLConnection) url.openConnection();//Open Url Connection
				c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data

				// Two Session objects are built, one for each header.
				String processString = new Session(context).getCookie();

				c.setRequestProperty("Cookie", processString);
				c.setRequestProperty("User-Agent", new Session(context).getAgent());
				c.connect();//connect the URL Connection

				//If Connection response is not OK then show Logs
				if (c.getResponseCode() != HttpsURLConnection.HTTP_OK)
				{
					// An error status is only logged; HttpURLConnection's getInputStream then
					// throws for codes 400 and above, which lands in the outer catch and clears
					// outputFile.
					Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
							+ " " + c.getResponseMessage());

				}


				//Get File if SD card is present
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					apkStorage = new File(
							Environment.getExternalStorageDirectory() + "/ieskoklt/failai/");
				} else
					throw new IOException("Oops!! There is no SD Card.");

				//If File is not present create directory 
				if (!apkStorage.exists()) {
					apkStorage.mkdirs();
					Log.e(TAG, "Directory Created.");
				}

				outputFile = new File(apkStorage, downloadFileName);//Create Output file in Main File

				//Output file must stay inside the download directory
				String storagePath = apkStorage.getCanonicalPath() + File.separator;
				if (!outputFile.getCanonicalPath().startsWith(storagePath)) {
					throw new IOException("Invalid file name: " + downloadFileName);
				}

				//Create New File if not present
				if (!outputFile.exists()) {
					outputFile.createNewFile();
					Log.e(TAG, "File Created");
				}

				FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location
				InputStream is = null;
				// Set only after the last chunk is written, so any read or write error deletes the
				// partial file in the finally block below.
				boolean complete = false;
				try {
					is = c.getInputStream();//Get InputStream for connection

					byte[] buffer = new byte[1024];//Read buffer
					int len1 = 0;//init length
					// Copies in chunks of at most 1024 bytes until read returns -1 at end of
					// stream.
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);//Write new file
					}
					complete = true;
				} finally {
					//Close all connection after doing task
					try {
						fos.close();
						if (is != null) {
							is.close();
						}
					} finally {
						// The nested finally runs disconnect and the cleanup even if closing a
						// stream throws.
						c.disconnect();
						if (!complete) {
							outputFile.delete();
						}
					}
				}

			} catch (Exception e) {

				//Read exception if something went wrong
				e.printStackTrace();
				// Cleared so that onPostExecute reports failure even when the file object had
				// already been assigned.
				outputFile = null;
				Log.e(TAG, "Download Error Exception " + e.getMessage());
			}

			return null;
		}
	}
}
