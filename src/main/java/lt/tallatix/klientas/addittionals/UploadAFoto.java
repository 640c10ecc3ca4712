/*
 * Uploads one image file to a user's album in the background. StartUploading prepares a dialog,
 * loads preferences and runs an AsyncTask. The task shows a start notification, then posts the
 * file and album directory as multipart form data to a URL built from the stored user id. It
 * finishes by showing a success or failure notification through NotifHelper.
 */
package lt.tallatix.klientas.addittionals;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadAFoto {

	private Context cont;
	private String dir;
	private Requests uzklausa;
	private SharedPreferences shared;
	private ProgressDialog pd;
	private NotifHelper nhelper;
	private String albumDir;

	public UploadAFoto(Context context, String FileDirectory, String albumDir) {
		this.cont = context;
		this.dir = FileDirectory;
		this.albumDir = albumDir;
	}

	public void StartUploading() {
		FormDialog();
		// shared must be set before execute, because doInBackground reads the stored id from it.
		shared = this.cont.getSharedPreferences("TALLATIX", 0);
		new UploadFile().execute();
	}

	private void FormDialog() {
		pd = new ProgressDialog(cont);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(cont.getResources().getString(R.string.pleaseWait));
	}

	private class UploadFile extends AsyncTask<Void, Void, Void> {
		JSONObject atsakymas = null;

		@Override
		protected void onPreExecute() {
			nhelper = new NotifHelper(cont);
			nhelper.ShowStartUploading();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String id = shared.getString("id", "");
			// The stored id forms part of the host name; when no id is stored, the empty default
			// is used.
			String linkas = "https://" + id + ".profiles.example/ajax/api_albupl.php";
			uzklausa = new Requests(cont);

			File nuotrauka = new File(dir);
			// When the path is not a regular file, nothing is sent, atsakymas stays null, and
			// onPostExecute reports failure with code 1.
			if (nuotrauka.isFile()) {
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				FileBody attFile = new FileBody(nuotrauka);
				try {
					// The request has two parts: "dir" with the target album, and "Filedata" with
					// the file contents.
					entity.addPart("dir", new StringBody(albumDir));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				entity.addPart("Filedata", attFile);
				this.atsakymas = uzklausa.AlbumoFotoUpload(entity, linkas);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Error 0 means success. Any other code is passed on as is; no reply counts as code 1.
			if (atsakymas != null && atsakymas.optInt("error") == 0) {
				nhelper.ShowUploadSuccess();
			} else {
				nhelper.ShowUploadFailed(atsakymas != null ? atsakymas.optInt("error") : 1);
			}
			super.onPostExecute(result);
		}
	}
}
