/*
 * Maps one JSON object through Gson that nests UserInfo, Stats, OtherInfo and About alongside two
 * arrays and two plain values. Each key is matched by its @SerializedName, and any key absent from
 * the JSON leaves its field null. The accessors store and return the same references, so changing
 * a returned list or nested object changes this Data.
 */
package lt.tallatix.klientas.pojo.acc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("private_stats")
    @Expose
    private List<Object> privateStats = null;
    @SerializedName("foto")
    @Expose
    private List<List<String>> foto = null;
    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;
    @SerializedName("online")
    @Expose
    private Integer online;
    @SerializedName("gifts")
    @Expose
    private String gifts;

    public Data() {
    }

    @SerializedName("stats")
    @Expose
    private Stats stats;
    @SerializedName("other_info")
    @Expose
    private OtherInfo otherInfo;
    @SerializedName("about")
    @Expose
    private About about;

    /**
     * The parameter order differs from the field order: userInfo comes first and privateStats
     * fifth, so positional arguments must follow this signature. Both lists are stored as given,
     * not copied.
     */
    public Data(UserInfo userInfo, Integer online, String gifts, Stats stats, List<Object> privateStats, List<List<String>> foto, OtherInfo otherInfo, About about) {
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
