package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level response made of an error code, a login flag and the payload. Gson fills it through
 * the no-args constructor.
 */
public class ApieMane {

    /**
     * Boxed, so a missing key stays null, and unboxing getError() or getLoginned() then throws
     * NullPointerException.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * No args constructor for use in serialization
     *
     */
    public ApieMane() {
    }

    public ApieMane(Integer error, Boolean loginned, Data data) {
        this.error = error;
        this.loginned = loginned;
        this.data = data;
    }

    /**
     *
     * @return
     * The error
     */
    public Integer getError() {
        return error;
    }

    /**
     *
     * @param error
     * The error
     */
    public void setError(Integer error) {
        this.error = error;
    }

    /**
     *
     * @return
     * The loginned
     */
    public Boolean getLoginned() {
        return loginned;
    }

    /**
     *
     * @param loginned
     * The loginned
     */
    public void setLoginned(Boolean loginned) {
        this.loginned = loginned;
    }

    /**
     *
     * @return
     * The data
     */
    public Data getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(Data data) {
        this.data = data;
    }

}
