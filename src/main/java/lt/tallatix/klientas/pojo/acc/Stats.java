/*
 * Maps one JSON object of seven String fields and one Integer field through Gson, which Data
 * reaches under the "stats" key. Each field is matched by its @SerializedName, and the accessors
 * neither convert nor validate. Any key absent from the JSON leaves its field null.
 */
package lt.tallatix.klientas.pojo.acc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats {

    @SerializedName("patinka")
    @Expose
    private String patinka;
    @SerializedName("nepatinka")
    @Expose
    private String nepatinka;

    public Stats() {
    }

    @SerializedName("taskai")
    @Expose
    private String taskai;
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
     * Takes eight positional parameters in field order, seven of them Strings, so two swapped
     * String arguments still compile.
     */
    public Stats(String patinka, String nepatinka, String taskai, Integer atsakomumas, String apsilankymai, String lankesi, String sukurta, String atnaujinta) {
        super();
        this.patinka = patinka;
        this.nepatinka = nepatinka;
        this.taskai = taskai;
        this.atsakomumas = atsakomumas;
        this.apsilankymai = apsilankymai;
        this.lankesi = lankesi;
        this.sukurta = sukurta;
        this.atnaujinta = atnaujinta;
    }

    public String getPatinka() {
        return patinka;
    }

    public void setPatinka(String patinka) {
        this.patinka = patinka;
    }

    public String getNepatinka() {
        return nepatinka;
    }

    public void setNepatinka(String nepatinka) {
        this.nepatinka = nepatinka;
    }

    public String getTaskai() {
        return taskai;
    }

    public void setTaskai(String taskai) {
        this.taskai = taskai;
    }

    public Integer getAtsakomumas() {
        return atsakomumas;
    }

    public void setAtsakomumas(Integer atsakomumas) {
        this.atsakomumas = atsakomumas;
    }

    public String getApsilankymai() {
        return apsilankymai;
    }

    public void setApsilankymai(String apsilankymai) {
        this.apsilankymai = apsilankymai;
    }

    public String getLankesi() {
        return lankesi;
    }

    public void setLankesi(String lankesi) {
        this.lankesi = lankesi;
    }

    public String getSukurta() {
        return sukurta;
    }

    public void setSukurta(String sukurta) {
        this.sukurta = sukurta;
    }

    public String getAtnaujinta() {
        return atnaujinta;
    }

    public void setAtnaujinta(String atnaujinta) {
        this.atnaujinta = atnaujinta;
    }

}
