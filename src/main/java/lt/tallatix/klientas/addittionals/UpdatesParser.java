/*
 * Turns a server updates response into a list of UpdateEnt items. Parse walks data.notifications:
 * votes, gifts and rejected photos are each merged into one entry with a running count. Friend
 * removals, rejected and accepted invites, and album comments each add their own entry, carrying
 * the other user's ID and name from the content array. After the loop, the counters data.comment,
 * finvite, nearby and new_mails are appended as entries when positive. The result list is the
 * field ent, so results build up across Parse calls on one instance.
 */
package lt.tallatix.klientas.addittionals;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.Entity.UpdateEnt;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatesParser {
	JSONObject updates;
	/**
	 * Shared by all the Add helpers and returned by Parse itself, not as a copy.
	 */
	List<UpdateEnt> ent = new ArrayList<UpdateEnt>();
	public UpdatesParser(JSONObject updates) {
		this.updates = updates;
	}
	public List<UpdateEnt> Parse() {
		// Both data and data.notifications must exist: optJSONObject and optJSONArray return null
		// when a key is absent, and the chained call then throws.
		JSONArray notif_array = updates.optJSONObject("data").optJSONArray(
				"notifications");
		for (int i = 0; i < notif_array.length(); i++) {
			// Any type string not matched below is ignored.
			String tipas = notif_array.optJSONObject(i).optString("type");
			if (tipas.equals("vote"))
				AddVote();
			if (tipas.equals("gifts"))
				AddGift();
			if (tipas.equals("rej_foto"))
				AddRejFoto();
			if (tipas.equals("rem_friend"))
				AddRemFriend(notif_array.optJSONObject(i));
			if (tipas.equals("rej_finvite"))
				AddRejInvite(notif_array.optJSONObject(i));
			if (tipas.equals("cmf_finvite"))
				AddAcceptInvite(notif_array.optJSONObject(i));
			if (tipas.equals("comment_album")) {
				AddAlbumComment(notif_array.optJSONObject(i));
			}
		}

		// Counters follow the notification entries in the order comment, finvite, nearby,
		// new_mails; a zero or missing value (optInt gives 0) adds nothing.
		if (updates.optJSONObject("data").optInt("comment") > 0) {
			UpdateEnt _comments = new UpdateEnt();
			_comments.setType(UpdType.COMMENT);
			_comments.setCount(updates.optJSONObject("data").optInt("comment"));
			ent.add(_comments);
		}
		if (updates.optJSONObject("data").optInt("finvite") > 0) {
			UpdateEnt _finvite = new UpdateEnt();
			_finvite.setType(UpdType.F_INVITE);
			_finvite.setCount(updates.optJSONObject("data").optInt("finvite"));
			ent.add(_finvite);
		}
		if (updates.optJSONObject("data").optInt("nearby") > 0) {
			UpdateEnt _near = new UpdateEnt();
			_near.setType(UpdType.NEARBY);
			_near.setCount(updates.optJSONObject("data").optInt("nearby"));
			ent.add(_near);
		}
		if (updates.optJSONObject("data").optInt("new_mails") > 0) {
			UpdateEnt _mail = new UpdateEnt();
			_mail.setType(UpdType.NEW_MAIL);
			_mail.setCount(updates.optJSONObject("data").optInt("new_mails"));
			ent.add(_mail);
		}

		return ent;
	}

	private void AddRejFoto() {
		UpdateEnt _rejfoto = new UpdateEnt();
		_rejfoto.setType(UpdType.REJ_FOTO);
		_rejfoto.setCount(1);

		// Merges into an existing REJ_FOTO entry: three rej_foto notifications yield one entry
		// with count 3, since the first adds count 1 and each later one increments it.
		int _c = 0;
		if (ent.size() > 0) {
			for (int i = 0; i < ent.size(); i++) {
				if (ent.get(i).getType() == UpdType.REJ_FOTO) {
					ent.get(i).setCount(ent.get(i).getCount() + 1);
					_c++;
				}
			}
			if (_c == 0)
				ent.add(_rejfoto);
		} else {
			if (_c == 0)
				ent.add(_rejfoto);
		}
	}

	private void AddAlbumComment(JSONObject objektas) {
		try {
			UpdateEnt _acomment = new UpdateEnt();
			_acomment.setType(UpdType.ALBUM_COMMENT);
			_acomment.setCount(1);
			// In content, index 0 holds the user ID, index 1 the user name and index 2 the photo
			// ID.
			_acomment.setUserID(objektas.optJSONArray("content").optString(0));
			_acomment.setUserName(objektas.optJSONArray("content").optString(1));
			// The MD value is looked up in the top-level photos_md object, keyed by the photo ID,
			// not inside data; when photos_md is absent, an empty string is stored.
			if (updates.has("photos_md")) {
				_acomment.setFotoMD(updates.optJSONObject("photos_md")
						.optString(
								objektas.optJSONArray("content").optString(2)));
			} else
				_acomment.setFotoMD("");
			_acomment
			.setFotoID(objektas.optJSONArray("content").optString(2));
			ent.add(_acomment);
		} catch (Exception e) {
			// Malformed album comment entries are skipped
		}
	}

	private void AddGift() {
		UpdateEnt _gifts = new UpdateEnt();
		_gifts.setType(UpdType.GIFT);
		_gifts.setCount(1);

		int _c = 0;
		if (ent.size() > 0) {
			for (int i = 0; i < ent.size(); i++) {
				if (ent.get(i).getType() == UpdType.GIFT) {
					ent.get(i).setCount(ent.get(i).getCount() + 1);
					_c++;
				}
			}
			if (_c == 0)
				ent.add(_gifts);
		} else {
			if (_c == 0)
				ent.add(_gifts);
		}

	}

	private void AddAcceptInvite(JSONObject objektas) {
		UpdateEnt _tmp = new UpdateEnt();
		_tmp.setType(UpdType.CMF_INVITE);
		_tmp.setCount(1);
		_tmp.setUserID(objektas.optJSONArray("content").optString(0));
		_tmp.setUserName(objektas.optJSONArray("content").optString(1));
		ent.add(_tmp);
	}

	private void AddRejInvite(JSONObject objektas) {
		UpdateEnt _tmp = new UpdateEnt();
		_tmp.setType(UpdType.F_REJECT);
		_tmp.setCount(1);
		_tmp.setUserID(objektas.optJSONArray("content").optString(0));
		_tmp.setUserName(objektas.optJSONArray("content").optString(1));
		ent.add(_tmp);
	}

	private void AddRemFriend(JSONObject objektas) {
		UpdateEnt _tmp = new UpdateEnt();
		_tmp.setType(UpdType.F_REMOVE);
		_tmp.setCount(1);
		_tmp.setUserID(objektas.optJSONArray("content").optString(0));
		_tmp.setUserName(objektas.optJSONArray("content").optString(1));
		ent.add(_tmp);
	}

	private void AddVote() {
		UpdateEnt _vote = new UpdateEnt();
		_vote.setType(UpdType.VOTE);
		_vote.setCount(1);
		int _c = 0;
		if (ent.size() > 0) {
			for (int i = 0; i < ent.size(); i++) {
				if (ent.get(i).getType() == UpdType.VOTE) {
					ent.get(i).setCount(ent.get(i).getCount() + 1);
					_c++;
				}
			}
			if (_c == 0)
				ent.add(_vote);
		} else {
			if (_c == 0)
				ent.add(_vote);
		}
	}
}
