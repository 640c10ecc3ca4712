/*
 * Gson target holding one entry's name from the "name" key; null when the key is absent.
 */
package lt.tallatix.klientas.pojo.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ulist {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
