/*
 * Gson target for a response with error, loginned and ulist keys; the fields are set by reflection
 * from their @SerializedName names and read through plain accessors.
 */
package lt.tallatix.klientas.pojo.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contacts {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * Null when the ulist key is absent; an empty JSON array gives an empty list instead.
     */
    @SerializedName("ulist")
    @Expose
    private List<Ulist> ulist = null;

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

    public List<Ulist> getUlist() {
        return ulist;
    }

    public void setUlist(List<Ulist> ulist) {
        this.ulist = ulist;
    }

}
