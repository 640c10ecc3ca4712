/*
 * Holds one message's values as strings keyed by @SerializedName; the msg and msg_text keys land
 * in separate fields, each with its own getter and setter.
 */
package lt.tallatix.klientas.pojo.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Msgs {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("from_user_id")
    @Expose
    private String fromUserId;
    @SerializedName("msg_time")
    @Expose
    private String msgTime;
    /**
     * Declared String, so the attachments value must be a JSON string, number, boolean or null; an
     * object or array makes Gson throw while decoding.
     */
    @SerializedName("attachments")
    @Expose
    private String attachments;
    @SerializedName("msg_text")
    @Expose
    private String msgText;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMsgText() {
        return msgText;
    }

    /**
     * Writes the msg field despite its parameter name; msgText changes only through setMsgText.
     */
    public void setMsg(String msgText) {
        this.msg = msgText;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

}
