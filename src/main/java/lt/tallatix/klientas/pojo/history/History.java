/*
 * Decodes a response carrying error, loginned, mhash, an mlist of entries, nomore and lm_t, each
 * bound by @SerializedName. The accessors only read or assign, so nothing checks values or keeps
 * fields in step.
 */
package lt.tallatix.klientas.pojo.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class History {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("mhash")
    @Expose
    private String mhash;
    /**
     * Entries resolve to the Mlist type in this same package, not the archive or mail one, since
     * no import names another.
     */
    @SerializedName("mlist")
    @Expose
    private List<Mlist> mlist = null;
    /**
     * An Integer, not a Boolean, so a missing key yields null and comparing it needs equals or a
     * null check first.
     */
    @SerializedName("nomore")
    @Expose
    private Integer nomore;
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

    public List<Mlist> getMlist() {
        return mlist;
    }

    public void setMlist(List<Mlist> mlist) {
        this.mlist = mlist;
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
