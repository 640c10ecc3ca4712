/*
 * Maps the gifts_page, gifts_max_page and gifts keys onto fields through @SerializedName; the
 * accessors read and replace them with no checks.
 */
package lt.tallatix.klientas.pojo.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsersInfo {

    @SerializedName("gifts_page")
    @Expose
    private Integer giftsPage;
    @SerializedName("gifts_max_page")
    @Expose
    private Integer giftsMaxPage;
    /**
     * Typed List<Object>, so each element keeps Gson's generic form, with JSON objects becoming
     * Map instances rather than a typed class.
     */
    @SerializedName("gifts")
    @Expose
    private List<Object> gifts = null;

    public List<Object> getGifts() {
        return gifts;
    }

    public void setGifts(List<Object> gifts) {
        this.gifts = gifts;
    }

    public Integer getGiftsPage() {
        return giftsPage;
    }

    public void setGiftsPage(Integer giftsPage) {
        this.giftsPage = giftsPage;
    }

    public Integer getGiftsMaxPage() {
        return giftsMaxPage;
    }

    public void setGiftsMaxPage(Integer giftsMaxPage) {
        this.giftsMaxPage = giftsMaxPage;
    }

}
