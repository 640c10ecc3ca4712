/*
 * Holds one decoded JSON response: Gson fills each private field from the key named in its
 * @SerializedName, and the getters and setters only read or replace that field. Every field is a
 * boxed type or a reference, so a key missing from the payload leaves its field null, and unboxing
 * such a getter result throws NullPointerException.
 */
package lt.tallatix.klientas.pojo.archive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Archive {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("mhash")
    @Expose
    private String mhash;
    @SerializedName("mlist")
    @Expose
    private List<Mlist> mlist = null;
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
