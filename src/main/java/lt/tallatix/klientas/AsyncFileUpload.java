/*
 * Sends a mail message to one recipient in the background, either as text alone or with a file
 * attachment, and reports the server's answer on the UI thread. When there is both a file path and
 * text, a message hash is fetched first and the file is uploaded in a multipart request carrying
 * that hash. Only a confirmed upload leads to posting the message with attachment flag 1 and the
 * same hash; text alone is posted with flag 0. The request methods share the response, post and
 * mhash fields, so GetResponseString reads whichever request ran last.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.addittionals.CustomDialogs;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFileUpload extends AsyncTask<String, Void, Void> {

	Context cont;
	Requests uzklausa;
	HttpClient klientas;
	HttpResponse response;
	HttpContext local;
	String msg;
	String rt;
	String fileDir;
	String mhash;
	String gavejas;
	HttpPost post;
	CustomDialogs pd;
	Activity activity;
	Laiskas laiskas; 
	
	/**
	 * 99 marks that no server answer arrived; any other value is a server error code used as an
	 * index into the newLetterErrors array.
	 */
	int senderror=99;
	/**
	 * One-based index into mail_rule_errors, applied only together with error code 9; 0 means no
	 * rule.
	 */
	private int r_filter=0;

	AsyncFileUpload(String dir, String text, String gav, String rTime,
			Context ctx, CustomDialogs prog, Activity activity,Laiskas laiskas) {
		this.laiskas=laiskas;
		fileDir = dir;
		msg = text;
		gavejas = gav;
		rt = rTime;
		cont = ctx;
		pd = prog;
		uzklausa = new Requests(cont);
		local = uzklausa.getLocal();
		klientas = uzklausa.getKlientas();
		this.activity = activity;
	}
	
	boolean banned = false;
	@Override
	protected Void doInBackground(String... params) {
		// A file path without text matches only the third branch, which just logs, and two empty
		// strings match none; either way nothing is sent and senderror stays 99.
		if (!fileDir.equals("") && !msg.equals("")) {
			// SetMhash must run first, because SendFileWithMsg skips everything while mhash is
			// still null, as happens when the hash request gets no response or its body is not
			// JSON.
			SetMhash();
			SendFileWithMsg();
			Log.d("REZ", "msg su byla");

		}

		if (fileDir.equals("") && !msg.equals("")) {
			SendOnlyMsg();
			Log.d("REZ", "tik msg");

		}
		if (!fileDir.equals("") && msg.equals("")) {
			Log.d("REZ", "tik byla");
		}
		return null;
	}

	private void SendOnlyMsg() {
		List<NameValuePair> laiskas = new ArrayList<NameValuePair>();
		laiskas.add(new BasicNameValuePair("w", "siusti"));
		laiskas.add(new BasicNameValuePair("u2", gavejas));
		laiskas.add(new BasicNameValuePair("msg", msg));
		laiskas.add(new BasicNameValuePair("attachment", "0"));
		if (!rt.equals(""))
			laiskas.add(new BasicNameValuePair("rt", rt));

		JSONObject senResp = uzklausa.PostUzklausa(laiskas,
				"https://api.portal.example/pastas_c.php");

		if (senResp != null || !uzklausa.NetworkState()) {

			// Only a parsed response changes senderror; a missing error key keeps 99 here, whereas
			// SendFileWithMsg's optInt defaults to 0.
			if (senResp != null) {
				senderror=senResp.optInt("error", 99);				
				r_filter=senResp.optInt("r_filter", 0);
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {
			if (laiskas.isActivity_state()) {
				pd.dismiss();
			}

		} catch (Exception e) {
		}

		// Example: error 9 with r_filter 2 shows the tenth newLetterErrors entry, then ". ", then
		// the second mail_rule_errors entry.
		if (senderror != 99 && uzklausa.NetworkState()) {
			String[] atsKlaidos = cont.getResources().getStringArray(R.array.newLetterErrors);
			String e_msg=atsKlaidos[senderror];
			
			if(senderror==9 && r_filter>0){
				String[] r_msgs=cont.getResources().getStringArray(R.array.mail_rule_errors);
				e_msg+=". ";
				e_msg+=r_msgs[r_filter-1];
			}			
			((ApplicationClass)(cont.getApplicationContext())).showAppErrorToast(e_msg);
		}
		if (senderror == 99) {
			((ApplicationClass)(cont.getApplicationContext())).showAppErrorToast(cont.getResources().getString(R.string.failed_connection_dont_try));
		}
		
		// Only an activity whose class is named Laiskas is closed, so other callers stay open
		// after the toast.
		if (activity.getClass().getSimpleName().equals("Laiskas")) {
			try {
				activity.finish();
			} catch (Exception e) {
			}
		}

	}

	private void SendFileWithMsg() {
		File attachment = new File(this.fileDir);
		if (attachment.isFile() && mhash != null) {
			String postUrl = "https://d.portal.example/upl_file.php";
			post = new HttpPost(postUrl);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			FileBody attFile = new FileBody(attachment);
			StringBody att = null;
			StringBody gav = null;
			StringBody mh = null;
			try {
				att = new StringBody("1");
				gav = new StringBody(gavejas);
				mh = new StringBody(mhash);
				new StringBody(msg);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			entity.addPart("att", att);
			entity.addPart("id_to", gav);
			entity.addPart("hash", mh);
			entity.addPart("Filedata", attFile);
			post.setEntity(entity);

			try {
				response = klientas.execute(post, local);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			JSONObject uplAts = null;
			try {
				// GetResponseString now reads the upload response held in the shared response
				// field; if that body is not JSON, uplAts stays null and no message is posted.
				uplAts = new JSONObject(GetResponseString());

				Log.d("REZ", "file upload" + uplAts.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The message is posted only when the upload reports error 0 and result.ok equals 1;
			// otherwise senderror keeps its earlier value.
			if (uplAts != null && uplAts.optInt("error") == 0
					&& uplAts.optJSONObject("result") != null
					&& uplAts.optJSONObject("result").optInt("ok") == 1) {
				
					List<NameValuePair> laiskas = new ArrayList<NameValuePair>();
					laiskas.add(new BasicNameValuePair("w", "siusti"));
					laiskas.add(new BasicNameValuePair("u2", gavejas));
					laiskas.add(new BasicNameValuePair("msg", msg));
					laiskas.add(new BasicNameValuePair("attachment", "1"));
					laiskas.add(new BasicNameValuePair("mhash", mhash));
					if (!rt.equals("")){
						laiskas.add(new BasicNameValuePair("rt", rt));
					}

					JSONObject senResp = uzklausa.PostUzklausa(laiskas,
							"https://api.portal.example/pastas_c.php");
					if (senResp != null) {
						Log.d("FINAL response", senResp.toString());
						senderror=senResp.optInt("error");
						r_filter=senResp.optInt("r_filter", 0);
					}
				}
			}
		}

	private void SetMhash() {
		String linkas = "https://api.portal.example/pastas.php?w=get_mhash";
		post = new HttpPost(linkas);
		try {
			response = klientas.execute(post, local);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null) {
			return;
		}
		JSONObject mhResp = null;

		try {
			mhResp = new JSONObject(GetResponseString());
			mhash = mhResp.optString("mhash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the entity of the shared response line by line and joins the lines with no separator,
	 * giving the single string the callers parse as JSON.
	 */
	private String GetResponseString() {
		String eilute;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {

			while ((eilute = br.readLine()) != null) {
				sb.append(eilute);
			}
		} catch (IOException e) {
		}

		return sb.toString();
	}

}
