/*
 * Runs one GET or POST through Requests on an AsyncTask and, when it finishes, passes itself to an
 * optional InterfaceOnResult callback. Constructors with a NameValuePair list set POST and the
 * others set GET; func_num, action and addedObject are only stored and returned for the callback
 * to read. Nothing runs until start is called with a Context, and getAts returns null until the
 * background step has stored a result.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import lt.tallatix.klientas.Requests;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class QuickRequest {
	private String data_link;
	private int quick_func_num = 0;
	private List<NameValuePair> post_duom;
	private int request_type;
	private String action;
	private Object addedObject;
	private Context cont;
	
	private Requests uzklausa;
	/**
	 * Filled on the background thread; read it from the callback, since it is null before the task
	 * ends.
	 */
	private JSONObject ats = null;
	
	/**
	 * Stays null for the constructors without an activity, and then no callback is made.
	 */
	private InterfaceOnResult activity = null;
	
	
	public final static int GET = 1;
	public final static int POST = 2;
	
	public QuickRequest(String linkas, int func_num){
			setLink(linkas);
			setFunc_num(func_num);
			request_type = GET;
	}
	
	public QuickRequest(String linkas, int func_num, List<NameValuePair> duomenys){
		setLink(linkas);
		setFunc_num(func_num);
		setPost_duom(duomenys);
		request_type = POST;
	}
	
	// the activity receives the result callback
	public QuickRequest(InterfaceOnResult activity, String linkas, int func_num){
		setLink(linkas);
		setFunc_num(func_num);
		this.activity = activity;
		request_type = GET;
	}
	
	public QuickRequest(InterfaceOnResult activity, String linkas, int func_num, List<NameValuePair> duomenys){
		setLink(linkas);
		setFunc_num(func_num);
		setPost_duom(duomenys);
		this.activity = activity;
		request_type = POST;
	}
	/**
	 * cont must be set before execute because doInBackground builds Requests from it; each call
	 * starts another task writing to the same fields.
	 */
	public void start(Context ctx){
		cont = ctx;
		new Qar().execute();
	}
	
	public String getLink() {
		return data_link;
	}
	public void setLink(String data_link) {
		this.data_link = data_link;
	}
	public int getFunc_num() {
		return quick_func_num;
	}
	public void setFunc_num(int quick_func_num) {
		this.quick_func_num = quick_func_num;
	}
	public List<NameValuePair> getPost_duom() {
		return post_duom;
	}
	public void setPost_duom(List<NameValuePair> post_duom) {
		this.post_duom = post_duom;
	}
	public int getRequest_type() {
		return request_type;
	}
	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}
	
	
	private class Qar extends AsyncTask<Void , Void , Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// A new Requests is made on the background thread for every run.
			uzklausa = new Requests(cont);
			
			// The branch is picked by comparing getRequest_type() with GET and POST. Any other
			// request_type leaves ats null.
			if(getRequest_type() == POST)
			{
				setAts(uzklausa.PostUzklausa(post_duom, data_link));
			}
			
			if(getRequest_type() == GET)
			{
				setAts(uzklausa.GetUzklausa(data_link));
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void v)
		{
			// onPostExecute runs on the main thread, after doInBackground has set ats; any
			// exception thrown by OnResult is caught and dropped.
			if(activity != null)
			{
				try{
					activity.OnResult(QuickRequest.this);
				}catch(Exception ex){}

								
			}
			
			super.onPostExecute(v);
		}
		
	}

	public JSONObject getAts() {
		return ats;
	}

	public void setAts(JSONObject ats) {
		this.ats = ats;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getAddedObject() {
		return addedObject;
	}

	public void setAddedObject(Object addedObject) {
		this.addedObject = addedObject;
	}
}
