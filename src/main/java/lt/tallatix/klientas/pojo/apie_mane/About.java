/*
 * Holds one set of free-text profile answers read from a JSON object: Gson creates it through the
 * empty constructor and fills each field from the key named in its @SerializedName. The getters
 * and setters then read or replace single values. Every field is a String, so a key missing from
 * the JSON leaves its field null, and callers must allow null for any of them. Instances reach
 * callers nested inside Data under the "about" key.
 */
package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("nuotaika")
    @Expose
    private String nuotaika;
    /**
     * The JSON key uses an underscore while the field is camel case, and only this annotation
     * links the two.
     */
    @SerializedName("knyga_filmas")
    @Expose
    private String knygaFilmas;
    @SerializedName("sportas")
    @Expose
    private String sportas;
    @SerializedName("muzika")
    @Expose
    private String muzika;
    @SerializedName("hobis")
    @Expose
    private String hobis;
    @SerializedName("charakteris")
    @Expose
    private String charakteris;
    @SerializedName("sukis")
    @Expose
    private String sukis;
    @SerializedName("nuotikis")
    @Expose
    private String nuotikis;
    @SerializedName("kita")
    @Expose
    private String kita;
    /**
     * A new JSON key needs its own annotated field like these ten, plus a constructor parameter
     * and accessors if callers build instances by hand.
     */
    @SerializedName("reikalavimai")
    @Expose
    private String reikalavimai;

    /**
     * No args constructor for use in serialization
     * 
     */
    public About() {
    }

    /**
     * Arguments map one to one onto fields in declaration order. All ten are plain Strings, so
     * swapping two arguments compiles and silently stores values under the wrong keys.
     */
    public About(String nuotaika, String knygaFilmas, String sportas, String muzika, String hobis, String charakteris, String sukis, String nuotikis, String kita, String reikalavimai) {
        this.nuotaika = nuotaika;
        this.knygaFilmas = knygaFilmas;
        this.sportas = sportas;
        this.muzika = muzika;
        this.hobis = hobis;
        this.charakteris = charakteris;
        this.sukis = sukis;
        this.nuotikis = nuotikis;
        this.kita = kita;
        this.reikalavimai = reikalavimai;
    }

    /**
     * 
     * @return
     *     The nuotaika
     */
    public String getNuotaika() {
        // Returns the stored reference unchanged, which is null when the JSON lacked the key or a
        // setter was given null.
        return nuotaika;
    }

    /**
     * 
     * @param nuotaika
     *     The nuotaika
     */
    public void setNuotaika(String nuotaika) {
        // Stores any value, null included, with no check or trimming; the same holds for every
        // setter below.
        this.nuotaika = nuotaika;
    }

    /**
     * 
     * @return
     *     The knygaFilmas
     */
    public String getKnygaFilmas() {
        return knygaFilmas;
    }

    /**
     * 
     * @param knygaFilmas
     *     The knyga_filmas
     */
    public void setKnygaFilmas(String knygaFilmas) {
        this.knygaFilmas = knygaFilmas;
    }

    /**
     * 
     * @return
     *     The sportas
     */
    public String getSportas() {
        return sportas;
    }

    /**
     * 
     * @param sportas
     *     The sportas
     */
    public void setSportas(String sportas) {
        this.sportas = sportas;
    }

    /**
     * 
     * @return
     *     The muzika
     */
    public String getMuzika() {
        return muzika;
    }

    /**
     * 
     * @param muzika
     *     The muzika
     */
    public void setMuzika(String muzika) {
        this.muzika = muzika;
    }

    /**
     * 
     * @return
     *     The hobis
     */
    public String getHobis() {
        return hobis;
    }

    /**
     * 
     * @param hobis
     *     The hobis
     */
    public void setHobis(String hobis) {
        this.hobis = hobis;
    }

    /**
     * 
     * @return
     *     The charakteris
     */
    public String getCharakteris() {
        return charakteris;
    }

    /**
     * 
     * @param charakteris
     *     The charakteris
     */
    public void setCharakteris(String charakteris) {
        this.charakteris = charakteris;
    }

    /**
     * 
     * @return
     *     The sukis
     */
    public String getSukis() {
        return sukis;
    }

    /**
     * 
     * @param sukis
     *     The sukis
     */
    public void setSukis(String sukis) {
        this.sukis = sukis;
    }

    /**
     * 
     * @return
     *     The nuotikis
     */
    public String getNuotikis() {
        return nuotikis;
    }

    /**
     * 
     * @param nuotikis
     *     The nuotikis
     */
    public void setNuotikis(String nuotikis) {
        this.nuotikis = nuotikis;
    }

    /**
     * 
     * @return
     *     The kita
     */
    public String getKita() {
        return kita;
    }

    /**
     * 
     * @param kita
     *     The kita
     */
    public void setKita(String kita) {
        this.kita = kita;
    }

    /**
     * 
     * @return
     *     The reikalavimai
     */
    public String getReikalavimai() {
        return reikalavimai;
    }

    /**
     * 
     * @param reikalavimai
     *     The reikalavimai
     */
    public void setReikalavimai(String reikalavimai) {
        this.reikalavimai = reikalavimai;
    }

}
