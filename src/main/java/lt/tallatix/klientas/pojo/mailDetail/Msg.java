/*
 * Unlike the other response classes, it has setters for the JSON fields, so an instance can be
 * built in code as well as parsed. att_name maps to attName here, while the history message class
 * reads its attachment name from att_fn.
 */
package lt.tallatix.klientas.pojo.mailDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a conversation or of the inbox. loadAtt is not read from the JSON: it marks an
 * image attachment to be shown at full size.
 */
public class Msg {

    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("rtime")
    @Expose
    private String rtime;
    @SerializedName("att")
    @Expose
    private String att;
    @SerializedName("att_name")
    @Expose
    private String attName;
    /**
     * transient keeps Gson from reading or writing this field, so it is false after parsing, and
     * only setLoadAtt changes it.
     */
    private transient boolean loadAtt;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public boolean isLoadAtt() {
        return loadAtt;
    }

    /**
     * One-way switch: nothing here clears the flag again on the same instance.
     */
    public void setLoadAtt() {
        loadAtt = true;
    }

}
