/*
 * Keeps the app's local SQLite store of notifications, chats and chat messages. Most methods open
 * the database file by name, do one job while holding the shared ApplicationClass.MyLock monitor,
 * and close it again. CheckNotifTable creates all three tables when they are absent, so it has to
 * run before anything else reads or writes them; InsertNotifications calls it itself. Chat and
 * message rows carry owner_id, which is read from the "TALLATIX" preferences in the constructor,
 * and every chat and message query filters on it. UpdateOrCreateNewChat links the tables: it
 * updates or creates the chat row, stores the sent message through InsertOwnMsg, then prunes stale
 * chats through DeleteOldChats.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBClass {
	
	final static String DB_NAME = "_tallatix_lt.db";
	final static String NOTIF_TABL = "_notifications";
	final static String CHATS_TABL = "_chats";
	final static String MSGS_TABL = "_msg_table";
	/**
	 * Reassigned by each method that opens the database. Every such assignment happens under
	 * MyLock, so calls on one instance do not interleave.
	 */
	private SQLiteDatabase db;
	private Context cont;
	private SharedPreferences shared;
	/**
	 * Parsed once, so a later change to the stored "id" is not seen here. A missing key gives 0,
	 * and a non-numeric value makes the constructor throw NumberFormatException.
	 */
	private int owner_id;

	public DBClass(Context ctx){
		cont=ctx;
		shared = cont.getSharedPreferences("TALLATIX",
        		0);
		owner_id = Integer.parseInt(shared.getString
        		("id", "0"));
	}
	
	/**
	 * Reads data.notifications from the response. A missing "data" object throws
	 * NullPointerException, which is caught and becomes an empty array; a missing array comes back
	 * as null, which is also replaced. CheckNotifTable(true) empties the notification table first,
	 * so the table holds only this response. Rows are written only when func is 1; any other value
	 * just clears the table.
	 */
	public void InsertNotifications(JSONObject rezults, int func) {
		synchronized (ApplicationClass.MyLock){
			JSONArray rez = new JSONArray();
			try{
				rez=rezults.optJSONObject("data").optJSONArray("notifications");
			}catch(NullPointerException e){
				rez=new JSONArray();
			}
			if (rez == null) {
				rez = new JSONArray();
			}
			CheckNotifTable(true);
			db = cont.openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null);
			if (func == 1) {
				for (int i = 0; i < rez.length(); i++) {
					// For content entries, content[0] is the user id and content[1] the user name.
					// For comment_album, content[2] is a photo id, looked up in the top-level
					// photos_md object. If photos_md is missing, the exception is swallowed and
					// foto_md stays "".
					if (rez.optJSONObject(i).has("content")) {
						String foto_id = "";
						String foto_md = "";
						if (rez.optJSONObject(i).optString("type")
								.equals("comment_album")) {
							foto_id = rez.optJSONObject(i)
									.optJSONArray("content").optString(2);
							try {
								if (rezults.optJSONObject("photos_md").has(
										foto_id)) {
									foto_md = rezults
											.optJSONObject("photos_md")
											.optString(foto_id);
								}
							} catch (Exception e) {
							}
						}
						String type = rez.optJSONObject(i).optString("type");
						int user_id = rez.optJSONObject(i)
								.optJSONArray("content").optInt(0);
						String user_name = rez.optJSONObject(i)
								.optJSONArray("content").optString(1);
						int event_id = rez.optJSONObject(i).optInt("id");
						String query = "INSERT into "
								+ NOTIF_TABL
								+ " (id, type, user_id, user_name, event_id, foto_id, foto_md)"
								+ " VALUES (?, ?, ?, ?, ?, ?, ?);";
						// id is the entry's position plus one, so the third notification in the
						// array gets id 3.
						db.execSQL(query, new Object[] { i + 1, type,
								user_id, user_name, event_id, foto_id, foto_md });
					} else if (!rez.optJSONObject(i).has("content")) {
						String foto_id = "";
						String foto_md = "";
						String type = rez.optJSONObject(i).optString("type");
						int user_id = 0;
						String user_name = "";
						int event_id = rez.optJSONObject(i).optInt("id");
						String query = "INSERT into "
								+ NOTIF_TABL
								+ " (id, type, user_id, user_name, event_id, foto_id, foto_md)"
								+ " VALUES (?, ?, ?, ?, ?, ?, ?);";
						db.execSQL(query, new Object[] { i + 1, type,
								user_id, user_name, event_id, foto_id, foto_md });
					}
				}
			}
			db.close();
		}
		}
	
	/**
	 * Sorting by type keeps notifications of the same type together. The cursor is already on its
	 * first row when returned.
	 */
	public Cursor GetNotifications(){
		synchronized (ApplicationClass.MyLock) {
		db=cont.openOrCreateDatabase(DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		String query = "SELECT * FROM "+NOTIF_TABL+" ORDER BY type ASC";
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
		}
	}
	
	/**
	 * The receiver column gets chat_id, because in this store a chat is keyed by the other user's
	 * id. Text values are bound as parameters, and the numbers are concatenated into the
	 * statement.
	 */
	public void InsertOwnMsg(int chat_id, int aut_id, String siuntejas, String zinute, int laikas, String gavejo_vardas){
		synchronized (ApplicationClass.MyLock){
		String insMSG = "INSERT INTO "+ MSGS_TABL +
				" (chat_id, author_id, author_name, receiver, msg_text, msg_time, receiver_name, owner_id)"+
				" VALUES ("+ chat_id +", "+ aut_id +", ?, "+ chat_id +", ?, "+ laikas +
				", ?, "+ owner_id +");";
		db=cont.openOrCreateDatabase(DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		db.execSQL(insMSG, new Object[] { siuntejas, zinute, gavejo_vardas });
		db.close();
		}
	}
	
	/**
	 * Returns one chat's messages with msg_time strictly greater than lastM, oldest first. Passing
	 * 0 returns every message with a positive time.
	 */
	public Cursor GeoMsgsList (int chat_id, int lastM){
		synchronized (ApplicationClass.MyLock){
		db = cont.openOrCreateDatabase(DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		String query = "SELECT * FROM "+ MSGS_TABL +" WHERE chat_id="+ chat_id +" AND msg_time>"+ lastM +" AND owner_id="+ owner_id +" ORDER BY msg_time ASC";
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
		}
	}
	
	public Cursor GeoChatList (){
		synchronized (ApplicationClass.MyLock) {
		db = cont.openOrCreateDatabase(DB_NAME,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Oldest activity comes first, so the most recent chat is the last row.
		String query = "SELECT * FROM "+ CHATS_TABL +" WHERE owner_id="+ owner_id +" ORDER BY lm_time ASC";
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		db.close();
		return c;
		}
	}

	/**
	 * Matches the server-side event_id, not the local id column filled by InsertNotifications.
	 */
	public void DeleteNotifID(String id) {
		synchronized (ApplicationClass.MyLock) {
			String query = "DELETE FROM " + NOTIF_TABL + " WHERE event_id=?";
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.execSQL(query, new Object[] { id });
			db.close();
		}
	}

	public void DeleteAllNotif() {
		synchronized (ApplicationClass.MyLock) {
			String query = "DELETE FROM " + NOTIF_TABL;
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.execSQL(query);
			db.close();
		}
	}
	
	public void DeleteNotifTYPE(String type) {
		synchronized (ApplicationClass.MyLock) {
			String query = "DELETE FROM " + NOTIF_TABL + " WHERE type=?";
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			db.execSQL(query, new Object[] { type });
			db.close();
		}
	}

	/**
	 * Logs the id and type columns of each notification row. It queries through the db field as it
	 * stands and opens nothing itself.
	 */
	private void GetAllTables() {
		synchronized (ApplicationClass.MyLock) {
			String query2 = "SELECT * FROM " + NOTIF_TABL;
			Cursor c = db.rawQuery(query2, null);
			c.moveToFirst();
			while (!c.isAfterLast() && c.getCount() > 0) {
				Log.d("kursiorius", (c.getString(0) + " "
						+ c.getString(1)));
				c.moveToNext();
			}
		}
	}

	/**
	 * First looks for the author_name of a message in this chat written by someone other than the
	 * current user. If there is none, it falls back to the receiver_name of a message the user
	 * sent. For example, a chat holding only the user's own "Jusu zinute" message yields the
	 * user2name passed to UpdateOrCreateNewChat.
	 */
	public String GetName(int chatID) {
		synchronized (ApplicationClass.MyLock) {
			String query = "SELECT author_name FROM " + MSGS_TABL + " WHERE chat_id="
					+ chatID + " AND author_id!="+ Integer.parseInt(shared.getString
		        		("id", "0")) +" AND owner_id="+ owner_id +" LIMIT 1";
			String v; 
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();		
			if(c.getCount()>0){
			v = c.getString(0);
			}else{
				String query2 = "SELECT receiver_name FROM " + MSGS_TABL + " WHERE chat_id="
						+ chatID + " AND author_id="+ Integer.parseInt(shared.getString
			        		("id", "0")) +" AND owner_id="+ owner_id +" LIMIT 1";
				c.close();
				c = db.rawQuery(query2, null);
				c.moveToFirst();	
				v = c.getString(0);
			}
			c.close();
			db.close();
			return v;
		}
	}

	public int GetLastMsgChatTime(int chat_id) {
		synchronized (ApplicationClass.MyLock) {
			// DESC with LIMIT 1 picks the newest message time.
			String query = "SELECT msg_time FROM "+ MSGS_TABL +" WHERE chat_id="+ chat_id +" AND owner_id="+ owner_id +" ORDER BY msg_time DESC LIMIT 1";
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			int last_time = c.getInt(0);
			c.close();
			db.close();
			return last_time;
		}
	}

	/**
	 * IF NOT EXISTS lets this run repeatedly without harm. delete_all clears only the notification
	 * table and leaves chats and messages alone.
	 */
	public void CheckNotifTable(boolean delete_all) {
		synchronized (ApplicationClass.MyLock) {
			db = cont.openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null);
			String query = "CREATE TABLE IF NOT EXISTS "
					+ NOTIF_TABL
					+ " (id INTEGER PRIMARY KEY," + "type TEXT NOT NULL,"
					+ "user_id INTEGER," + "user_name TEXT,"
					+ "event_id INTEGER," + "foto_id TEXT,"
					+ "foto_md TEXT" + ");";
			db.execSQL(query);
			// The column order matters to DeleteOldChats, which reads chat_id as column index 1.
			String chats = "CREATE TABLE IF NOT EXISTS "+ CHATS_TABL +" (id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id INTEGER NOT NULL, lm_time INTEGER NOT NULL, owner_id INTEGER NOT NULL, read INTEGER NOT NULL);";
			db.execSQL(chats);
			String msgs = "CREATE TABLE IF NOT EXISTS "+ MSGS_TABL +" (id INTEGER PRIMARY KEY AUTOINCREMENT,chat_id INTEGER NOT NULL,author_id INTEGER NOT NULL,author_name TEXT NOT NULL,receiver INTEGER NOT NULL,msg_text TEXT NOT NULL,msg_time INTEGER NOT NULL, receiver_name TEXT NOT NULL, owner_id INTEGER NOT NULL);";
			db.execSQL(msgs);
			if (delete_all) {
				String delete = "DELETE FROM " + NOTIF_TABL;
				try {
					db.execSQL(delete);
				} catch (Exception e) {
				}
			}
			db.close();
		}
	}

	public int CountChats(){
		synchronized (ApplicationClass.MyLock) {
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			String count = "SELECT count (chat_id) from "+ CHATS_TABL +" WHERE owner_id="+ owner_id;
			Cursor c = db.rawQuery(count, null);
			c.moveToFirst();
			int sk = c.getInt(0);
			db.close();
			c.close();
			return sk;
		}
	}

	public int CountRows() {
		synchronized (ApplicationClass.MyLock) {
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			// count('id') counts a constant string literal, which is never null, so every row is
			// counted.
			String count = "Select count('id') " + "from " + NOTIF_TABL;
			Cursor c = db.rawQuery(count, null);
			c.moveToFirst();
			db.close();
			int temp = c.getInt(0);
			c.close();
			return temp;
		}
	}

	public void SqlUzklausa(String uzklausa) {
		synchronized (ApplicationClass.MyLock) {
			db = cont.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			// Runs the given statement exactly as passed.
			db.execSQL(uzklausa);
			db.close();
		}
	}

	/**
	 * The count decides the branch. A count of 1 updates the existing chat, a count of 0 inserts
	 * it with read=1, and larger counts are only logged. The nested calls take MyLock again, which
	 * works because Java monitors are reentrant.
	 */
	public void UpdateOrCreateNewChat(int user2id, String user2name, String zinute, int gmsg_time){
		synchronized (ApplicationClass.MyLock) {
			String query = "SELECT count (chat_id) from "+ CHATS_TABL +" WHERE chat_id="+ user2id +" AND owner_id="+ owner_id;
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			int time = gmsg_time;
			if(c.getInt(0)==1){
				Log.d("NEW CHAT", "update");
				// The lm_time condition means an older message never moves the chat back. If
				// lm_time is 1000 and gmsg_time is 900, no row changes, but the message is still
				// stored below.
				String updateQ = "UPDATE "+ CHATS_TABL +" set lm_time ="+ time +", read=1 WHERE chat_id="+ user2id +" AND lm_time<"+ time +" AND owner_id="+ owner_id;				
				db.execSQL(updateQ);
			}else if(c.getInt(0)==0){
				Log.d("NEW CHAT", "insert");
				String createQ = "INSERT into "+ CHATS_TABL +" (chat_id, lm_time, owner_id, read) VALUES ("+ user2id +", "+ time +", "+ owner_id +", 1)";
				db.execSQL(createQ);
			}else{
				Log.d("NEW CHAT", "error");
			}
			c.close();
			db.close();
			// The current user is stored as author under the fixed name "Jusu zinute", and the
			// other user's name is kept in receiver_name.
			InsertOwnMsg(user2id, Integer.parseInt(shared.getString
		        		("id", "0")), "Jusu zinute", zinute, time, user2name);
			DeleteOldChats();
		}
	}
	
	public void DeleteOldChats(){
		synchronized (ApplicationClass.MyLock) {
			// chats whose last message is older than three hours
			int time_dif = Integer.valueOf((int) ((System.currentTimeMillis()-10800000) / 1000L));		
			String select_all = "SELECT * FROM "+ CHATS_TABL +" WHERE lm_time<"+ time_dif +" AND owner_id="+ owner_id;
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(select_all, null);
			c.moveToFirst();
			if(c.getCount()>0){
				Log.d("DELETED", "delete");
				while(!c.isAfterLast()){
					// Each stale chat's row is deleted together with all its messages for this
					// owner.
					String del_old = "DELETE FROM "+ CHATS_TABL +" WHERE chat_id="+ c.getInt(1) +" AND owner_id="+ owner_id;
					db.execSQL(del_old);
					String del_msgs = "DELETE FROM "+ MSGS_TABL +" WHERE chat_id="+ c.getInt(1) +" AND owner_id="+ owner_id;
					db.execSQL(del_msgs);
					c.moveToNext();
				}
			}
			c.close();
			db.close();
		}
	}
	
	public void MarkChatAsRead(int chat_id){
		synchronized (ApplicationClass.MyLock) {
			String query = "UPDATE "+ CHATS_TABL +" set read=1 WHERE chat_id="+ chat_id +" AND owner_id="+ owner_id;
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(query);
			db.close();
		}
	}
	
	public void MarkAllChatsRead(){
		synchronized (ApplicationClass.MyLock) {
			String query = "UPDATE "+ CHATS_TABL +" set read=1 WHERE owner_id="+ owner_id;
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(query);
			db.close();
		}
	}
	
	/**
	 * Only rows stored with read=0 are counted. Rows created in this class always start with
	 * read=1.
	 */
	public int CountUnreadChats(){
		synchronized (ApplicationClass.MyLock) {
			String query = "SELECT count (chat_id) from "+ CHATS_TABL +" WHERE owner_id="+ owner_id +" AND read=0";
			db=cont.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			int count = c.getInt(0);
			c.close();
			db.close();
			return count;
		}
	}
}
