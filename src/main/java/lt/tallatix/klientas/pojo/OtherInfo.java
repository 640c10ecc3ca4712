/*
 * Maps four JSON keys to fields for Gson, keeping foto and friends as Integer and album and
 * comments as String. There is no explicit constructor, so Gson and callers use the implicit
 * no-argument one, every field starts null, and the setters store values without checks.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherInfo {
    @SerializedName("foto")
    @Expose
    private Integer foto;
    @SerializedName("album")
    @Expose
    private String album;
    @SerializedName("friends")
    @Expose
    private Integer friends;
    @SerializedName("comments")
    @Expose
    private String comments;

    public Integer getFoto() {
        return foto;
    }

    public void setFoto(Integer foto) {
        this.foto = foto;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Integer getFriends() {
        return friends;
    }

    public void setFriends(Integer friends) {
        this.friends = friends;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

}
