/*
 * Carries the counters block nested under the "data" key of a notification response; Gson sets
 * each field from its named JSON key, and nothing here computes or checks values.
 */
package lt.tallatix.klientas.pojo.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * All counters are Integer rather than int, so an absent key leaves null, and auto-unboxing
     * such a getter result throws NullPointerException.
     */
    @SerializedName("new_mails")
    @Expose
    private Integer newMails;
    @SerializedName("inbox")
    @Expose
    private Integer inbox;
    @SerializedName("finvite")
    @Expose
    private Integer finvite;
    @SerializedName("carlikes")
    @Expose
    private Integer carlikes;
    @SerializedName("files")
    @Expose
    private Integer files;
    @SerializedName("comment")
    @Expose
    private Integer comment;
    @SerializedName("activated")
    @Expose
    private Integer activated;
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("sawme")
    @Expose
    private Integer sawme;
    /**
     * This is the only boolean flag here, and it stays null rather than false when the key is
     * missing.
     */
    @SerializedName("mail_ban")
    @Expose
    private Boolean mailBan;
    /**
     * With element type Object, Gson fills this list with generic values such as maps, lists,
     * strings, doubles and booleans instead of typed objects; a missing key keeps the null
     * initializer.
     */
    @SerializedName("notifications")
    @Expose
    private List<Object> notifications = null;

    public Integer getNewMails() {
        return newMails;
    }

    public void setNewMails(Integer newMails) {
        this.newMails = newMails;
    }

    public Integer getInbox() {
        return inbox;
    }

    public void setInbox(Integer inbox) {
        this.inbox = inbox;
    }

    public Integer getFinvite() {
        return finvite;
    }

    public void setFinvite(Integer finvite) {
        this.finvite = finvite;
    }

    public Integer getCarlikes() {
        return carlikes;
    }

    public void setCarlikes(Integer carlikes) {
        this.carlikes = carlikes;
    }

    public Integer getFiles() {
        return files;
    }

    public void setFiles(Integer files) {
        this.files = files;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }

    public Integer getActivated() {
        return activated;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getSawme() {
        return sawme;
    }

    public void setSawme(Integer sawme) {
        this.sawme = sawme;
    }

    public Boolean getMailBan() {
        return mailBan;
    }

    public void setMailBan(Boolean mailBan) {
        this.mailBan = mailBan;
    }

    /**
     * Returns the live list reference, so a caller that changes the list changes this object's
     * state.
     */
    public List<Object> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Object> notifications) {
        this.notifications = notifications;
    }

}
