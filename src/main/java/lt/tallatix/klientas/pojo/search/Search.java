/*
 * Gson target for one page of search results: an error code, a logged-in flag, rows as lists of
 * strings, and the total page count. Rows are untyped string lists that callers index by position,
 * and ulist is null when the key is absent.
 */
package lt.tallatix.klientas.pojo.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search results: each row of "ulist" is [id, "Name, age", city].
 */
public class Search {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("ulist")
    @Expose
    private List<List<String>> ulist = null;
    @SerializedName("pages")
    @Expose
    private Integer pages;

    public Integer getError() {
        return error;
    }

    public Boolean getLoginned() {
        return loginned;
    }

    public List<List<String>> getUlist() {
        return ulist;
    }

    public Integer getPages() {
        return pages;
    }

}
