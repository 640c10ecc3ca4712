/*
 * Downloads small photos by id in the background and sets them as rounded bitmaps on ImageViews,
 * with up to MAX_TASKS downloads running at once. Each request gets a fresh reference id and waits
 * in eile until it is moved to naudojami and a GetPhotos task starts; references maps reference
 * ids back to photo ids so cancelImageTask can find a request by photo id. Each finished task
 * calls removeTasks, which frees its slot and starts the next waiting request.
 * setActivityActive(true) must be called first, because addValues drops requests while inactive
 * and a task finishing while inactive clears all three maps.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

public class MiniFotoGetter {
	/**
	 * Waiting requests, keyed by the reference id as a string.
	 */
	private HashMap<String, FotoObj> eile = new HashMap<String, FotoObj>();
	/**
	 * Started requests; on completion, membership here decides whether the bitmap is shown or
	 * recycled.
	 */
	private HashMap<String, FotoObj> naudojami = new HashMap<String, FotoObj>();
	private final int MAX_TASKS = 10; //maksimalus vienu metu paleistu tasku kiekis
	
	/**
	 * The same photo id can sit under several reference ids; cancelImageTask acts on the first
	 * match it meets.
	 */
	private HashMap<Long, String> references = new HashMap<Long, String>(); 
	/**
	 * Incremented before use, so reference ids start at 1 and two requests for the same photo
	 * never share a key.
	 */
	private long refCounter = 0;
	
	private boolean activity_active = false;
	
	private Requests uzklausa;
	private Context activity;
	
	public MiniFotoGetter(Activity activity){
		this.activity = activity.getApplicationContext();
		uzklausa = new Requests(this.activity);
	}
	
	public synchronized void addValues(ImageView iv, int id){
		if(activity_active){
			FotoObj _obj = new FotoObj();
			_obj.setRefId( ++refCounter );
			_obj.setId(id);
			_obj.setIv(iv);

			references.put(_obj.getRefIdLong(), _obj.getId()+"");
			eile.put(_obj.getRefIdLong()+"", _obj);

			// With nothing running, startTasks() picks some waiting entry; with free slots this
			// request starts directly; with all MAX_TASKS busy it waits until removeTasks frees a
			// slot.
			if( naudojami.size() == 0 ){
				startTasks();
			}else if( naudojami.size() > 0 && naudojami.size() < MAX_TASKS ){
				startTasks( _obj.getRefIdLong()+"" );
			}
		}
	}
	
	
	
	public synchronized void cancelImageTask(String id){
		// Stays "0" when no request has this photo id; no reference id is 0, so removeTasks then
		// removes nothing but may still start a waiting request.
		String idTocancel = "0";
		long time = System.currentTimeMillis();

		for (Map.Entry<Long, String> entry : references.entrySet()){
			if(entry.getValue().equals(id)){
				idTocancel = "" + entry.getKey();
				break;
			}
		}
		// Removing a running request from naudojami makes its task recycle the bitmap instead of
		// showing it.
		removeTasks(idTocancel);
	}
	/**
	 * Tikrins, paimtu pirma elementa, iki MAX_TASKS ir praves tasku vykdymo threadus
	 */
	private synchronized void startTasks(){
		if(naudojami.size() < MAX_TASKS && eile.size() > 0){
			// Takes the first key in HashMap iteration order, which need not be the order requests
			// were added.
			String _name = new ArrayList<String>( eile.keySet() ).get(0).toString();
			naudojami.put( _name, eile.get(_name) );
			eile.remove( _name );
			new GetPhotos( naudojami.get(_name) ).execute();
		}
	}
	/**
	 * Paleis tasku threadus
	 * @param nTask
	 */
	private synchronized void startTasks(String nTask){
		// Expects nTask to be waiting in eile.
		naudojami.put( nTask, eile.get(nTask) );
		eile.remove( nTask );
		new GetPhotos( naudojami.get(nTask) ).execute();
	}
	
	/**
	 * Istrins is naudojamu tasku sarasa pasibaigusi threada ir prades kita
	 * @param task
	 */
	private synchronized void removeTasks(String task){
		if(naudojami.size() > 0 && naudojami.containsKey(task)){
			naudojami.remove(task);
			if(references.containsKey( Long.parseLong(task) )){
				references.remove( Long.parseLong(task) );
			}
		}else if(eile.remove(task) != null){
			references.remove( Long.parseLong(task) );
		}
		// At most one new task starts per call, refilling the slot just freed.
		if(naudojami.size() < MAX_TASKS && eile.size() > 0 && activity_active){
			startTasks();
		}
	}
	
	public synchronized void setActivityActive(boolean active){		
		activity_active = active;
	}
	
	private synchronized void clearAllTasks(){
		eile.clear();
		naudojami.clear();
		references.clear();
	}
	
	public static long getUsedMemorySize() {
	    long freeSize = 0L;
	    long totalSize = 0L;
	    long usedSize = -1L;
	    try {
	        Runtime info = Runtime.getRuntime();
	        freeSize = info.freeMemory();
	        totalSize = info.totalMemory();
	        usedSize = totalSize - freeSize;
	        float kb = 1024;
	        float mb = kb*1024;
	        
	        float freePercent = (float) freeSize/totalSize*100;
	        float usedPercent = (float) usedSize/totalSize*100;
	        
	        Log.d("FOTO GETTER", "free: "+freeSize/kb+" "+String.format("%.2f", freePercent)+"%");
	        Log.d("FOTO GETTER", "total: "+totalSize/mb);
	        Log.d("FOTO GETTER", "used: "+usedSize/kb+" "+String.format("%.2f", usedPercent)+"%");
	        Log.d("FOTO GETTER", "max: "+info.maxMemory()/mb);
	        Log.d("FOTO GETTER", "-------------------------");
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Stays -1 if reading the runtime values threw before the subtraction.
	    return usedSize;
	}
	
	private class GetPhotos extends AsyncTask<Void, Void, Void>{
		private ImageView _img = null;
		private Bitmap _d;
		private int foto_id;
		private String taskId = "0";
		GetPhotos(FotoObj obj){
			if(obj != null){
				this._img = obj.getIv();
				this.foto_id = obj.getId();
				this.taskId = obj.getRefId();
			}
				
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(_img != null){
				
				// atsisiusti
				_d = uzklausa.miniFotoDrawBitmapJPEG( foto_id );
				// jeigu nepavyko, su defaultine nuotrauka
				if(_d == null && activity_active){
					// The placeholder is used only while active; otherwise _d stays null and
					// onPostExecute clears all tasks.
					_d = BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.emptyfoto);
				}
				
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// A missing bitmap or an inactive screen ends in clearAllTasks, dropping every waiting
			// and running entry.
			if( activity_active && _img != null
					&& _d != null ){
				
				if(naudojami.containsKey(taskId)){
					try{
						Bitmap _db = ImageHelper.makeRoundedBitmapNew( _d );
						
						_img.setImageBitmap(_db);


					}catch(Exception e){
					}
				}else{
					_d.recycle(); _d = null;
				}
				// Frees this slot and lets the next waiting request start.
				removeTasks(taskId);
			}else{
				clearAllTasks();
			}

			super.onPostExecute(result);
		}
	}

	private class FotoObj{
		private String refId = "0";
		private int id = 999999;
		private ImageView iv = null;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public ImageView getIv() {
			return iv;
		}
		public void setIv(ImageView iv) {
			this.iv = iv;
		}
		public String getRefId() {
			return refId;
		}
		public long getRefIdLong(){
			return Long.parseLong(this.refId);
		}
		public void setRefId(String refId) {
			this.refId = refId;
		}
		public void setRefId(long refId) {
			this.refId = refId+"";
		}
		
	}
}
