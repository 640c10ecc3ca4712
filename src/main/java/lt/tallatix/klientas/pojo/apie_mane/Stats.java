/*
 * Carries eight profile values as Gson reads them from the JSON object under the "stats" key of
 * Data. Seven of the fields are Strings, so numeric-looking values arrive as text and must be
 * parsed by the caller; atsakomumas is the one Integer. As in the sibling classes, absent keys
 * leave fields null, and the accessors only read or replace single values.
 */
package lt.tallatix.klientas.pojo.apie_mane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats {

    /**
     * Because the field is a String, Gson keeps any JSON text here as is. A JSON number at this
     * key is also accepted and stored as its text, so arithmetic needs an explicit parse.
     */
    @SerializedName("patinka")
    @Expose
    private String patinka;
    @SerializedName("nepatinka")
    @Expose
    private String nepatinka;
    @SerializedName("taskai")
    @Expose
    private String taskai;
    /**
     * This is the only Integer field. A JSON value that is not a whole number in int range makes
     * Gson's parse throw, whereas the String fields would accept it. A missing key leaves null, so
     * unboxing the getter's result to int can throw NullPointerException.
     */
    @SerializedName("atsakomumas")
    @Expose
    private Integer atsakomumas;
    @SerializedName("apsilankymai")
    @Expose
    private String apsilankymai;
    @SerializedName("lankesi")
    @Expose
    private String lankesi;
    @SerializedName("sukurta")
    @Expose
    private String sukurta;
    @SerializedName("atnaujinta")
    @Expose
    private String atnaujinta;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Stats() {
    }

    /**
     * Argument order mirrors field order, with atsakomumas fourth as the single Integer. The seven
     * String parameters can be swapped without a compile error.
     */
    public Stats(String patinka, String nepatinka, String taskai, Integer atsakomumas, String apsilankymai, String lankesi, String sukurta, String atnaujinta) {
        this.patinka = patinka;
        this.nepatinka = nepatinka;
        this.taskai = taskai;
        this.atsakomumas = atsakomumas;
        this.apsilankymai = apsilankymai;
        this.lankesi = lankesi;
        this.sukurta = sukurta;
        this.atnaujinta = atnaujinta;
    }

    /**
     * 
     * @return
     *     The patinka
     */
    public String getPatinka() {
        return patinka;
    }

    /**
     * 
     * @param patinka
     *     The patinka
     */
    public void setPatinka(String patinka) {
        this.patinka = patinka;
    }

    /**
     * 
     * @return
     *     The nepatinka
     */
    public String getNepatinka() {
        return nepatinka;
    }

    /**
     * 
     * @param nepatinka
     *     The nepatinka
     */
    public void setNepatinka(String nepatinka) {
        this.nepatinka = nepatinka;
    }

    /**
     * 
     * @return
     *     The taskai
     */
    public String getTaskai() {
        return taskai;
    }

    /**
     * 
     * @param taskai
     *     The taskai
     */
    public void setTaskai(String taskai) {
        this.taskai = taskai;
    }

    /**
     * 
     * @return
     *     The atsakomumas
     */
    public Integer getAtsakomumas() {
        // Returns Integer rather than int, so a null from a missing key passes through instead of
        // becoming zero.
        return atsakomumas;
    }

    /**
     * 
     * @param atsakomumas
     *     The atsakomumas
     */
    public void setAtsakomumas(Integer atsakomumas) {
        this.atsakomumas = atsakomumas;
    }

    /**
     * 
     * @return
     *     The apsilankymai
     */
    public String getApsilankymai() {
        return apsilankymai;
    }

    /**
     * 
     * @param apsilankymai
     *     The apsilankymai
     */
    public void setApsilankymai(String apsilankymai) {
        this.apsilankymai = apsilankymai;
    }

    /**
     * 
     * @return
     *     The lankesi
     */
    public String getLankesi() {
        return lankesi;
    }

    /**
     * 
     * @param lankesi
     *     The lankesi
     */
    public void setLankesi(String lankesi) {
        this.lankesi = lankesi;
    }

    /**
     * 
     * @return
     *     The sukurta
     */
    public String getSukurta() {
        return sukurta;
    }

    /**
     * 
     * @param sukurta
     *     The sukurta
     */
    public void setSukurta(String sukurta) {
        this.sukurta = sukurta;
    }

    /**
     * 
     * @return
     *     The atnaujinta
     */
    public String getAtnaujinta() {
        return atnaujinta;
    }

    /**
     * 
     * @param atnaujinta
     *     The atnaujinta
     */
    public void setAtnaujinta(String atnaujinta) {
        this.atnaujinta = atnaujinta;
    }

}
