/*
 * Maps one JSON object of twenty-three fields through Gson, which Data reaches under the
 * "user_info" key. Four fields (age, horoskopas, iesko, norai) are Integers and the other nineteen
 * are Strings. Every field is matched by its @SerializedName key and is null when that key is
 * absent. The constructor and accessors only copy values in and out, so any checking or parsing is
 * left to callers.
 */
package lt.tallatix.klientas.pojo.acc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("vardas")
    @Expose
    private String vardas;
    @SerializedName("nick")
    @Expose
    private String nick;
    @SerializedName("age")
    @Expose
    private Integer age;
    @SerializedName("gimdat")
    @Expose
    private String gimdat;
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
    @SerializedName("plaukai2")
    @Expose
    private String plaukai2;
    @SerializedName("rukymas")
    @Expose
    private String rukymas;
    @SerializedName("gerimas")
    @Expose
    private String gerimas;

    /**
     * No args constructor for use in serialization
     *
     */
    public UserInfo() {
    }

    /**
     * Takes twenty-three positional parameters in field order, nineteen of them Strings. Swapping
     * two neighbouring String arguments compiles and silently stores the values under the wrong
     * JSON keys.
     */
    public UserInfo(String id, String sex, String vardas, String nick, Integer age, String gimdat, Integer horoskopas, String loc, String statusas, String vaikai, Integer iesko, Integer norai, String kalbos, String issilavinimas, String uzsiemimas, String ugis, String svoris, String sudejimas, String akys, String plaukai, String plaukai2, String rukymas, String gerimas) {
        super();
        this.id = id;
        this.sex = sex;
        this.vardas = vardas;
        this.nick = nick;
        this.age = age;
        this.gimdat = gimdat;
        this.horoskopas = horoskopas;
        this.loc = loc;
        this.statusas = statusas;
        this.vaikai = vaikai;
        this.iesko = iesko;
        this.norai = norai;
        this.kalbos = kalbos;
        this.issilavinimas = issilavinimas;
        this.uzsiemimas = uzsiemimas;
        this.ugis = ugis;
        this.svoris = svoris;
        this.sudejimas = sudejimas;
        this.akys = akys;
        this.plaukai = plaukai;
        this.plaukai2 = plaukai2;
        this.rukymas = rukymas;
        this.gerimas = gerimas;
    }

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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Unboxing this result into an int, as in int a = getAge(), throws NullPointerException when
     * the "age" key was absent.
     */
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

    /**
     * As with getAge, this Integer may be null, so check it before unboxing; getNorai below
     * behaves the same way.
     */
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

    /**
     * Returns the value as text, exactly as the JSON gave it: a JSON number such as 75 comes back
     * as "75", and turning it into a number is up to the caller.
     */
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

    /**
     * Stores the reference as given, including null. By default Gson then leaves the "gerimas" key
     * out when serializing, unless it was built with serializeNulls.
     */
    public void setGerimas(String gerimas) {
        this.gerimas = gerimas;
    }

}
