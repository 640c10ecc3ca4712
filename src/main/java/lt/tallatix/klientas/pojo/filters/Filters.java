/*
 * Gson maps the error, loginned and l keys of a response onto these fields by their
 * @SerializedName values; the class adds no behaviour beyond its accessors.
 */
package lt.tallatix.klientas.pojo.filters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Filters {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * Left null unless the payload carries an l key; each element is decoded as an L.
     */
    @SerializedName("l")
    @Expose
    private List<L> l = null;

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

    public List<L> getL() {
        return l;
    }

    public void setL(List<L> l) {
        this.l = l;
    }

}
