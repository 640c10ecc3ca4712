/*
 * Gson target for one member: its "uid" number and name, both boxed or objects, so a missing key
 * reads as null.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Member {

    @SerializedName("uid")
    @Expose
    private Integer uid;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

}
