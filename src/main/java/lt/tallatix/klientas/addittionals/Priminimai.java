/*
 * Builds Android status-bar notifications from a batch of update entries, one entry at a time,
 * skipping types the user has switched off in their own preferences. AlertUser first scans the
 * batch for the last entry that will be shown, then sends each entry by type to a Show method that
 * builds the text and a Main launch intent carrying the type and extras. Counting types check for
 * an id stored in the shared "TALLATIX" preferences: a stored id is reused without alerting,
 * otherwise a new id is made and alerting is allowed, and the id is saved back. Both ShowNotif
 * overloads alert only on the last shown entry and call CancelAllNewEvents before notifying.
 * current_item and last_item are set by AlertUser, so the Show methods are meant to run only from
 * its loop.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.Entity.UpdateEnt;
import lt.tallatix.klientas.Main;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns a batch of update entries into status-bar notifications. Counting types (votes, gifts,
 * comments, friend invites, new mail, rejected photos) reuse one notification per type, whose id
 * is kept in the "TALLATIX" preferences. Per-user types get a new notification each time.
 */
public class Priminimai {

	/**
	 * Keys in the "TALLATIX" preferences that hold the id of the currently shown notification of
	 * each counting type. A stored 0 means none is shown.
	 */
	public static final String KVIETIMAS_DRAUGAUTI = "notif_friend_invite";
	public static final String ANKETOS_KOMENTARAI = "notif_anketa_comment";
	public static final String ANKETOS_IVERTINIMAS = "notif_profile_vote";
	public static final String ANKETOS_DOVANELE = "notif_profile_gift";
	public static final String ATMESTOS_NUOTRAUKOS = "notif_rej_photos";
	public static final String NAUJAS_LAISKAS = "notif_new_mail";
	
	/**
	 * Entries handled in list order by AlertUser; the reference passed to the constructor is kept
	 * as is.
	 */
	private List<UpdateEnt> sarasas;
	private Context cont;
	
	/**
	 * Holds the logged-in "id" and the stored notification ids listed above.
	 */
	private SharedPreferences shared;
	/**
	 * Named "TALLATIX_" plus the stored id, so each user's notification toggles live in a separate
	 * preferences file.
	 */
	private SharedPreferences user_shared;
	
	/**
	 * Index of the entry being handled. ShowNotif compares it with last_item so that only the
	 * final notification of a batch alerts.
	 */
	private int current_item;
	
	/**
	 * Index of the last entry of the batch that is shown, or -1 when none is.
	 */
	private int last_item = -1;
	
	/**
	 * Taken from the system in the constructor; both ShowNotif overloads post through it.
	 */
	NotificationManager nm;
	
	private CharSequence contentTitle = "Dating.example";
	private int icon =R.drawable.ieskoknotif;
	/**
	 * Captured once when the object is built, so every notification from this instance carries the
	 * same timestamp.
	 */
	private long when = System.currentTimeMillis();
	
	private String nService = Context.NOTIFICATION_SERVICE;
	/**
	 * Used for the profile photo lookup in ShowAlbumComments and for the request in
	 * CancelAllNewEvents.
	 */
	private Requests uzklausa;
	
	public Priminimai(List<UpdateEnt> sarasas, Context cont){
		this.sarasas = sarasas;
		this.cont = cont;
		
		shared = this.cont.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		// The user file name depends on the "id" read from shared, so shared must be opened first.
		user_shared = this.cont.getSharedPreferences("TALLATIX_"+shared.getString("id", ""), Context.MODE_PRIVATE);
		uzklausa = new Requests(this.cont);
		nm = (NotificationManager)cont.getSystemService(nService);
	}
	
	public void AlertUser()
	{
		// Master switch, default true; when it is false nothing is shown and last_item stays at
		// its previous value.
		if(user_shared.getBoolean("getnotifications", true))
		{
		// Reset so an index from an earlier call can't mark the wrong entry as last. Example:
		// types [VOTE, GIFT, NEARBY] with "n_gifts" off still give last_item 2, since NEARBY is
		// always shown.
		last_item = -1;
		for(int i = 0; i < sarasas.size(); i++)
			if(isShown(sarasas.get(i).getType()))
				last_item = i;
		for(int i = 0; i < sarasas.size(); i++)
		{
			// Must be set before dispatch, because ShowNotif compares it with last_item to decide
			// whether to alert.
			current_item = i;
			UpdType type = sarasas.get(i).getType();
			switch(type)
			{
			// Each case checks the same preference key as isShown; if the two disagree, last_item
			// can point at an entry that is never shown and no alert plays.
			case VOTE:
				if(user_shared.getBoolean("n_profile_votes", true))
			    ShowVotes(i);
				break;
			case CMF_INVITE:
				if(user_shared.getBoolean("n_acc_invite", true))
				ShowConfirmedInvites(i);
				break;
			case F_INVITE:
				if(user_shared.getBoolean("n_friend_invite", true))
				ShowFriendInvites(i);
				break;
			case F_REJECT:
				if(user_shared.getBoolean("n_rej_invite", true))
				ShowFriendRejects(i);
				break;
			case F_REMOVE:
				if(user_shared.getBoolean("n_rem_friend", true))
				ShowFriendRemoves(i);
				break;
			// NEARBY has no toggle, matching isShown, which returns true for it.
			case NEARBY:
				ShowNearby();
				break;
			case GIFT:
				if(user_shared.getBoolean("n_gifts", true))
				ShowGifts(i);
				break;
			case COMMENT:
				if(user_shared.getBoolean("n_profile_comment", true))
				ShowComments(i);
				break;
			case ALBUM_COMMENT:
				if(user_shared.getBoolean("n_album_comment", true))
				ShowAlbumComments(i);
				break;
			case REJ_FOTO:
				if(user_shared.getBoolean("n_rej_fotos", true))
				ShowRejectedFotos(i);
				break;
			case NEW_MAIL:
				if(user_shared.getBoolean("n_new_mail", true))
				ShowNewMail();
				break;
				// Unlisted types are skipped here and isShown returns false for them, so they
				// never become last_item.
				default:
					break;
			}
		}
		
		}
	}

	/**
	 * Fixed text; shares one notification slot with later rejected-photo updates, so a repeat
	 * replaces it silently.
	 */
	private void ShowRejectedFotos(int i) {
		String text = cont.getString(R.string.rejFotos);
		int _id = 0;
		boolean playsound = false;
		
		Intent rej = new Intent(cont, Main.class);
		rej.putExtra("priminimas", true);
		rej.putExtra("klase", UpdType.REJ_FOTO);
		// A random long from Getid, separate from the int id passed to the NotificationManager.
		rej.putExtra("notifid", Getid());
		
		rej.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );	
		
        // A nonzero stored id means a rejected-photo notification was saved earlier, so that id is
        // reused and the new content replaces it.
        if(isNotificationVisible(ATMESTOS_NUOTRAUKOS))
        {
        	_id = shared.getInt(ATMESTOS_NUOTRAUKOS, 0);
        	playsound = false;
        }
        else 
        {
        	_id = CreateNotifId();
        	playsound = true;
        }
		
		// The request code ties this PendingIntent to _id; FLAG_CANCEL_CURRENT drops an earlier
		// one with the same code so the new extras take effect.
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, rej, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		// Saved so the next batch finds the id and updates in place instead of adding a second
		// notification.
		saveNotification(ATMESTOS_NUOTRAUKOS, _id);
		ShowNotif(notification, _id, playsound);		
	}

	/**
	 * Per-user event, so it always gets a new notification rather than reusing a stored one.
	 */
	private void ShowAlbumComments(int i) {
		String text = new StringBuilder(String.valueOf(sarasas.get(i).getUserName())).append(cont.getString(R.string.albumCommented)).toString();
		// Serves only as the PendingIntent request code; ShowNotif(notification) draws another
		// random id for notify.
		int _id = CreateNotifId();
		
		Intent alb_comment = new Intent(cont, Main.class);
		alb_comment.putExtra("priminimas", true);
		alb_comment.putExtra("klase", UpdType.ALBUM_COMMENT);
		alb_comment.putExtra("notifid", Getid());
		
		String foto = sarasas.get(i).getFotoID();
		String md5 = null;
		
		// short ids denote a profile photo rather than an album photo
		if(foto.length() < 3)
		{ md5 = uzklausa.GetProfileMD(Integer.parseInt(foto));
		  alb_comment.putExtra("profilis", true);
		}
		else {
			  md5 = sarasas.get(i).getFotoMD();
			  alb_comment.putExtra("profilis", false);
		}
		
		// The raw photo id is sent under both "fotoid" and "selected"; "foto" carries the md5 from
		// either branch.
		alb_comment.putExtra("fotoid", foto);
		alb_comment.putExtra("foto", md5);
		alb_comment.putExtra("selected", foto);
		
		alb_comment.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );	
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, alb_comment, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		ShowNotif(notification);
	}

	/**
	 * Count 1 gives the single form; any other count, including 0, gives the plural form with the
	 * count appended, e.g. 3 gives begin + plural + "(3)".
	 */
	private void ShowGifts(int i) {
		String text = "";
		if(sarasas.get(i).getCount() == 1)
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.giftsSingle)).toString();
		else
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.giftsPlural)).append("(").append(sarasas.get(i).getCount()).append(")").toString();
		int _id = 0;
		boolean playsound = false;
		
		Intent gift = new Intent(cont, Main.class);
		gift.putExtra("priminimas", true);
		gift.putExtra("klase", UpdType.GIFT);
		gift.putExtra("notifid", Getid());
		
		gift.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
        if(isNotificationVisible(ANKETOS_DOVANELE))
        {
        	_id = shared.getInt(ANKETOS_DOVANELE, 0);
        	playsound = false;
        }
        else 
        {
        	_id = CreateNotifId();
        	playsound = true;
        }
        
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, gift, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		saveNotification(ANKETOS_DOVANELE, _id);
		ShowNotif(notification, _id, playsound);
	}

	/**
	 * Same single/plural rule as gifts, but prefixed with the you_have string, which is not
	 * trimmed.
	 */
	private void ShowComments(int i) {
		String text = "";
		if(sarasas.get(i).getCount() == 1)
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.you_have)).append(cont.getString(R.string.newPrCommentSingle)).toString();
		else
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.you_have)).append(cont.getString(R.string.newPrCommentPlural)).append("(").append(sarasas.get(i).getCount()).append(")").toString();
	    int _id = 0;
	    boolean playsound = false;
	    
	    Intent pcomment = new Intent(cont, Main.class);
	    pcomment.putExtra("priminimas", true);
	    pcomment.putExtra("klase", UpdType.COMMENT);
	    pcomment.putExtra("notifid", Getid());
	    
	    pcomment.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );	
	    
        if(isNotificationVisible(ANKETOS_KOMENTARAI))
        {
        	_id = shared.getInt(ANKETOS_KOMENTARAI, 0);
        	playsound = false;
        }
        else 
        {
        	_id = CreateNotifId();
        	playsound = true;
        }
	    
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, pcomment, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		saveNotification(ANKETOS_KOMENTARAI, _id);
		ShowNotif(notification, _id, playsound);		
	}
	/**
	 * Fixed text; a stored mail id is reused so later batches update one notification without
	 * alerting.
	 */
	private void ShowNewMail() {
		String text = cont.getString(R.string.newMails);
        int _id = 0;
        boolean playsound = false;
        
		Intent pastas = new Intent(cont, Main.class);
		pastas.putExtra("priminimas", true);
		pastas.putExtra("klase", UpdType.NEW_MAIL);
		pastas.putExtra("notifid", Getid());
		pastas.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
		if(isNotificationVisible(NAUJAS_LAISKAS))
		{
			_id = shared.getInt(NAUJAS_LAISKAS, 0);
			playsound = false;
		}
		else
		{
			_id = CreateNotifId();
			playsound  = true;
		}
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, pastas,PendingIntent.FLAG_CANCEL_CURRENT);
			
	    Notification notification = new Notification(icon, text, when); 
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
	
		saveNotification(NAUJAS_LAISKAS, _id);
		ShowNotif(notification, _id, playsound);
	}
	
	/**
	 * No entry data is read; a fresh random request code keeps this PendingIntent from replacing
	 * another one.
	 */
	private void ShowNearby() {
		String text = cont.getString(R.string.new_people_nearby);
		
		Intent netoli = new Intent(cont, Main.class);
		netoli.putExtra("priminimas", true);
		netoli.putExtra("klase", UpdType.NEARBY);
		netoli.putExtra("notifid", Getid());
		
		netoli.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, CreateNotifId(), netoli, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		ShowNotif(notification);
		
	}

	/**
	 * String.valueOf turns a null user name into the text "null" before the message is appended.
	 */
	private void ShowConfirmedInvites(int i) {
		String text = new StringBuilder(String.valueOf(sarasas.get(i).getUserName())).append(cont.getString(R.string.confirmFinvite)).toString();
		
		Intent invites = new Intent(cont, Main.class);
		invites.putExtra("priminimas", true);
		invites.putExtra("klase", UpdType.CMF_INVITE);
		invites.putExtra("notifid", Getid());
		
		invites.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, CreateNotifId(), invites, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);		
		
		ShowNotif(notification);		
	}

	private void ShowFriendRejects(int i) {
		String text = new StringBuilder(String.valueOf(sarasas.get(i).getUserName())).append(cont.getString(R.string.rejFinvite)).toString();
		
		Intent rej_invites = new Intent(cont, Main.class);
		rej_invites.putExtra("priminimas", true);
		rej_invites.putExtra("klase", UpdType.F_REJECT);
		rej_invites.putExtra("notifid", Getid());
		// The other user's id is passed to Main under "id"; confirmed invites don't add it.
		rej_invites.putExtra("id", sarasas.get(i).getUserID());
		
		rej_invites.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, CreateNotifId(), rej_invites, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);		
		
		ShowNotif(notification);	
		// Logs the text under the "PRANESIMAI" tag after posting.
		Log.d("PRANESIMAI",text);
	}

	/**
	 * Count text follows the same rule as ShowGifts, with the invite strings.
	 */
	private void ShowFriendInvites(int i) {
		String text = "";
		if(sarasas.get(i).getCount() == 1)
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.finviteSingle)).toString();
		else
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.finvitePlural)).append("(").append(sarasas.get(i).getCount()).append(")").toString();
		int _id = 0;
		boolean playsound = false;
		
		Intent finvites = new Intent(cont, Main.class);
		finvites.putExtra("priminimas", true);
		finvites.putExtra("klase", UpdType.F_INVITE);
		finvites.putExtra("notifid", Getid());
		
		finvites.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
        if(isNotificationVisible(KVIETIMAS_DRAUGAUTI))
        {
        	_id = shared.getInt(KVIETIMAS_DRAUGAUTI, 0);
        	playsound = false;
        }
        else 
        {
        	_id = CreateNotifId();
        	playsound  = true;
        }
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, finvites, PendingIntent.FLAG_CANCEL_CURRENT);
			
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		saveNotification(KVIETIMAS_DRAUGAUTI, _id);
		ShowNotif(notification, _id, playsound);
	}

	/**
	 * Built like ShowFriendRejects, with the remove string and F_REMOVE type, and the user id
	 * under "id".
	 */
	private void ShowFriendRemoves(int i) {
		String text = new StringBuilder(String.valueOf(sarasas.get(i).getUserName())).append(cont.getString(R.string.remFriends)).toString();
		
		Intent rej_invites = new Intent(cont, Main.class);
		rej_invites.putExtra("priminimas", true);
		rej_invites.putExtra("klase", UpdType.F_REMOVE);
		rej_invites.putExtra("notifid", Getid());
		rej_invites.putExtra("id", sarasas.get(i).getUserID());
		
		rej_invites.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, CreateNotifId(), rej_invites, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);		
		
		ShowNotif(notification);		
		
	}

	/**
	 * Count text follows the ShowGifts rule, with the vote strings; shares one stored slot with
	 * later vote updates.
	 */
	private void ShowVotes(int i) {
		String text = "";
		if(sarasas.get(i).getCount() == 1)
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.votesSingle)).toString();
		else
			text += new StringBuilder(String.valueOf(text)).append(cont.getString(R.string.newVotesBegin).trim()).append(cont.getString(R.string.votesPlural)).append("(").append(sarasas.get(i).getCount()).append(")").toString();
		int _id = 0;
		boolean playsound = false;
		
		Intent votes = new Intent(cont, Main.class);
		votes.putExtra("priminimas", true);
		votes.putExtra("klase", UpdType.VOTE);
		votes.putExtra("notifid", Getid());
		
		votes.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		
        if(isNotificationVisible(ANKETOS_IVERTINIMAS))
        {
        	_id = shared.getInt(ANKETOS_IVERTINIMAS, 0);
        	playsound = false;
        }
        else 
        {
        	_id = CreateNotifId();
        	playsound  =true;
        }
		
		PendingIntent contentIntent = PendingIntent.getActivity(cont, _id, votes, PendingIntent.FLAG_CANCEL_CURRENT);
			
		Notification notification = new Notification(icon, text, when);
		notification.setLatestEventInfo(cont, contentTitle, text, contentIntent);
		
		saveNotification(ANKETOS_IVERTINIMAS, _id);
		ShowNotif(notification, _id, playsound);		
	}
	
	/**
	 * FLAG_AUTO_CANCEL removes the notification when tapped. Alerts are added only for the last
	 * shown entry, each behind its own user toggle that defaults to true.
	 */
	private void ShowNotif(Notification notification) {
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// sound, light and vibration only for the last item of the batch
		if(current_item == last_item)
		{
			if(user_shared.getBoolean("notifsound", true))
					notification.defaults |= Notification.DEFAULT_SOUND;
						
			if(user_shared.getBoolean("notiflight", true))
			{
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			
			if(user_shared.getBoolean("notifvibrate", true))
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			// Runs once per batch at most, only on the last shown entry, and before the final
			// notify.
			CancelAllNewEvents();
		}
					
		// A new random id each call, so every per-user event stays as its own notification.
		nm.notify(CreateNotifId(), notification);
	}
	
	/**
	 * Unlike the other overload, each alert also needs add_sound, which is true only when the Show
	 * method had to make a new id. Example: a vote id is already stored, so add_sound is false and
	 * the last entry updates quietly, while CancelAllNewEvents still runs.
	 */
	private void ShowNotif(Notification notification, int notifId, boolean add_sound) {
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(current_item == last_item)
		{
			if((user_shared.getBoolean("notifsound", true) && add_sound))
					notification.defaults |= Notification.DEFAULT_SOUND;
						
			if((user_shared.getBoolean("notiflight", true) && add_sound))
			{
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			
			if((user_shared.getBoolean("notifvibrate", true) && add_sound))
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			CancelAllNewEvents();
		}
				
		// Posting under notifId replaces a notification already shown with that id.
		nm.notify(notifId, notification);
}
	

	
	/**
	 * Sends the pair w=notifi and ra=true through Requests.PostUzklausa; the returned value is not
	 * used.
	 */
	private void CancelAllNewEvents(){
		final String linkas = "https://api.dating.example/anketa_c.php";
		final List<NameValuePair> byTYPE = new ArrayList<NameValuePair>();
		
		byTYPE.add(new BasicNameValuePair("w", "notifi"));
		byTYPE.add(new BasicNameValuePair("ra", "true"));
		
		uzklausa.PostUzklausa(byTYPE, linkas);
	}
	
	private long Getid(){
		// The current time in milliseconds times a random value in [0, 1), truncated; e.g.
		// 1,000,000 × 0.25 gives 250,000.
		long _id = Long.valueOf((long) ((System.currentTimeMillis()*Math.random())));
		return _id;
	}
	
	private int CreateNotifId() {
		// Seconds since the epoch times a random value in [0, 1), cast to int; e.g. 2,000 × 0.5
		// gives 1,000.
		int _id = Integer.valueOf((int) (System.currentTimeMillis()/1000 * Math.random()));
		
		return _id;
	}
	
	/**
	 * Predicts whether AlertUser will show an entry of this type, using the same keys and defaults
	 * as its switch.
	 */
	private boolean isShown(UpdType type) {
		switch(type) {
		case VOTE: return user_shared.getBoolean("n_profile_votes", true);
		case CMF_INVITE: return user_shared.getBoolean("n_acc_invite", true);
		case F_INVITE: return user_shared.getBoolean("n_friend_invite", true);
		case F_REJECT: return user_shared.getBoolean("n_rej_invite", true);
		case F_REMOVE: return user_shared.getBoolean("n_rem_friend", true);
		case NEARBY: return true;
		case GIFT: return user_shared.getBoolean("n_gifts", true);
		case COMMENT: return user_shared.getBoolean("n_profile_comment", true);
		case ALBUM_COMMENT: return user_shared.getBoolean("n_album_comment", true);
		case REJ_FOTO: return user_shared.getBoolean("n_rej_fotos", true);
		case NEW_MAIL: return user_shared.getBoolean("n_new_mail", true);
		default: return false;
		}
	}
	/**
	 * Reads only the stored id; it does not check with the NotificationManager whether that
	 * notification is still on screen.
	 */
	private boolean isNotificationVisible(String notifName)
	{
		    int _id = shared.getInt(notifName, 0);
		    if(_id != 0) {return true;} else {return false;}
	}
	
	private void saveNotification(String notifName, int notifId)
	{
		// commit writes synchronously; its boolean result is not checked.
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(notifName, notifId);
		editor.commit();
	}
}
