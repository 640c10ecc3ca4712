/*
 * Same field set as the archive response, but its mlist entries are decoded as this package's
 * Mlist, whose age field is untyped. Gson writes each field by reflection from the key in its
 * @SerializedName; the accessors just read or assign.
 */
package lt.tallatix.klientas.pojo.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Mail {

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
     * Null, not empty, when the mlist key is absent, so check before iterating.
     */
    @SerializedName("mlist")
    @Expose
    private List<Mlist> mlist = null;
    /**
     * Boxed, so absent keys give null for p and mp, and unboxing them throws NullPointerException.
     */
    @SerializedName("p")
    @Expose
    private Integer p;
    @SerializedName("mp")
    @Expose
    private Integer mp;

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

    public Integer getP() {
        return p;
    }

    public void setP(Integer p) {
        this.p = p;
    }

    public Integer getMp() {
        return mp;
    }

    public void setMp(Integer mp) {
        this.mp = mp;
    }

}
