/*
 * Maps a small JSON object of two Integer fields and two String fields through Gson, which Data
 * reaches under the "other_info" key. Any key missing from the JSON leaves its field null.
 */
package lt.tallatix.klientas.pojo.acc;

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

    public OtherInfo() {
    }

    @SerializedName("comments")
    @Expose
    private String comments;

    public OtherInfo(Integer foto, String album, Integer friends, String comments) {
        super();
        this.foto = foto;
        this.album = album;
        this.friends = friends;
        this.comments = comments;
    }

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
