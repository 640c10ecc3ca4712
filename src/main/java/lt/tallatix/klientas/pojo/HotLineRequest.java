/*
 * Gson model of a response with error and login status plus a list of Zinute messages.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotLineRequest {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * This is null when the key is absent, not an empty list, so check it before iterating.
     */
    @SerializedName("zinutes")
    @Expose
    private List<Zinute> zinutes = null;

    /**
     * Gson uses this no-argument constructor, and the other one builds a response in code with the
     * values as given.
     */
    public HotLineRequest(){}
    public HotLineRequest(Integer error, Boolean loginned, List<Zinute> zinutes) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.zinutes = zinutes;
    }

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

    public List<Zinute> getZinutes() {
        return zinutes;
    }

    public void setZinutes(List<Zinute> zinutes) {
        this.zinutes = zinutes;
    }

}
