/*
 * Models the payload object of a profile response. Gson builds it through the empty constructor
 * and fills the scalar fields plus the nested UserInfo, Stats, OtherInfo and About objects, each
 * mapped from its own JSON key. Nested objects and lists stay null when their key is absent, so a
 * caller walking getStats().getPatinka() must check each step. The getters hand out the stored
 * objects and lists themselves, so changes made through them alter this instance.
 */
package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * Declared as List<Object>, so Gson picks element types on its own: JSON objects become maps,
     * arrays become lists, numbers become Double and text becomes String. The explicit null only
     * restates the default.
     */
    @SerializedName("private_stats")
    @Expose
    private List<Object> privateStats = null;
    /**
     * A list of inner string lists, matching a JSON array of arrays. A flat array of strings at
     * this key does not fit the type and makes parsing fail.
     */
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
     * No args constructor for use in serialization
     * 
     */
    public Data() {
    }

    /**
     * Parameter order differs from field order: userInfo comes first, and privateStats and foto
     * sit between stats and otherInfo. Callers must follow this list, not the declarations.
     */
    public Data(UserInfo userInfo, Integer online, String gifts, Stats stats, List<Object> privateStats, List<List<String>> foto, OtherInfo otherInfo, About about) {
        this.userInfo = userInfo;
        this.online = online;
        this.gifts = gifts;
        this.stats = stats;
        this.privateStats = privateStats;
        this.foto = foto;
        this.otherInfo = otherInfo;
        this.about = about;
    }

    /**
     * 
     * @return
     *     The userInfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 
     * @param userInfo
     *     The user_info
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 
     * @return
     *     The online
     */
    public Integer getOnline() {
        return online;
    }

    /**
     * 
     * @param online
     *     The online
     */
    public void setOnline(Integer online) {
        this.online = online;
    }

    /**
     * 
     * @return
     *     The gifts
     */
    public String getGifts() {
        return gifts;
    }

    /**
     * 
     * @param gifts
     *     The gifts
     */
    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    /**
     * 
     * @return
     *     The stats
     */
    public Stats getStats() {
        return stats;
    }

    /**
     * 
     * @param stats
     *     The stats
     */
    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /**
     * 
     * @return
     *     The privateStats
     */
    public List<Object> getPrivateStats() {
        return privateStats;
    }

    /**
     * 
     * @param privateStats
     *     The private_stats
     */
    public void setPrivateStats(List<Object> privateStats) {
        this.privateStats = privateStats;
    }

    /**
     * 
     * @return
     *     The foto
     */
    public List<List<String>> getFoto() {
        // Returns the live nested list, not a copy, so adding to it changes what this object holds
        // and what Gson writes back out.
        return foto;
    }

    /**
     * 
     * @param foto
     *     The foto
     */
    public void setFoto(List<List<String>> foto) {
        this.foto = foto;
    }

    /**
     * 
     * @return
     *     The otherInfo
     */
    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    /**
     * 
     * @param otherInfo
     *     The other_info
     */
    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * 
     * @return
     *     The about
     */
    public About getAbout() {
        return about;
    }

    /**
     * 
     * @param about
     *     The about
     */
    public void setAbout(About about) {
        this.about = about;
    }

}
