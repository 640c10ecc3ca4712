/*
 * Carries only the error and loginned keys of a response, mapped by @SerializedName; a missing key
 * leaves the matching field null, so unboxing getError then throws.
 */
package lt.tallatix.klientas.pojo.hot_line;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;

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

}
