/*
 * Gson target for a response with comments, friends and profiles lists. Each list stays null, not
 * empty, when its key is missing, so callers must check it before iterating.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("comments")
    @Expose
    private List<Comment> comments = null;
    @SerializedName("friends")
    @Expose
    private List<Friend> friends = null;
    @SerializedName("profiles")
    @Expose
    private List<Profile> profiles = null;

    public List<Comment> getComments() {
        return comments;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

}
