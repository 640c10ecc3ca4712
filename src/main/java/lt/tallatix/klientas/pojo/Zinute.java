/*
 * Gson target for one message: id, msg_id, text, rating and a nested User. The rating arrives as a
 * string, and user is null when the JSON lacks that object, so check it before reading a name.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Zinute {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("msg_id")
    @Expose
    private Integer msgId;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("user")
    @Expose
    private User user;

    public Integer getId() {
        return id;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public String getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }

}
