/*
 * Gson model of a profile's data section: user info, an online flag, gifts, stats, private stats,
 * photos, other info and an about block. Typed sections map to their own classes, and the rest are
 * kept as loose JSON values or nested string lists.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataMy {

    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;
    @SerializedName("online")
    @Expose
    private Integer online;
    /**
     * This is a plain string, so a JSON object or array under this key would fail the parse.
     */
    @SerializedName("gifts")
    @Expose
    private String gifts;
    @SerializedName("stats")
    @Expose
    private Stats stats;
    /**
     * With Object as the element type, Gson picks generic forms: maps for objects, Double for
     * numbers, and String, Boolean or List otherwise.
     */
    @SerializedName("private_stats")
    @Expose
    private List<Object> privateStats = null;
    /**
     * Each photo is a list of strings read by position, and the whole list is null when the key is
     * absent.
     */
    @SerializedName("foto")
    @Expose
    private List<List<String>> foto = null;
    @SerializedName("other_info")
    @Expose
    private OtherInfo otherInfo;
    /**
     * About has no fields, so this records only whether the key held an object.
     */
    @SerializedName("about")
    @Expose
    private About about;

    /**
     * No args constructor for use in serialization
     *
     */
    public DataMy() {
    }

    public DataMy(UserInfo userInfo, Integer online, String gifts, Stats stats, List<Object> privateStats, List<List<String>> foto, OtherInfo otherInfo, About about) {
        super();
        this.userInfo = userInfo;
        this.online = online;
        this.gifts = gifts;
        this.stats = stats;
        this.privateStats = privateStats;
        this.foto = foto;
        this.otherInfo = otherInfo;
        this.about = about;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public String getGifts() {
        return gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public List<Object> getPrivateStats() {
        return privateStats;
    }

    public void setPrivateStats(List<Object> privateStats) {
        this.privateStats = privateStats;
    }

    public List<List<String>> getFoto() {
        return foto;
    }

    public void setFoto(List<List<String>> foto) {
        this.foto = foto;
    }

    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

}
