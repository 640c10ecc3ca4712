/*
 * Holds one parsed mail response: Gson fills each field from the JSON key named in its
 * @SerializedName, and the getters and setters only read and write those fields.
 */
package lt.tallatix.klientas.pojo.mailDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lt.tallatix.klientas.pojo.NewMail.Mlist;

public class Mail {

    /**
     * Boxed types stay null when a key is missing, so check for null before unboxing any getter
     * result.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("mhash")
    @Expose
    private String mhash;
    @SerializedName("nomore")
    @Expose
    private Integer nomore;
    /**
     * Typed with Mlist from the NewMail package, so this response and the new-mail response share
     * that nested structure.
     */
    @SerializedName("mlist")
    @Expose
    private Mlist mlist;
    @SerializedName("rm_t")
    @Expose
    private String rmT;
    /**
     * These annotations still bind to lmT below despite the blank line, so the "lm_t" key lands in
     * lmT.
     */
    @SerializedName("lm_t")
    @Expose

    private String lmT;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Boolean getLoginned() {
        return loginned;
    }

    public void setLoginned(Boolean loginned) {
        this.loginned = loginned;
    }

    public String getMhash() {
        return mhash;
    }

    public void setMhash(String mhash) {
        this.mhash = mhash;
    }

    public Mlist getMlist() {
        return mlist;
    }

    public void setMlist(Mlist mlist) {
        this.mlist = mlist;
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

    public Integer getNomore() {
        return nomore;
    }

    public void setNomore(Integer nomore) {
        this.nomore = nomore;
    }

}
