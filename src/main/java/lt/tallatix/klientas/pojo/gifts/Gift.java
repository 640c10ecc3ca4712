/*
 * Gson target for one gift: id and filename, both strings; unlike GiftEnt, the id here is text and
 * not an int.
 */
package lt.tallatix.klientas.pojo.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gift {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("filename")
    @Expose
    private String filename;

    public String getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

}
