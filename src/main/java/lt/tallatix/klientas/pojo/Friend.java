/*
 * Gson target for one friend: a numeric id and the "vardas" name; a missing key makes its getter
 * return null.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("vardas")
    @Expose
    private String vardas;

    public Integer getId() {
        return id;
    }

    public String getVardas() {
        return vardas;
    }

}
