/*
 * Holds one user's profile details as decoded by Gson from a flat JSON object, one field per key
 * named in @SerializedName. Most fields are String, four are Integer and nick is Object, so the
 * type of each field decides which JSON values decode without error. There is no explicit
 * constructor, so all fields start null and stay null for any key the reply omits. The accessors
 * copy values straight in and out, and unlike in Profile, id is returned as text with no parsing.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * Kept as String and returned unparsed by getId, so callers that need a number must parse it
     * themselves and handle text that is not numeric.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("vardas")
    @Expose
    private String vardas;
    /**
     * Typed as Object, so its runtime class follows the JSON value: text gives String, a number
     * gives Double and JSON null leaves null.
     */
    @SerializedName("nick")
    @Expose
    private Object nick;
    /**
     * Integer fields such as age reject non-numeric JSON text. Gson then throws
     * JsonSyntaxException and the whole object fails to decode, not just this field.
     */
    @SerializedName("age")
    @Expose
    private Integer age;
    /**
     * Stored as the raw text from the reply. No date parsing happens here, so any format checks
     * fall to the caller.
     */
    @SerializedName("gimdat")
    @Expose
    private String gimdat;
    /**
     * A boxed Integer like age, iesko and norai, so unboxing it when the key is missing throws
     * NullPointerException.
     */
    @SerializedName("horoskopas")
    @Expose
    private Integer horoskopas;
    @SerializedName("loc")
    @Expose
    private String loc;
    @SerializedName("statusas")
    @Expose
    private String statusas;
    @SerializedName("vaikai")
    @Expose
    private String vaikai;
    @SerializedName("iesko")
    @Expose
    private Integer iesko;
    @SerializedName("norai")
    @Expose
    private Integer norai;
    @SerializedName("kalbos")
    @Expose
    private String kalbos;
    @SerializedName("issilavinimas")
    @Expose
    private String issilavinimas;
    @SerializedName("uzsiemimas")
    @Expose
    private String uzsiemimas;
    /**
     * ugis and svoris are strings even when they hold digits, so numeric comparisons need parsing
     * first.
     */
    @SerializedName("ugis")
    @Expose
    private String ugis;
    @SerializedName("svoris")
    @Expose
    private String svoris;
    @SerializedName("sudejimas")
    @Expose
    private String sudejimas;
    @SerializedName("akys")
    @Expose
    private String akys;
    @SerializedName("plaukai")
    @Expose
    private String plaukai;
    /**
     * Decoded from its own key, separately from plaukai, so either can be null without the other.
     */
    @SerializedName("plaukai2")
    @Expose
    private String plaukai2;
    @SerializedName("rukymas")
    @Expose
    private String rukymas;
    @SerializedName("gerimas")
    @Expose
    private String gerimas;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVardas() {
        return vardas;
    }

    public void setVardas(String vardas) {
        this.vardas = vardas;
    }

    /**
     * Returns the Object as Gson built it, so callers must test its type before casting.
     */
    public Object getNick() {
        return nick;
    }

    public void setNick(Object nick) {
        this.nick = nick;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getGimdat() {
        return gimdat;
    }

    public void setGimdat(String gimdat) {
        this.gimdat = gimdat;
    }

    public Integer getHoroskopas() {
        return horoskopas;
    }

    public void setHoroskopas(Integer horoskopas) {
        this.horoskopas = horoskopas;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getStatusas() {
        return statusas;
    }

    public void setStatusas(String statusas) {
        this.statusas = statusas;
    }

    public String getVaikai() {
        return vaikai;
    }

    public void setVaikai(String vaikai) {
        this.vaikai = vaikai;
    }

    public Integer getIesko() {
        return iesko;
    }

    public void setIesko(Integer iesko) {
        this.iesko = iesko;
    }

    public Integer getNorai() {
        return norai;
    }

    public void setNorai(Integer norai) {
        this.norai = norai;
    }

    public String getKalbos() {
        return kalbos;
    }

    public void setKalbos(String kalbos) {
        this.kalbos = kalbos;
    }

    public String getIssilavinimas() {
        return issilavinimas;
    }

    public void setIssilavinimas(String issilavinimas) {
        this.issilavinimas = issilavinimas;
    }

    public String getUzsiemimas() {
        return uzsiemimas;
    }

    public void setUzsiemimas(String uzsiemimas) {
        this.uzsiemimas = uzsiemimas;
    }

    public String getUgis() {
        return ugis;
    }

    public void setUgis(String ugis) {
        this.ugis = ugis;
    }

    public String getSvoris() {
        return svoris;
    }

    public void setSvoris(String svoris) {
        this.svoris = svoris;
    }

    public String getSudejimas() {
        return sudejimas;
    }

    public void setSudejimas(String sudejimas) {
        this.sudejimas = sudejimas;
    }

    public String getAkys() {
        return akys;
    }

    public void setAkys(String akys) {
        this.akys = akys;
    }

    public String getPlaukai() {
        return plaukai;
    }

    public void setPlaukai(String plaukai) {
        this.plaukai = plaukai;
    }

    public String getPlaukai2() {
        return plaukai2;
    }

    public void setPlaukai2(String plaukai2) {
        this.plaukai2 = plaukai2;
    }

    public String getRukymas() {
        return rukymas;
    }

    public void setRukymas(String rukymas) {
        this.rukymas = rukymas;
    }

    public String getGerimas() {
        return gerimas;
    }

    public void setGerimas(String gerimas) {
        this.gerimas = gerimas;
    }

}
