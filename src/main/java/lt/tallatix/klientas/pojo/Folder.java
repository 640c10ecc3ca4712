/*
 * Gson target for one folder entry: dir, count, locked and name. The numbers are boxed Integers,
 * so a missing key gives null, and unboxing that into an int throws a NullPointerException.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Folder {

    @SerializedName("dir")
    @Expose
    private Integer dir;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("locked")
    @Expose
    private Integer locked;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getDir() {
        return dir;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }

}
