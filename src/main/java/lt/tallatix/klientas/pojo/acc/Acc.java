/*
 * Gson target with an error code, a logged-in flag and a nested data object. The boxed Boolean is
 * null when "loginned" is missing, so it must not be unboxed unchecked.
 */
package lt.tallatix.klientas.pojo.acc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Acc {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getError() {
        return error;
    }

    public Boolean getLoginned() {
        return loginned;
    }

    public Data getData() {
        return data;
    }

}
