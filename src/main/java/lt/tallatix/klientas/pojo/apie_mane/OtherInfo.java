package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Values from "other_info". foto and friends are Integer, while album and comments are String.
 */
public class OtherInfo {

    /**
     * The Integer fields reject non-numeric JSON text with a parse error, while the String fields
     * accept numbers as text.
     */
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

    /**
     * No args constructor for use in serialization
     * 
     */
    public OtherInfo() {
    }

    /**
     * Positional constructor. foto and friends are both Integer, so swapping them still compiles.
     */
    public OtherInfo(Integer foto, String album, Integer friends, String comments) {
        this.foto = foto;
        this.album = album;
        this.friends = friends;
        this.comments = comments;
    }

    /**
     * 
     * @return
     *     The foto
     */
    public Integer getFoto() {
        return foto;
    }

    /**
     * 
     * @param foto
     *     The foto
     */
    public void setFoto(Integer foto) {
        this.foto = foto;
    }

    /**
     * 
     * @return
     *     The album
     */
    public String getAlbum() {
        return album;
    }

    /**
     * 
     * @param album
     *     The album
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * 
     * @return
     *     The friends
     */
    public Integer getFriends() {
        return friends;
    }

    /**
     * 
     * @param friends
     *     The friends
     */
    public void setFriends(Integer friends) {
        this.friends = friends;
    }

    /**
     * 
     * @return
     *     The comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * 
     * @param comments
     *     The comments
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

}
