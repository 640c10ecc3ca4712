/*
 * Gson target for one file entry: id, file name, sender name, date as text, size and a "new"
 * value. The key "new" is a Java keyword, so the field is _new, read through getNew. Size and _new
 * are boxed and read as null when missing.
 */
package lt.tallatix.klientas.pojo.files;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fl {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("from_name")
    @Expose
    private String fromName;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("new")
    @Expose
    private Integer _new;

    public String getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public String getFromName() {
        return fromName;
    }

    public String getDate() {
        return date;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getNew() {
        return _new;
    }

}
