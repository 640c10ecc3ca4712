package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile fields from "user_info". Gson creates it with the no-args constructor and sets fields by
 * reflection, so the setters are not called during parsing and no checks run on the values.
 */
public class UserInfo {

    /**
     * id is a String, so compare it with equals(), not ==. A numeric JSON id is also accepted and
     * stored as its text.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Stored as sent, and nothing here restricts it to a fixed set of values.
     */
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("vardas")
    @Expose
    private String vardas;
    @SerializedName("nick")
    @Expose
    private String nick;
    /**
     * age, horoskopas, iesko and norai are the only Integer fields here. Each is null when its key
     * is absent, so unboxing them throws NullPointerException.
     */
    @SerializedName("age")
    @Expose
    private Integer age;
    /**
     * Kept as the raw JSON text, and nothing in this class parses or checks its format.
     */
    @SerializedName("gimdat")
    @Expose
    private String gimdat;
    @SerializedName("horoskopas")
    @Expose
    private Integer horoskopas;
    /**
     * loc, loc1 and loc2 are three separate keys, and each is filled only if the JSON carries it.
     */
    @SerializedName("loc")
    @Expose
    private String loc;
    @SerializedName("loc1")
    @Expose
    private String loc1;
    @SerializedName("loc2")
    @Expose
    private String loc2;
    @SerializedName("statusas")
    @Expose
    private String statusas;
    @SerializedName("vaikai")
    @Expose
    private String vaikai;
    /**
     * Integer, unlike the surrounding String fields, so a non-numeric JSON value here fails the
     * parse of the whole response.
     */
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
     * ugis and svoris are Strings, so any numeric use needs parsing first. A missing key gives
     * null rather than an empty string.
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
     * Separate key "plaukai2", read independently of plaukai.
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

    /**
     * No args constructor for use in serialization
     * 
     */
    public UserInfo() {
    }

    /**
     * Twenty-three positional arguments, mostly adjacent Strings, so swapped values compile
     * unnoticed. In this signature horoskopas is followed directly by loc and then statusas.
     */
    public UserInfo(String id, String sex, String vardas, String nick, Integer age, String gimdat, Integer horoskopas, String loc, String statusas, String vaikai, Integer iesko, Integer norai, String kalbos, String issilavinimas, String uzsiemimas, String ugis, String svoris, String sudejimas, String akys, String plaukai, String plaukai2, String rukymas, String gerimas) {
        this.id = id;
        this.sex = sex;
        this.vardas = vardas;
        this.nick = nick;
        this.age = age;
        this.gimdat = gimdat;
        this.horoskopas = horoskopas;
        this.loc = loc;
        this.loc1 = loc1;
        this.loc2 = loc2;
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

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * 
     * @param sex
     *     The sex
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 
     * @return
     *     The vardas
     */
    public String getVardas() {
        return vardas;
    }

    /**
     * 
     * @param vardas
     *     The vardas
     */
    public void setVardas(String vardas) {
        this.vardas = vardas;
    }

    /**
     * 
     * @return
     *     The nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * 
     * @param nick
     *     The nick
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * 
     * @return
     *     The age
     */
    public Integer getAge() {
        return age;
    }

    /**
     * 
     * @param age
     *     The age
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * 
     * @return
     *     The gimdat
     */
    public String getGimdat() {
        return gimdat;
    }

    /**
     * 
     * @param gimdat
     *     The gimdat
     */
    public void setGimdat(String gimdat) {
        this.gimdat = gimdat;
    }

    /**
     * 
     * @return
     *     The horoskopas
     */
    public Integer getHoroskopas() {
        return horoskopas;
    }

    /**
     * 
     * @param horoskopas
     *     The horoskopas
     */
    public void setHoroskopas(Integer horoskopas) {
        this.horoskopas = horoskopas;
    }

    /**
     * 
     * @return
     *     The loc
     */
    public String getLoc() {
        return loc;
    }

    /**
     * 
     * @param loc
     *     The loc
     */
    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * 
     * @return
     *     The loc1
     */
    public String getLoc1() {
        return loc1;
    }

    /**
     * 
     * @param loc1
     *     The loc1
     */
    public void setLoc1(String loc1) {
        this.loc1 = loc1;
    }

    /**
     * 
     * @return
     *     The loc2
     */
    public String getLoc2() {
        return loc2;
    }

    /**
     * 
     * @param loc2
     *     The loc2
     */
    public void setLoc2(String loc2) {
        this.loc2 = loc2;
    }

    /**
     * 
     * @return
     *     The statusas
     */
    public String getStatusas() {
        return statusas;
    }

    /**
     * 
     * @param statusas
     *     The statusas
     */
    public void setStatusas(String statusas) {
        this.statusas = statusas;
    }

    /**
     * 
     * @return
     *     The vaikai
     */
    public String getVaikai() {
        return vaikai;
    }

    /**
     * 
     * @param vaikai
     *     The vaikai
     */
    public void setVaikai(String vaikai) {
        this.vaikai = vaikai;
    }

    /**
     * 
     * @return
     *     The iesko
     */
    public Integer getIesko() {
        return iesko;
    }

    /**
     * 
     * @param iesko
     *     The iesko
     */
    public void setIesko(Integer iesko) {
        this.iesko = iesko;
    }

    /**
     * 
     * @return
     *     The norai
     */
    public Integer getNorai() {
        return norai;
    }

    /**
     * 
     * @param norai
     *     The norai
     */
    public void setNorai(Integer norai) {
        this.norai = norai;
    }

    /**
     * 
     * @return
     *     The kalbos
     */
    public String getKalbos() {
        return kalbos;
    }

    /**
     * 
     * @param kalbos
     *     The kalbos
     */
    public void setKalbos(String kalbos) {
        this.kalbos = kalbos;
    }

    /**
     * 
     * @return
     *     The issilavinimas
     */
    public String getIssilavinimas() {
        return issilavinimas;
    }

    /**
     * 
     * @param issilavinimas
     *     The issilavinimas
     */
    public void setIssilavinimas(String issilavinimas) {
        this.issilavinimas = issilavinimas;
    }

    /**
     * 
     * @return
     *     The uzsiemimas
     */
    public String getUzsiemimas() {
        return uzsiemimas;
    }

    /**
     * 
     * @param uzsiemimas
     *     The uzsiemimas
     */
    public void setUzsiemimas(String uzsiemimas) {
        this.uzsiemimas = uzsiemimas;
    }

    /**
     * 
     * @return
     *     The ugis
     */
    public String getUgis() {
        return ugis;
    }

    /**
     * 
     * @param ugis
     *     The ugis
     */
    public void setUgis(String ugis) {
        this.ugis = ugis;
    }

    /**
     * 
     * @return
     *     The svoris
     */
    public String getSvoris() {
        return svoris;
    }

    /**
     * 
     * @param svoris
     *     The svoris
     */
    public void setSvoris(String svoris) {
        this.svoris = svoris;
    }

    /**
     * 
     * @return
     *     The sudejimas
     */
    public String getSudejimas() {
        return sudejimas;
    }

    /**
     * 
     * @param sudejimas
     *     The sudejimas
     */
    public void setSudejimas(String sudejimas) {
        this.sudejimas = sudejimas;
    }

    /**
     * 
     * @return
     *     The akys
     */
    public String getAkys() {
        return akys;
    }

    /**
     * 
     * @param akys
     *     The akys
     */
    public void setAkys(String akys) {
        this.akys = akys;
    }

    /**
     * 
     * @return
     *     The plaukai
     */
    public String getPlaukai() {
        return plaukai;
    }

    /**
     * 
     * @param plaukai
     *     The plaukai
     */
    public void setPlaukai(String plaukai) {
        this.plaukai = plaukai;
    }

    /**
     * 
     * @return
     *     The plaukai2
     */
    public String getPlaukai2() {
        return plaukai2;
    }

    /**
     * 
     * @param plaukai2
     *     The plaukai2
     */
    public void setPlaukai2(String plaukai2) {
        this.plaukai2 = plaukai2;
    }

    /**
     * 
     * @return
     *     The rukymas
     */
    public String getRukymas() {
        return rukymas;
    }

    /**
     * 
     * @param rukymas
     *     The rukymas
     */
    public void setRukymas(String rukymas) {
        this.rukymas = rukymas;
    }

    /**
     * 
     * @return
     *     The gerimas
     */
    public String getGerimas() {
        return gerimas;
    }

    /**
     * 
     * @param gerimas
     *     The gerimas
     */
    public void setGerimas(String gerimas) {
        this.gerimas = gerimas;
    }

}
