/*
 * Models the top-level notification response: Gson maps each named JSON key to a field, turns the
 * nested "data" object into a Data instance from the same package, and the accessors only pass
 * values through.
 */
package lt.tallatix.klientas.pojo.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notification {

    /**
     * Mail uses the same "error" and "loginned" keys, so callers can check both responses the same
     * way.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("loginned")
    @Expose
    private Boolean loginned;
    @SerializedName("noads")
    @Expose
    private Integer noads;
    @SerializedName("bankas")
    @Expose
    private Integer bankas;
    @SerializedName("kreditai")
    @Expose
    private Integer kreditai;
    /**
     * Parsed recursively into Data, and null when the response lacks the key, so null-check
     * getData() before reading its counters.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * With element type Object, each message is a generic Gson value such as a map or string, so
     * callers must cast or inspect it.
     */
    @SerializedName("messages")
    @Expose
    private List<Object> messages = null;
    @SerializedName("nearby")
    @Expose
    private Integer nearby;
    @SerializedName("are_nearby")
    @Expose
    private Integer areNearby;
    @SerializedName("vip")
    @Expose
    private Integer vip;
    @SerializedName("diamond")
    @Expose
    private Integer diamond;
    @SerializedName("taskai")
    @Expose
    private Integer taskai;
    /**
     * Like the other numbers this is a boxed Integer, so an absent key gives null, which throws if
     * unboxed to int.
     */
    @SerializedName("vip_end")
    @Expose
    private Integer vipEnd;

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

    public Integer getNoads() {
        return noads;
    }

    public void setNoads(Integer noads) {
        this.noads = noads;
    }

    public Integer getBankas() {
        return bankas;
    }

    public void setBankas(Integer bankas) {
        this.bankas = bankas;
    }

    public Integer getKreditai() {
        return kreditai;
    }

    public void setKreditai(Integer kreditai) {
        this.kreditai = kreditai;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<Object> getMessages() {
        return messages;
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public Integer getNearby() {
        return nearby;
    }

    public void setNearby(Integer nearby) {
        this.nearby = nearby;
    }

    public Integer getAreNearby() {
        return areNearby;
    }

    public void setAreNearby(Integer areNearby) {
        this.areNearby = areNearby;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public Integer getTaskai() {
        return taskai;
    }

    public void setTaskai(Integer taskai) {
        this.taskai = taskai;
    }

    public Integer getVipEnd() {
        return vipEnd;
    }

    public void setVipEnd(Integer vipEnd) {
        this.vipEnd = vipEnd;
    }

}
