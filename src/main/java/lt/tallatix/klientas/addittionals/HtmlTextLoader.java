/*
 * Renders HTML messages into TextViews on background AsyncTasks, running at most MAX_TASKS at
 * once. addHtmlTextView queues a request in allTasks under a fresh reference number and moves it
 * to naudojami when a slot is free. Each task first shows the text with placeholder images, parses
 * in the background, and applies the result only if it is still running; removeTasks then frees
 * the slot and starts a waiting request. references maps each reference to its user id so
 * cancelTextTask can drop work by user, and setActivityActive(true) is needed for results to be
 * applied and for queued work to follow.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lt.tallatix.klientas.R;

public class HtmlTextLoader {
	private final int MAX_TASKS = 15;
	private Context context;
	/**
	 * Waiting requests, keyed by reference number as a string.
	 */
	private HashMap<String, HtmlTextObj> allTasks = new HashMap<String, HtmlTextObj>();
	/**
	 * Requests currently being parsed, with the same keys as allTasks; a task whose key was
	 * removed still runs, but its result is discarded.
	 */
	private HashMap<String, HtmlTextObj> naudojami = new HashMap<String, HtmlTextObj>();
	private HashMap<Long, String> references = new HashMap<Long, String>();
	private boolean activity_active = false;
	/**
	 * Pre-incremented before use, so the first reference is 1 and 0 never names a real task.
	 */
	private long refCounter = 0;
	
	public HtmlTextLoader(Context cont)
	{
		this.context = cont;		
	}
	
	/**
	 * userId must parse as an int, since HtmlTextObj.setId(String) uses Integer.parseInt. With
	 * nothing running, startTasks() takes whichever waiting key the HashMap yields first, not
	 * necessarily this one. With all MAX_TASKS slots busy, the request waits in allTasks until
	 * removeTasks frees one.
	 */
	public synchronized void addHtmlTextView(String userId, TextView tv, String msg)
	{
		HtmlTextObj _obj = new HtmlTextObj();
		_obj.setRefId(++refCounter);
		_obj.setId(userId);
		_obj.setMsg(msg);
		_obj.setTv(tv);
		this.references.put(_obj.getRefIdLong(), userId + "");
		
		this.allTasks.put(_obj.getRefIdLong() + "", _obj);
		
		if(naudojami.size() == 0)
		{
			startTasks();
		}
		else if(naudojami.size() > 0 && naudojami.size() < MAX_TASKS)
		{
			startTasks( _obj.getRefIdLong() + "");
		}
	}
	
	private synchronized void startTasks()
	{
		if(naudojami.size() < MAX_TASKS && allTasks.size() > 0)
		{
			// HashMap key order is unspecified, so waiting requests do not start in the order they
			// were added.
			String _name = new ArrayList<String>(allTasks.keySet()).get(0).toString();
			naudojami.put(_name, allTasks.get(_name));
			allTasks.remove(_name);
			new AsyncHTMLTextLoader(naudojami.get(_name)).execute();
		}		
	}
	
	private synchronized void startTasks(String task)
	{
		naudojami.put(task, allTasks.get(task));
		allTasks.remove(task);
		
		new AsyncHTMLTextLoader(naudojami.get(task)).execute();
	}
	
	private synchronized void clearAllTasks()
	{
		allTasks.clear();
		naudojami.clear();
		references.clear();
	}
	
	/**
	 * Cancels only the first reference found for this user id, in HashMap order; if none matches,
	 * the "0" marker stays and nothing is removed.
	 */
	public synchronized void cancelTextTask(String id)
	{
		String idTocancel = "0";
		long time = System.currentTimeMillis();
		for(Map.Entry<Long, String> entry : references.entrySet())
		{
			if(entry.getValue().equals(id))
			{
				idTocancel = "" + entry.getKey();
				break;
			}
		}
		long l = System.currentTimeMillis() - time;
		if(!idTocancel.equals("0")) removeTasks(idTocancel);
	}
	
	private synchronized void removeTasks(String task)
	{
		// A running task is only forgotten here. Its AsyncTask still finishes, but onPostExecute
		// then finds no naudojami entry and leaves the TextView alone.
		if(naudojami.size() > 0 && naudojami.containsKey(task))
		{
			naudojami.remove(task);
			if(references.containsKey(Long.parseLong(task)))
			{
				references.remove(Long.parseLong(task));
			}
		}
		else if(allTasks.remove(task) != null)
		{
			references.remove(Long.parseLong(task));
		}
		
		// Each finished or cancelled task starts at most one waiting request, and only while the
		// activity is marked active.
		if(naudojami.size() < MAX_TASKS && allTasks.size() > 0 
				&& activity_active)
		{
			startTasks();
		}
	}
	public synchronized void setActivityActive(boolean active)
	{
		this.activity_active = active;
	}
	
	private class AsyncHTMLTextLoader extends AsyncTask<Void, Void, Void>
	{
		private String messageString = "";
		private Spanned parsedMessage;
		private int user_id;
		private TextView _tv;
		private String taskId = "0";
		
		/**
		 * Runs on the caller's thread and shows the message at once with every image replaced by
		 * the tusciaspav drawable, so the view has text before the real parse finishes.
		 */
		AsyncHTMLTextLoader(HtmlTextObj obj)
		{
			if(obj != null)
			{
				taskId = obj.getRefId();
				_tv = obj.getTv();
				user_id = obj.getId();
				messageString = obj.getMsg();
			}
			_tv.setText(Html.fromHtml(messageString, new Html.ImageGetter()
			{

				@SuppressWarnings("deprecation")
				@Override
				public Drawable getDrawable(String source) {
					return(context.getResources().getDrawable(R.drawable.tusciaspav));
				}
				
			}, null));
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// The full parse with CustomImageGetter and MyTagHandler runs off the main thread,
			// with images sized from the TextView's text size.
			parsedMessage = Html.fromHtml(messageString, new CustomImageGetter(_tv.getTextSize(), context), new MyTagHandler());
			return(null);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// An inactive activity or a failed parse clears every map, so queued requests are
			// dropped and running ones no longer update their views.
			if(!activity_active || parsedMessage == null)
			{
				clearAllTasks();
			}
			else 
			{
				if(naudojami.containsKey(taskId))
				{
					try
					{
						_tv.setText(parsedMessage);
					}
					catch(Exception e){}
				}
				// Frees this slot and may start the next waiting request.
				removeTasks(taskId);
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	private class HtmlTextObj
	{
		private String refId = "0";
		/**
		 * Default user id used when none is set.
		 */
		private int id = 999999;
		private String msg = "";
		private TextView tv = null;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setId(String id) {
			this.id = Integer.parseInt(id);
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public TextView getTv() {
			return tv;
		}
		public void setTv(TextView tv) {
			this.tv = tv;
		}
		public String getRefId() {
			return refId;
		}
		
		public long getRefIdLong() {
			return Long.parseLong(refId);
		}

		public void setRefId(String refId) {
			this.refId = refId;
		}
		
		public void setRefId(long refId) {
			this.refId = refId + "";
		}
	}
}
