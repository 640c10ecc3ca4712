/*
 * Maps one JSON object from the archive list onto fields by @SerializedName, with plain getters
 * and setters and no logic. The msgs key is decoded as a nested Msgs object from the mail package,
 * so this package and the mail package read message data through the same type.
 */
package lt.tallatix.klientas.pojo.archive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lt.tallatix.klientas.pojo.mail.Msgs;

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
     * Declared Integer, so the payload value must be readable as an int; a missing key or a JSON
     * null leaves it null.
     */
    @SerializedName("f_age")
    @Expose
    private Integer fAge;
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

    public Integer getFAge() {
        return fAge;
    }

    public void setFAge(Integer fAge) {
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
