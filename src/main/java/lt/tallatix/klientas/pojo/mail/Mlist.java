/*
 * Maps one entry of a mail list onto fields by @SerializedName, with msgs decoded as a nested
 * Msgs. The accessors hold no logic; the two setFAge overloads both store into the same Object
 * field.
 */
package lt.tallatix.klientas.pojo.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mlist {

    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("f_id")
    @Expose
    private String fId;
    @SerializedName("f_name")
    @Expose
    private String fName;
    /**
     * Declared Object, so Gson keeps the JSON form: with default settings a number becomes a
     * Double, e.g. 25 reads back as 25.0, and a string stays a String.
     */
    @SerializedName("f_age")
    @Expose
    private Object fAge;
    @SerializedName("loc")
    @Expose
    private String loc;
    @SerializedName("msgs")
    @Expose
    private Msgs msgs;
    @SerializedName("rm_t")
    @Expose
    private String rmT;
    @SerializedName("lm_t")
    @Expose
    private String lmT;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public Object getFAge() {
        return fAge;
    }

    public void setFAge(Object fAge) {
        this.fAge = fAge;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Msgs getMsgs() {
        return msgs;
    }

    public void setMsgs(Msgs msgs) {
        this.msgs = msgs;
    }

    /**
     * With an Integer argument Java picks this overload over setFAge(Object), yet both assign the
     * same field, so the stored value is the same either way.
     */
    public void setFAge(Integer fAge) {
        this.fAge = fAge;
    }

    public String getRmT() {
        return rmT;
    }

    public void setRmT(String rmT) {
        this.rmT = rmT;
    }

    public String getLmT() {
        return lmT;
    }

    public void setLmT(String lmT) {
        this.lmT = lmT;
    }

}
