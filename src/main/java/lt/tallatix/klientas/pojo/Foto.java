/*
 * Gson model of one album photo; PhotosAcc hands lists of these to the grid adapter and the
 * full-screen viewer.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Foto {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("md")
    @Expose
    private String md;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("cc")
    @Expose
    private String cc;

    /**
     * No args constructor for use in serialization
     *
     */
    public Foto() {
    }

    public Foto(String id, String md, String desc, String cc) {
        super();
        this.id = id;
        this.md = md;
        this.desc = desc;
        this.cc = cc;
    }

    /**
     * Parses the stored string on each call: "42" gives 42L, while a null or non-numeric id throws
     * NumberFormatException. setId keeps the string form.
     */
    public long getId() {
        return Long.parseLong(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

}
