/*
 * Receives a Gson-decoded reply made of an error code, a loginned flag and a list of UserOnline
 * items under the single-letter key l; each field stays null when its key is absent.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewUsers {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * Named l to match the JSON key. It is null until Gson or setL assigns it, and an empty JSON
     * array gives an empty list instead.
     */
    @SerializedName("l")
    @Expose
    private List<UserOnline> l = null;

    public NewUsers() {
    }

    public NewUsers(Integer error, Boolean loginned, List<UserOnline> l) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.l = l;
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

    public List<UserOnline> getL() {
        return l;
    }

    public void setL(List<UserOnline> l) {
        this.l = l;
    }

}
