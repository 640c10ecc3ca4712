/*
 * Carries a Gson-decoded reply with an error code, a loginned flag, a kreditai count and two
 * lists: member with typed Member items and online with untyped ones. The five-argument
 * constructor and the setters fill the same fields without checks.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TinderRequest {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("member")
    @Expose
    private List<Member> member = null;
    @SerializedName("kreditai")
    @Expose
    private Integer kreditai;
    /**
     * Items are Object, so each is whatever Gson builds from its JSON value, for example a Double
     * for a number and a map for an object.
     */
    @SerializedName("online")
    @Expose
    private List<Object> online = null;

    public TinderRequest() {
    }

    public TinderRequest(Integer error, Boolean loginned, List<Member> member, Integer kreditai, List<Object> online) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.member = member;
        this.kreditai = kreditai;
        this.online = online;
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

    /**
     * Returns the field itself, which is null if member was absent from the reply.
     */
    public List<Member> getMember() {
        return member;
    }

    public void setMember(List<Member> member) {
        this.member = member;
    }

    public Integer getKreditai() {
        return kreditai;
    }

    public void setKreditai(Integer kreditai) {
        this.kreditai = kreditai;
    }

    public List<Object> getOnline() {
        return online;
    }

    public void setOnline(List<Object> online) {
        this.online = online;
    }

}
