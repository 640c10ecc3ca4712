/*
 * Gson target for one history message: sender, text, rtime, and an attachment given by att with
 * its file name in att_fn. Every field is a string, the time included, and a missing key leaves
 * its getter returning null, so callers must check att before treating a message as having an
 * attachment.
 */
package lt.tallatix.klientas.pojo.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One older message of a conversation.
 */
public class Mlist {

    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("rtime")
    @Expose
    private String rtime;
    @SerializedName("att")
    @Expose
    private String att;
    @SerializedName("att_fn")
    @Expose
    private String attFn;

    public String getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }

    public String getRtime() {
        return rtime;
    }

    public String getAtt() {
        return att;
    }

    public String getAttFn() {
        return attFn;
    }

}
