/*
 * Kinds of update entries, such as those UpdatesParser builds.
 */
package lt.tallatix.klientas.addittionals;

public enum UpdType {
	EMPTY, VOTE, CMF_INVITE, F_INVITE, F_REJECT, F_REMOVE, MAIL_BAN, NEARBY, GIFT, COMMENT , ALBUM_COMMENT, REJ_FOTO, NEW_MAIL 
}
