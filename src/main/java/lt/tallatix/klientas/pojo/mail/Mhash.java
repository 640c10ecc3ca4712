/*
 * Holds a response with only the error, loginned and mhash keys, each copied in by Gson under its
 * @SerializedName and exposed through getters and setters with no logic.
 */
package lt.tallatix.klientas.pojo.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mhash {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * Null when the payload has no mhash key.
     */
    @SerializedName("mhash")
    @Expose
    private String mhash;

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

}
