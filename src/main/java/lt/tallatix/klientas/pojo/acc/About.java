/*
 * Carries ten String values that Gson reads from, or writes to, a JSON object, each bound to the
 * key named in its @SerializedName, with accessors that only store or return them. Gson builds
 * instances through the public no-argument constructor and leaves any key absent from the JSON as
 * null. The ten-argument constructor lets code build a filled instance directly. Data holds one
 * About under its "about" key.
 */
package lt.tallatix.klientas.pojo.acc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("nuotaika")
    @Expose
    private String nuotaika;
    @SerializedName("knyga_filmas")
    @Expose
    private String knygaFilmas;
    @SerializedName("sportas")
    @Expose
    private String sportas;
    @SerializedName("muzika")
    @Expose
    private String muzika;

    /**
     * Gson matches JSON keys to fields by name, not by where they are declared. The fields
     * declared below this constructor are mapped exactly like those above it.
     */
    public About() {
    }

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
    @SerializedName("reikalavimai")
    @Expose
    private String reikalavimai;

    /**
     * All ten parameters are Strings taken by position, in the same order as the field
     * declarations. Swapping two arguments still compiles and silently stores the values under the
     * wrong keys.
     */
    public About(String nuotaika, String knygaFilmas, String sportas, String muzika, String hobis, String charakteris, String sukis, String nuotikis, String kita, String reikalavimai) {
        super();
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

    public String getNuotaika() {
        return nuotaika;
    }

    public void setNuotaika(String nuotaika) {
        this.nuotaika = nuotaika;
    }

    public String getKnygaFilmas() {
        return knygaFilmas;
    }

    public void setKnygaFilmas(String knygaFilmas) {
        this.knygaFilmas = knygaFilmas;
    }

    public String getSportas() {
        return sportas;
    }

    public void setSportas(String sportas) {
        this.sportas = sportas;
    }

    public String getMuzika() {
        return muzika;
    }

    public void setMuzika(String muzika) {
        this.muzika = muzika;
    }

    public String getHobis() {
        return hobis;
    }

    public void setHobis(String hobis) {
        this.hobis = hobis;
    }

    public String getCharakteris() {
        return charakteris;
    }

    public void setCharakteris(String charakteris) {
        this.charakteris = charakteris;
    }

    public String getSukis() {
        return sukis;
    }

    public void setSukis(String sukis) {
        this.sukis = sukis;
    }

    public String getNuotikis() {
        return nuotikis;
    }

    public void setNuotikis(String nuotikis) {
        this.nuotikis = nuotikis;
    }

    public String getKita() {
        return kita;
    }

    public void setKita(String kita) {
        this.kita = kita;
    }

    public String getReikalavimai() {
        return reikalavimai;
    }

    public void setReikalavimai(String reikalavimai) {
        this.reikalavimai = reikalavimai;
    }

}
