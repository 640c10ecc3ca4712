/*
 * Gson model of one comment as sent by the API. Every value, ids and date included, is kept as a
 * string, so callers that need numbers or dates must parse them. The no-argument constructor
 * serves Gson, and the full one builds a comment in code.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    /**
     * Field names are camelCase while the JSON keys use underscores. SerializedName links the two,
     * so renaming a field keeps parsing intact, but changing the annotation does not.
     */
    @SerializedName("comment_id")
    @Expose
    private String commentId;
    @SerializedName("show")
    @Expose
    private String show;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * The date stays in whatever text format the server sends, and nothing here parses it.
     */
    @SerializedName("comment_date")
    @Expose
    private String commentDate;
    @SerializedName("comment_text")
    @Expose
    private String commentText;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("loco")
    @Expose
    private String loco;

    /**
     * No args constructor for use in serialization
     *
     */
    public Comment() {
    }

    /**
     * Arguments follow field order, so commentDate comes before commentText; swapping them still
     * compiles, since both are strings.
     */
    public Comment(String commentId, String show, String userId, String commentDate, String commentText, String userName, String loco) {
        super();
        this.commentId = commentId;
        this.show = show;
        this.userId = userId;
        this.commentDate = commentDate;
        this.commentText = commentText;
        this.userName = userName;
        this.loco = loco;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoco() {
        return loco;
    }

    public void setLoco(String loco) {
        this.loco = loco;
    }

}
