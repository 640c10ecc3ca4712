/*
 * Gson model of a login reply holding an error code, a login flag and user data, all as public
 * fields with no accessors.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("error")
    @Expose
    public Integer error;
    @SerializedName("loginned")
    @Expose
    public Boolean loginned;
    @SerializedName("user_data")
    @Expose
    public UserData userData;

}
