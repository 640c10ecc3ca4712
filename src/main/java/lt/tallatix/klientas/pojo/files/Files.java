/*
 * Decodes one JSON response into eight fields, each bound to its key by @SerializedName and
 * reached through a getter and setter pair that holds no logic. The Integer and Boolean fields are
 * boxed, so absent keys read back as null rather than zero or false.
 */
package lt.tallatix.klientas.pojo.files;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Files {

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
     * Typed List<Object>, so Gson builds each element from its JSON shape: objects become Map
     * instances, arrays become lists, and numbers become Double under default settings, e.g. 3
     * reads back as 3.0.
     */
    @SerializedName("mlist")
    @Expose
    private List<Object> mlist = null;
    /**
     * Elements are decoded as Fl objects; the list is null when the fl key is absent.
     */
    @SerializedName("fl")
    @Expose
    private List<Fl> fl = null;
    @SerializedName("af")
    @Expose
    private Integer af;
    @SerializedName("st")
    @Expose
    private Integer st;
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

    public List<Object> getMlist() {
        return mlist;
    }

    public void setMlist(List<Object> mlist) {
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
