/*
 * Carries one page of a paged user listing as decoded by Gson. page and lastPage give the
 * position, usersList holds the entries and usersInfo holds a nested object. All fields are boxed,
 * so a missing key leaves null. The accessors pass values in and out unchanged, with no check that
 * page lies within lastPage.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineRequest {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("page")
    @Expose
    private Integer page;
    /**
     * Read from last_page. Callers that compare it with page must unbox both, which throws
     * NullPointerException if either key was absent.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    @SerializedName("users_list")
    @Expose
    private List<UserOnline> usersList = null;
    /**
     * UsersInfo declares no fields, so Gson reads a users_info object into it and drops every key
     * inside.
     */
    @SerializedName("users_info")
    @Expose
    private UsersInfo usersInfo;

    public OnlineRequest() {
    }

    public OnlineRequest(Integer error, Boolean loginned, Integer page, Integer lastPage, List<UserOnline> usersList, UsersInfo usersInfo) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.page = page;
        this.lastPage = lastPage;
        this.usersList = usersList;
        this.usersInfo = usersInfo;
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

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public List<UserOnline> getUsersList() {
        return usersList;
    }

    public void setUsersList(List<UserOnline> usersList) {
        this.usersList = usersList;
    }

    public UsersInfo getUsersInfo() {
        return usersInfo;
    }

    public void setUsersInfo(UsersInfo usersInfo) {
        this.usersInfo = usersInfo;
    }

}
