/*
 * Holds one page of the who-saw response: Gson fills the counters, the paging fields and the
 * online list from their named JSON keys, and the accessors just expose them.
 */
package lt.tallatix.klientas.pojo.whosaw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * Spelled "ofline" to match the JSON key; changing the key string here would stop it binding.
     */
    @SerializedName("ofline")
    @Expose
    private Integer ofline;
    @SerializedName("vip")
    @Expose
    private Integer vip;
    @SerializedName("all")
    @Expose
    private Integer all;
    /**
     * The JSON key "new" is a Java keyword, so the field is named _new and its accessors are
     * getNew and setNew.
     */
    @SerializedName("new")
    @Expose
    private Integer _new;
    @SerializedName("is_vip")
    @Expose
    private Boolean isVip;
    @SerializedName("is_diamond")
    @Expose
    private Boolean isDiamond;
    /**
     * Both page and pages come straight from the response, and nothing here checks that page stays
     * within pages.
     */
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("pages")
    @Expose
    private Integer pages;
    /**
     * Each element is parsed as an Online object; a missing key leaves null rather than an empty
     * list.
     */
    @SerializedName("online")
    @Expose
    private List<Online> online = null;

    public Integer getOfline() {
        return ofline;
    }

    public void setOfline(Integer ofline) {
        this.ofline = ofline;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getAll() {
        return all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    public Integer getNew() {
        return _new;
    }

    public void setNew(Integer _new) {
        this._new = _new;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public Boolean getIsDiamond() {
        return isDiamond;
    }

    public void setIsDiamond(Boolean isDiamond) {
        this.isDiamond = isDiamond;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public List<Online> getOnline() {
        return online;
    }

    public void setOnline(List<Online> online) {
        this.online = online;
    }

}
