/*
 * Gson target for one user entry: a numeric user id, a name, and a type kept as a string; each
 * getter returns null when its key is missing.
 */
package lt.tallatix.klientas.pojo.whosaw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Online {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_type")
    @Expose
    private String userType;

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

}
