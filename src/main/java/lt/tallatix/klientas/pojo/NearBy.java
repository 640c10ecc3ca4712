/*
 * Holds one decoded JSON reply, with Gson filling each field from the key given in its
 * @SerializedName, such as all_nearby or server_time. Every field is a boxed type, so a key
 * missing from the reply leaves its field null rather than zero or false. The getters and setters
 * read and write the fields directly with no checks. The nine-argument constructor builds the same
 * state by hand.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearBy {
    /**
     * Decoded from a JSON array whose items are themselves arrays of strings. Each inner list is
     * positional, with no field names. The field stays null if all_nearby is missing from the
     * reply.
     */
    @SerializedName("all_nearby")
    @Expose
    private List<List<String>> allNearby = null;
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
    @SerializedName("server_time")
    @Expose
    private Integer serverTime;
    @SerializedName("vip")
    @Expose
    private Integer vip;
    @SerializedName("data")
    @Expose
    private Dataa data;

    public NearBy() {
    }

    /**
     * Arguments come in the order error, loginned, noads, bankas, kreditai, allNearby, serverTime,
     * vip, data, which is not the field order above, so callers must follow this list.
     */
    public NearBy(Integer error, Boolean loginned, Integer noads, Integer bankas, Integer kreditai, List<List<String>> allNearby, Integer serverTime, Integer vip, Dataa data) {
        super();
        this.error = error;
        this.loginned = loginned;
        this.noads = noads;
        this.bankas = bankas;
        this.kreditai = kreditai;
        this.allNearby = allNearby;
        this.serverTime = serverTime;
        this.vip = vip;
        this.data = data;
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

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<List<String>> getAllNearby() {
        return allNearby;
    }

    public void setAllNearby(List<List<String>> allNearby) {
        this.allNearby = allNearby;
    }

    public Integer getServerTime() {
        return serverTime;
    }

    public void setServerTime(Integer serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Dataa getData() {
        return data;
    }

    public void setData(Dataa data) {
        this.data = data;
    }

}
