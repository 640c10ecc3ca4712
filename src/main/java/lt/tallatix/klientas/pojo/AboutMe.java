/*
 * Gson model for the response of the album call. It bundles error and login status with many
 * optional sections, and each section stays null when its key is absent. PhotosAcc reads only
 * error, loginned and the photo list under l.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.tallatix.klientas.pojo.files.Fl;

public class AboutMe {

    /**
     * This is public like loginned, yet it is also read through getError, and PhotosAcc only
     * proceeds when it equals 0.
     */
    @SerializedName("error")
    @Expose
    public Integer error;
    @SerializedName("loginned")
    @Expose
    public Boolean loginned;
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * PhotosAcc reads the photo list from this section through getL().getFotos().
     */
    @SerializedName("l")
    @Expose
    private L l;
    @SerializedName("p")
    @Expose
    private Integer p;
    @SerializedName("lp")
    @Expose
    private Integer lp;
    @SerializedName("mhash")
    @Expose
    private String mhash;
    /**
     * A missing key leaves this and the other lists null, not empty, so callers must check before
     * iterating.
     */
    @SerializedName("mlist")
    @Expose
    private List<Mlist> mlist = null;
    @SerializedName("fl")
    @Expose
    private List<Fl> fl = null;
    @SerializedName("af")
    @Expose
    private Integer af;
    @SerializedName("st")
    @Expose
    private Integer st;
    @SerializedName("mp")
    @Expose
    private Integer mp;
    @SerializedName("blocked")
    @Expose
    private List<Blocked> blocked = null;

    public List<Blocked> getBlocked() {
        return blocked;
    }

    public void setBlocked(List<Blocked> blocked) {
        this.blocked = blocked;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    /**
     * Returns a Boolean that is null when the key is absent, so unboxing it in a condition needs
     * the key present.
     */
    public Boolean getLoginned() {
        return loginned;
    }

    public void setLoginned(Boolean loginned) {
        this.loginned = loginned;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public L getL() {
        return l;
    }

    public void setL(L l) {
        this.l = l;
    }

    public Integer getP() {
        return p;
    }

    public void setP(Integer p) {
        this.p = p;
    }

    public Integer getLp() {
        return lp;
    }

    public void setLp(Integer lp) {
        this.lp = lp;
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

    public List<Fl> getFl() {
        return fl;
    }

    public void setFl(List<Fl> fl) {
        this.fl = fl;
    }

    public Integer getAf() {
        return af;
    }

    public void setAf(Integer af) {
        this.af = af;
    }

    public Integer getSt() {
        return st;
    }

    public void setSt(Integer st) {
        this.st = st;
    }

    public Integer getMp() {
        return mp;
    }

    public void setMp(Integer mp) {
        this.mp = mp;
    }

}
