/*
 * Gson model holding a nearby count and untyped messages and users lists.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dataa {

    @SerializedName("nearby")
    @Expose
    private Integer nearby;
    /**
     * With Object elements Gson yields generic values, such as maps for objects and Double for
     * numbers, so callers must cast or convert each item; the list is null when the key is absent.
     */
    @SerializedName("messages")
    @Expose
    private List<Object> messages = null;
    @SerializedName("users")
    @Expose
    private List<Object> users = null;

    public Dataa() {
    }

    public Dataa(Integer nearby, List<Object> messages, List<Object> users) {
        super();
        this.nearby = nearby;
        this.messages = messages;
        this.users = users;
    }

    public Integer getNearby() {
        return nearby;
    }

    public void setNearby(Integer nearby) {
        this.nearby = nearby;
    }

    public List<Object> getMessages() {
        return messages;
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public List<Object> getUsers() {
        return users;
    }

    public void setUsers(List<Object> users) {
        this.users = users;
    }

}
