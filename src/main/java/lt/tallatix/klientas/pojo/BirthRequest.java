/*
 * Gson model for a paged response holding error and login status, a page of members, paging
 * markers and a kreditai count. Each member arrives as a list of strings, so its values are read
 * by position, not by name.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BirthRequest {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    /**
     * The outer list holds the page's rows and each inner list holds one row's values; it is null
     * when the key is absent.
     */
    @SerializedName("member")
    @Expose
    private List<List<String>> member = null;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("last")
    @Expose
    private Integer last;
    @SerializedName("kreditai")
    @Expose
    private Integer kreditai;

    /**
     * Gson uses this no-argument constructor when it builds the object from JSON.
     */
    public BirthRequest(){}
    /**
     * Arguments follow field order, and the values, lists included, are stored as given.
     */
    public BirthRequest(Integer error, Boolean loginned, List<List<String>> member, Integer page, Integer last, Integer kreditai) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.member = member;
        this.page = page;
        this.last = last;
        this.kreditai = kreditai;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Boolean getLoginned() {
        return loginned;
    }

    public void setLoginned(Boolean loginned) {
        this.loginned = loginned;
    }

    public List<List<String>> getMember() {
        return member;
    }

    public void setMember(List<List<String>> member) {
        this.member = member;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLast() {
        return last;
    }

    public void setLast(Integer last) {
        this.last = last;
    }

    public Integer getKreditai() {
        return kreditai;
    }

    public void setKreditai(Integer kreditai) {
        this.kreditai = kreditai;
    }

}
