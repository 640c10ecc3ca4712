/*
 * Gson target wrapping the "gifts" list of Gift entries; the list is null when the key is absent.
 */
package lt.tallatix.klientas.pojo.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("gifts")
    @Expose
    private List<Gift> gifts = null;

    public List<Gift> getGifts() {
        return gifts;
    }

}
