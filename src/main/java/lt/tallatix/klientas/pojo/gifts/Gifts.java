/*
 * Holds a response whose error and loginned values sit beside a nested data object, which Gson
 * decodes into a Data instance.
 */
package lt.tallatix.klientas.pojo.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gifts {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * Null when the payload has no data key, so callers must check before reading into it.
     */
    @SerializedName("data")
    @Expose
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
